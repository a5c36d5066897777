/*
 * A plain name and ssi pair with no table or JSON annotations; both values can be changed through
 * setters after construction.
 */
package com.bit.pmcrg.dispatchclient.entity;

/**
 * 拨号页联系人
 */
public class DialerContactEntity {

    private String name;
    private int ssi;

    public DialerContactEntity(String name, int ssi) {
        this.name = name;
        this.ssi = ssi;
    }

    public String getName() {
        return name;
    }

    public int getSsi() {
        return ssi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSsi(int ssi) {
        this.ssi = ssi;
    }
}
