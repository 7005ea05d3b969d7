/*
 * Holds one priced option as an id, a title and two prices kept as text: priceNgn, and userPrice
 * together with its currency label userCurr. The constructor sets all five fields through their
 * setters, and nothing here parses or converts the prices.
 */
package com.lanvitra.Models;

import java.io.Serializable;

public class DataObjectList implements Serializable {
    /**
     * -1 and the "0" prices are field defaults; the only constructor overwrites each of them.
     */
    private int id=-1;
    private String priceNgn="0";
    private String titlename="";
    private String userPrice="0";
    private String userCurr="";

    public DataObjectList(final int id,final String priceNgn,final String titlename,
                          final String userPrice,final String userCurr){
        this.setId(id);
        this.setPriceNgn(priceNgn);
        this.setTitlename(titlename);
        this.setUserPrice(userPrice);
        this.setUserCurr(userCurr);
    }

    public String getUserPrice() {
        return userPrice;
    }

    public void setUserPrice(String userPrice) {
        this.userPrice = userPrice;
    }

    public String getUserCurr() {
        return userCurr;
    }

    public void setUserCurr(String userCurr) {
        this.userCurr = userCurr;
    }

    public String getPriceNgn() {
        return priceNgn;
    }

    public void setPriceNgn(String priceNgn) {
        this.priceNgn = priceNgn;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
