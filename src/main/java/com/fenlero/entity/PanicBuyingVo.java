/*
 * Holds two ActivePanicBuyingVo references, both public and null until set.
 */
package com.fenlero.entity;

public class PanicBuyingVo {
    public ActivePanicBuyingVo activePanicBuying;
    public ActivePanicBuyingVo notStartPanicBuying;

    /**
     * This pair reads and writes activePanicBuying, though bean introspection derives the property
     * name ctivePanicBuyingVo from these method names.
     */
    public ActivePanicBuyingVo getCtivePanicBuyingVo() {
        return activePanicBuying;
    }

    public void setCtivePanicBuyingVo(ActivePanicBuyingVo ctivePanicBuyingVo) {
        this.activePanicBuying = ctivePanicBuyingVo;
    }

    public ActivePanicBuyingVo getNotStartPanicBuying() {
        return notStartPanicBuying;
    }

    public void setNotStartPanicBuying(ActivePanicBuyingVo notStartPanicBuying) {
        this.notStartPanicBuying = notStartPanicBuying;
    }
}
