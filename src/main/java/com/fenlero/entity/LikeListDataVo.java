/*
 * Groups one recommendation floor: type and name, a list of LikeListVo goods entries, and optional
 * panic-buying and featured blocks. It is not Serializable, and all references start as null.
 */
package com.fenlero.entity;

import java.util.List;

public class LikeListDataVo {
    //点位类型
    private String floorType;
    private List<LikeListVo> goodsList;
    //点位名称
    private String floorName;
    private PanicBuyingVo panicBuying;
    private FeaturedVo featured;//精选数据

    public String getFloorType() {
        return floorType;
    }

    public void setFloorType(String floorType) {
        this.floorType = floorType;
    }

    public List<LikeListVo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<LikeListVo> goodsList) {
        this.goodsList = goodsList;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * The accessors are named getPanicBuyingVo/setPanicBuyingVo over the field panicBuying, so
     * bean tools see a property called panicBuyingVo.
     */
    public PanicBuyingVo getPanicBuyingVo() {
        return panicBuying;
    }

    public void setPanicBuyingVo(PanicBuyingVo panicBuyingVo) {
        this.panicBuying = panicBuyingVo;
    }

    public FeaturedVo getFeatured() {
        return featured;
    }

    public void setFeatured(FeaturedVo featured) {
        this.featured = featured;
    }
}
