/*
 * Keeps amount, status and date as plain strings fixed by the constructor, with no setters,
 * parsing or checks; each getter returns its value unchanged.
 */
package org.ralsalor.referandearn.model;

/**
 * One withdrawal of the wallet's history.
 */
public class Withdraw {
    private String amount;
    private String status;
    private String date;

    public Withdraw(String amount, String status, String date) {
        this.amount = amount;
        this.status = status;
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
