// Stand-in for the PayUmoney SDK's PayUmoneyConfig (the SDK is not served here).
package com.payumoney.core;

/** Texts for the checkout screen; this stand-in shows no checkout screen, so they are only kept. */
public class PayUmoneyConfig {
    private static PayUmoneyConfig instance;
    private String payUmoneyActivityTitle;
    private String doneButtonText;

    private PayUmoneyConfig() {
    }

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) instance = new PayUmoneyConfig();
        return instance;
    }

    public void setPayUmoneyActivityTitle(String title) {
        payUmoneyActivityTitle = title;
    }

    public void setDoneButtonText(String text) {
        doneButtonText = text;
    }
}
