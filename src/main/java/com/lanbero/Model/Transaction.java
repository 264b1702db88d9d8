/*
 * Holds one wallet transaction as fourteen strings set by the constructor. Three identifiers sit
 * side by side: transactionId, which has no getter, and id and localTransactionId, each read
 * through its own getter. amount and coin stay text, so any arithmetic on them needs parsing
 * first.
 */
package com.lanbero.Model;

/**
 * One wallet transaction. Every value is kept as the server's text.
 */
public class Transaction {

    String transactionId;
    String paymentGateway;
    String amount;
    String coin;
    String id;
    String localTransactionId;
    String transactionSource;
    String transactionFor;
    String user;
    String type;
    String status;
    String createdDate;
    String updatedDate;
    String v;

    /**
     * All fourteen parameters are String; transactionId comes first and id fifth, and swapping
     * them still compiles.
     */
    public Transaction(String transactionId, String paymentGateway, String amount, String coin, String id, String localTransactionId, String transactionSource, String transactionFor, String user, String type, String status, String createdDate, String updatedDate, String v) {
        this.transactionId = transactionId;
        this.paymentGateway = paymentGateway;
        this.amount = amount;
        this.coin = coin;
        this.id = id;
        this.localTransactionId = localTransactionId;
        this.transactionSource = transactionSource;
        this.transactionFor = transactionFor;
        this.user = user;
        this.type = type;
        this.status = status;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.v = v;
    }

    /**
     * Returned as the stored text, e.g. "25"; summing coins needs a parse such as
     * Integer.parseInt, which throws on text that isn't a number.
     */
    public String getCoin() {
        return coin;
    }

    public String getLocalTransactionId() {
        return localTransactionId;
    }

    public String getTransactionSource() {
        return transactionSource;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
