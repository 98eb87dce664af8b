/*
 * Holds the fields of one slide-menu entry, including a sort key, a click operation type and
 * content, checked and unchecked image strings, a menu name and two search-type strings. It has
 * plain accessors and no constructor or checks.
 */
package com.fenlero.entity;

/**
 * @Description 滑动菜单bean
 **/
public class SlideMenuVo {
   /**
    * sort and onClickOptType are ints that default to 0, and nothing here orders entries by sort.
    */
   private int sort;
   private int onClickOptType;
   private String onClickOptContent;
   /**
    * bannerImgSearchType and searchType are separate fields, so setSearchType leaves
    * bannerImgSearchType unchanged and each must be set on its own.
    */
   private String bannerImgSearchType;
   private String menuName;
   private String menuPic;
   private String menuPicUncheck;
   private String searchType;

    public void setMenuPic(String menuPic) {
        this.menuPic = menuPic;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setOnClickOptContent(String onClickOptContent) {
        this.onClickOptContent = onClickOptContent;
    }



    public void setMenuPicUncheck(String menuPicUncheck) {
        this.menuPicUncheck = menuPicUncheck;
    }


    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setOnClickOptType(int onClickOptType) {
        this.onClickOptType = onClickOptType;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuPic() {
        return menuPic;
    }

    public int getSort() {
        return sort;
    }

    public String getOnClickOptContent() {
        return onClickOptContent;
    }

    public String getMenuPicUncheck() {
        return menuPicUncheck;
    }

    public String getSearchType() {
        return searchType;
    }

    public int getOnClickOptType() {
        return onClickOptType;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getBannerImgSearchType() {
        return bannerImgSearchType;
    }

    public void setBannerImgSearchType(String bannerImgSearchType) {
        this.bannerImgSearchType = bannerImgSearchType;
    }
}
