/*
 * Adapter that receives a posted card-data response as a ResponseCallback and hands it to the
 * manager's result listener. The listener is read at call time, so one set or cleared after
 * posting is honoured, and a null listener drops the response.
 */
package cardflow;

import android.util.Log;

import eu.quamera.pia.network.model.PostCardDataResponse;

import gateway.ResponseCallback;

public final class CardResponseForwarder implements ResponseCallback<PostCardDataResponse> {

    private final static String TAG = "CardResponseForwarder";

    /**
     * The payment manager whose {@link PaymentResultListener} receives the response.
     */
    public final CardPaymentManager manager;

    public CardResponseForwarder(CardPaymentManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(PostCardDataResponse response) {
        Log.d(TAG, "[onResponse] [response:" + response + "]");
        PaymentResultListener resultListener = manager.listener;
        if (resultListener != null)
            resultListener.onCardDataResponse(response);
    }
}
