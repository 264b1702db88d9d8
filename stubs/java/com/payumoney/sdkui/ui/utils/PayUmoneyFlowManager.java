// Stand-in for the PayUmoney SDK's checkout flow (the SDK is not served here): it never takes a payment.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Billing stand-in. No PayUmoney gateway can be reached from this build, so every checkout ends
 * unpaid: the activity's onActivityResult gets REQUEST_CODE_PAYMENT, RESULT_OK and a
 * TransactionResponse with status FAILED. Nothing here can produce SUCCESSFUL.
 */
public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private PayUmoneyFlowManager() {
    }

    /** style (the checkout theme) and the last flag shape a checkout screen, which this stand-in does not show. */
    public static void startPayUMoneyFlow(final PayUmoneySdkInitializer.PaymentParam params, final Activity activity,
                                          int style, boolean overrideResultScreen) {
        final Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE,
                new TransactionResponse(TransactionResponse.TransactionStatus.FAILED, failedAnswer(params)));
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, data));
    }

    /** The gateway answer for a payment that was not taken: no payment id, status failure. */
    private static String failedAnswer(PayUmoneySdkInitializer.PaymentParam p) {
        try {
            JSONObject result = new JSONObject()
                    .put("txnid", p.getTxnId())
                    .put("amount", p.getAmount())
                    .put("productinfo", p.getProductName())
                    .put("firstname", p.getFirstName())
                    .put("email", p.getEmail())
                    .put("phone", p.getPhone())
                    .put("udf5", p.getUdf5())
                    .put("key", p.getKey())
                    .put("paymentId", "")
                    .put("hash", p.getMerchantHash() != null ? p.getMerchantHash() : "")
                    .put("status", "failure")
                    .put("message", "PayUmoney checkout is not available in this build; no payment was taken");
            return new JSONObject().put("status", "failure").put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result to the activity the way a finished checkout activity would. */
    private static void deliver(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not deliver the payment result", e);
        }
    }
}
