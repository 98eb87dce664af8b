/*
 * Pairs a favourite time string with a Goods and a Store object. The setters store the given
 * references as they are, so the objects are shared, not copied.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class GoodsCollect implements Serializable {

     private String favTime;
     private Goods goods;
     private Store store;

     public Store getStore() {
          return store;
     }

     public void setStore(Store store) {
          this.store = store;
     }

     public String getFavTime() {
          return favTime;
     }

     public void setFavTime(String favTime) {
          this.favTime = favTime;
     }

     public Goods getGoods() {
          return goods;
     }

     public void setGoods(Goods goods) {
          this.goods = goods;
     }
}
