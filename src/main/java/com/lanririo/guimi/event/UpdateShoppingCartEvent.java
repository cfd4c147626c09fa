/*
 * An immutable event whose cart figures are display strings; selectAll is an int flag, not a
 * boolean.
 */
package com.lanririo.guimi.event;

/**
 * 购物车变了: the new total, the instalment amount and whether all goods are selected (1).
 */
public class UpdateShoppingCartEvent {

    public final String totalPrice;
    public final String periodicPayment;
    public final int selectAll;

    public UpdateShoppingCartEvent(String totalPrice, String periodicPayment, int selectAll) {
        this.totalPrice = totalPrice;
        this.periodicPayment = periodicPayment;
        this.selectAll = selectAll;
    }
}
