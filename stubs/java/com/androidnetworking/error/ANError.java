// Stand-in for Fast Android Networking's ANError (the library is not served here).
package com.androidnetworking.error;

import okhttp3.Response;

/**
 * A failed request. An answer outside 2xx keeps its HTTP code, body and response; a failure to
 * connect or read has code 0 and detail "connectionError".
 */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;
    private final Response response;

    public ANError(int errorCode, String errorBody, String errorDetail, Response response, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public Response getResponse() {
        return response;
    }
}
