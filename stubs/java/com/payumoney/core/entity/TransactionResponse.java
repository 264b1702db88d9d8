// Stand-in for the PayUmoney SDK's TransactionResponse (the SDK is not served here).
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Outcome of a checkout: its status and the gateway's answer as JSON text. */
public class TransactionResponse implements Parcelable {
    public enum TransactionStatus {
        SUCCESSFUL,
        CANCELLED,
        FAILED
    }

    private final TransactionStatus transactionStatus;
    private final String payuResponse;

    public TransactionResponse(TransactionStatus transactionStatus, String payuResponse) {
        this.transactionStatus = transactionStatus;
        this.payuResponse = payuResponse;
    }

    protected TransactionResponse(Parcel in) {
        transactionStatus = TransactionStatus.valueOf(in.readString());
        payuResponse = in.readString();
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public String getPayuResponse() {
        return payuResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionStatus.name());
        dest.writeString(payuResponse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(in);
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
