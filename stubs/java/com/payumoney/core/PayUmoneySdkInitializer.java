// Stand-in for the PayUmoney SDK's PayUmoneySdkInitializer (the SDK is not served here).
package com.payumoney.core;

/** Holds the payment parameters type. */
public class PayUmoneySdkInitializer {
    private PayUmoneySdkInitializer() {
    }

    /** What one payment is for; made by Builder, plus the server-made hash. */
    public static class PaymentParam {
        private final Builder b;
        private String merchantHash;

        private PaymentParam(Builder builder) {
            this.b = builder;
        }

        public void setMerchantHash(String merchantHash) {
            this.merchantHash = merchantHash;
        }

        public String getMerchantHash() {
            return merchantHash;
        }

        public String getTxnId() {
            return b.txnId;
        }

        public String getAmount() {
            return b.amount;
        }

        public String getProductName() {
            return b.productName;
        }

        public String getFirstName() {
            return b.firstName;
        }

        public String getEmail() {
            return b.email;
        }

        public String getPhone() {
            return b.phone;
        }

        public String getUdf5() {
            return b.udf5;
        }

        public String getKey() {
            return b.key;
        }

        public static class Builder {
            private String amount, txnId, productName, firstName, phone, email, sUrl, fUrl, udf5, key, merchantId;
            private boolean isDebug;

            public Builder setAmount(String amount) {
                this.amount = amount;
                return this;
            }

            public Builder setTxnId(String txnId) {
                this.txnId = txnId;
                return this;
            }

            public Builder setProductName(String productName) {
                this.productName = productName;
                return this;
            }

            public Builder setFirstName(String firstName) {
                this.firstName = firstName;
                return this;
            }

            public Builder setPhone(String phone) {
                this.phone = phone;
                return this;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            public Builder setsUrl(String sUrl) {
                this.sUrl = sUrl;
                return this;
            }

            public Builder setfUrl(String fUrl) {
                this.fUrl = fUrl;
                return this;
            }

            public Builder setUdf5(String udf5) {
                this.udf5 = udf5;
                return this;
            }

            /**
             * isDebug is stored but never read in this stub. In the PayUmoney SDK it chooses the
             * test environment over production.
             */
            public Builder setIsDebug(boolean isDebug) {
                this.isDebug = isDebug;
                return this;
            }

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                this.merchantId = merchantId;
                return this;
            }

            /** Refuses parameters a payment cannot go without, naming the first one missing. */
            public PaymentParam build() {
                require(key, "Key");
                require(merchantId, "Merchant id");
                require(txnId, "Transaction id");
                require(amount, "Amount");
                require(productName, "Product name");
                require(firstName, "First name");
                require(email, "Email");
                require(phone, "Phone number");
                require(sUrl, "Success url");
                require(fUrl, "Failure url");
                return new PaymentParam(this);
            }

            private static void require(String value, String name) {
                if (value == null || value.trim().isEmpty()) throw new IllegalArgumentException(name + " is missing");
            }
        }
    }
}
