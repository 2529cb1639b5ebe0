/*
 * Holds one bid: its price, a currency that the constructor always sets to null, and a pecpm that
 * starts equal to the price. The pdb flag and priority stay false and 0 until a caller sets them.
 */
package com.renberix.sdk.models;

/**
 * The price that a network bid for one load.
 */
public class BidPrice {
    private final String price;
    private final String currency;
    public boolean is_pdb;
    public int pdb_priority;
    public String pecpm;

    public BidPrice(String price) {
        this.price = price;
        this.currency = null;
        this.pecpm = price;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
