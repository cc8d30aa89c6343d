/* Stand-in for the CMI API, written for this project's tests and runner: one item's worth. */
package com.Zrips.CMI.Modules.Worth;

public class WorthItem {

    private final Double sellPrice;

    WorthItem(Double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public Double getSellPrice() {
        return sellPrice;
    }
}
