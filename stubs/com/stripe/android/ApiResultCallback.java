// Stand-in for the Stripe Android SDK's ApiResultCallback (its dependencies and Stripe's servers can't be had here).
package com.stripe.android;

public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
