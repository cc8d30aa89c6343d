/* Stand-in for the UltimateStacker API, written for this project's tests and runner: one stack's size. */
package com.songoda.ultimatestacker.entity;

public class EntityStack {

    private int amount;

    EntityStack(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
