/*
 * Holds one billing record as a plain mutable bean: int fields for balance, unit price, counts and
 * total, String fields for names, picture, gift id and gift price, and a first-free flag. Each
 * field has a matching getter and setter with no logic between them. Nothing here keeps gift_total
 * in step with gift_count, or balance with any price. Whatever a setter or filler supplies is
 * stored unchanged.
 */
package com.lanririo.guimi.vo.gson;

/**
 *  扣费信息 json模型
 */
public class BillingInfo {

    private int balance;    // 爱爱币余额
    private int to_call_price;  // 爱爱币单价

    private int gift_count;     // 礼物数量
    /**
     * Left unset, every int field here stays at the Java default 0, so a missing count reads the
     * same as a real zero.
     */
    private int count;          // 扣费次数
    private int gift_total;     // 礼物总价

    private String gift_name;   // 礼物名称
    private String from_nick_name; // 爱爱昵称
    private String to_nick_name;   // 接受者尼稱
    private String gift_pic;    // 礼物图片
    /**
     * gift_id and gift_price are Strings while gift_total is an int, so a caller comparing or
     * summing them must parse the price first, and a non-numeric price fails at that parse.
     */
    private String gift_id;
    private String gift_price;

    /**
     * When nothing sets this field it stays 0, which any check for the value 1 treats as not free.
     */
    private int is_first_free; // 1为第一次免费

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getTo_call_price() {
        return to_call_price;
    }

    public void setTo_call_price(int to_call_price) {
        this.to_call_price = to_call_price;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGift_total() {
        return gift_total;
    }

    public void setGift_total(int gift_total) {
        this.gift_total = gift_total;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getFrom_nick_name() {
        return from_nick_name;
    }

    public void setFrom_nick_name(String from_nick_name) {
        this.from_nick_name = from_nick_name;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public String getGift_pic() {
        return gift_pic;
    }

    public void setGift_pic(String gift_pic) {
        this.gift_pic = gift_pic;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_price() {
        return gift_price;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    public int getIs_first_free() {
        return is_first_free;
    }

    public void setIs_first_free(int is_first_free) {
        this.is_first_free = is_first_free;
    }
}
