/*
 * Extends RejectGoods with an OrderAddress, read and written through getOrderDaddress and
 * setOrderDaddress, and a RejectLog list, both null until set.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

public class RejectDetails extends RejectGoods implements Serializable {
    /**
     * Serializing an instance with Java serialization also needs the address and log objects it
     * holds to be serializable.
     */
    private OrderAddress orderDaddress;                         //订单地址

    private List<RejectLog> returnLogList;  //退货日志

    public List<RejectLog> getReturnLogList() {
        return returnLogList;
    }

    public void setReturnLogList(List<RejectLog> returnLogList) {
        this.returnLogList = returnLogList;
    }

    public OrderAddress getOrderDaddress() {
        return orderDaddress;
    }

    public void setOrderDaddress(OrderAddress orderDaddress) {
        this.orderDaddress = orderDaddress;
    }
}
