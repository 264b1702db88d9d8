// Stand-in for the PayUmoney SDK's ResultModel (the SDK is not served here).
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** An SDK error result, read from the "result" extra. */
public class ResultModel implements Parcelable {
    private final String error;

    public ResultModel(String error) {
        this.error = error;
    }

    protected ResultModel(Parcel in) {
        error = in.readString();
    }

    public String getError() {
        return error;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in);
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
