package com.fenlero.entity;

import java.util.List;

/**
 * The three fields have no access modifier, so other classes in com.fenlero.entity can read and
 * write them without the accessors. Both lists are null until set.
 */
public class PanicBuyingRootVo {
      List<ActivityManSongVo> activeMansonglist;
      List<ActivityManSongVo> notStartMansonglist;
      PanicBuyingVo panicBuying;

    public List<ActivityManSongVo> getActiveMansonglist() {
        return activeMansonglist;
    }

    public void setActiveMansonglist(List<ActivityManSongVo> activeMansonglist) {
        this.activeMansonglist = activeMansonglist;
    }

    public List<ActivityManSongVo> getNotStartMansonglist() {
        return notStartMansonglist;
    }

    public void setNotStartMansonglist(List<ActivityManSongVo> notStartMansonglist) {
        this.notStartMansonglist = notStartMansonglist;
    }

    public PanicBuyingVo getPanicBuying() {
        return panicBuying;
    }

    public void setPanicBuying(PanicBuyingVo panicBuying) {
        this.panicBuying = panicBuying;
    }
}
