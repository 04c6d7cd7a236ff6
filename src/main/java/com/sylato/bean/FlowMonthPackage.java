/*
 * Holds one data package offer as four display strings; nothing is parsed, so the prices stay
 * text.
 */
package com.sylato.bean;

/** A data package of a 4G camera offered in the shop: its name, details, price and list price. */
public class FlowMonthPackage {
    public String name;
    public String info;
    public String realPrice;
    public String price;

    /**
     * Takes its arguments in the order name, info, realPrice, then price.
     */
    public FlowMonthPackage(String name, String info, String realPrice, String price) {
        this.name = name;
        this.info = info;
        this.realPrice = realPrice;
        this.price = price;
    }
}
