// Stand-in for the PayPal Android SDK (com.paypal.android.sdk.payments, payment), which cannot pay here.
package com.paypal.android.sdk.payments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Merchant settings of the payment service.
 */
public class PayPalConfiguration implements Parcelable {

    private String environment;
    private boolean acceptCreditCards;
    private String languageOrLocale;
    private Uri merchantUserAgreementUri;
    private Uri merchantPrivacyPolicyUri;
    private String merchantName;
    private String clientId;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards) {
        this.acceptCreditCards = acceptCreditCards;
        return this;
    }

    public PayPalConfiguration languageOrLocale(String languageOrLocale) {
        this.languageOrLocale = languageOrLocale;
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        this.merchantUserAgreementUri = uri;
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        this.merchantPrivacyPolicyUri = uri;
        return this;
    }

    public PayPalConfiguration merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeInt(acceptCreditCards ? 1 : 0);
        dest.writeString(languageOrLocale);
        dest.writeParcelable(merchantUserAgreementUri, flags);
        dest.writeParcelable(merchantPrivacyPolicyUri, flags);
        dest.writeString(merchantName);
        dest.writeString(clientId);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            return new PayPalConfiguration()
                    .environment(in.readString())
                    .acceptCreditCards(in.readInt() != 0)
                    .languageOrLocale(in.readString())
                    .merchantUserAgreementUri(in.<Uri>readParcelable(Uri.class.getClassLoader()))
                    .merchantPrivacyPolicyUri(in.<Uri>readParcelable(Uri.class.getClassLoader()))
                    .merchantName(in.readString())
                    .clientId(in.readString());
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
