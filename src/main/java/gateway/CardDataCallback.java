/*
 * Maps the raw reply of the card-data POST into one PostCardDataResponse and passes it to the
 * listener once for each call, whether the call succeeded, was redirected or failed. A successful
 * body without "error" becomes a 3-D Secure result carrying the HTML and the transaction's ok and
 * cancel URLs. A 302 is classified by its Location: either a PayPal express checkout, or a return
 * to the redirect or cancel URL judged by its responseCode. Any reply left without a status falls
 * through to a BadRequest error at the end.
 */
package gateway;

import android.net.Uri;

import eu.quamera.pia.TerminalRequestError;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.PostCardDataResponse;
import eu.quamera.pia.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the card-data POST reply into one PostCardDataResponse and passes it to the response
 * callback, on both success and failure.
 */
public final class CardDataCallback implements Callback<String> {

    /**
     * Taken from ApiClient, so these entries are logged under the tag "ApiClient".
     */
    public static final String logTag = ApiClient.class.getSimpleName();

    public final ResponseCallback<PostCardDataResponse> listener;
    /**
     * Gives the redirect and cancel URLs that are matched against the Location header and copied
     * into results.
     */
    public final TransactionInfo transactionInfo;

    public CardDataCallback(ResponseCallback<PostCardDataResponse> listener, final TransactionInfo transactionInfo) {
        this.listener = listener;
        this.transactionInfo = transactionInfo;
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        final PostCardDataResponse cardPaymentResult = new PostCardDataResponse();
        if (response.isSuccessful()) {
            // This is a plain substring test, so a body containing "error" anywhere goes to the
            // error branch.
            if (response.body() != null && !response.body().contains("error")) {
                LogUtils.logD(logTag, "[onResponse] [response:" + response.body() + "]");
                final String html = response.body();
                cardPaymentResult.setStatus(PostCardDataResponse.Status.THREEDSECURE);
                cardPaymentResult.setRedirectHtml(html);
                LogUtils.logI("PostDataRedirectURL" + transactionInfo.getRedirectUrl());
                cardPaymentResult.setRedirectOkUrl(transactionInfo.getRedirectUrl());
                cardPaymentResult.setRedirectCancelUrl(transactionInfo.getCancelRedirectUrl());

            } else {
                LogUtils.logE(logTag, "[onResponse] [response:Unexpected error]");
                cardPaymentResult.setStatus(PostCardDataResponse.Status.ERROR);

                if (response.body() != null && response.body().contains("error")) {
                    // The body is read as a URI and its "error" query parameter becomes the
                    // message. For example, "cb?error=declined" gives "declined".
                    final Uri errorResponse = Uri.parse(response.body());
                    cardPaymentResult.setError(new PiaError(PiaErrorCode.GENERIC_ERROR, errorResponse.getQueryParameter("error")), new TerminalRequestError.ResponseContainsError(response.toString()));
                } else {
                    // Reached when a successful reply has a null body.
                    cardPaymentResult.setError(new PiaError(PiaErrorCode.UNKNOWN_TERMINAL_ERROR, response.toString()), new TerminalRequestError.ResponseContainsError(response.toString()));
                }
            }
        } else {
            // Only a 302 with a Location header is examined. Any other non-2xx reply leaves the
            // status null and is handled by the fallback below.
            if (response.code() == 302 && response.headers() != null && response.headers().get("Location") != null) {

                final Uri url = Uri.parse(response.headers().get("Location"));
                LogUtils.logD(logTag, "[onResponse] [Location:" + url.toString() + "]");

                // The host check ignores case, but "_express-checkout" must match exactly.
                if (url.toString().toLowerCase().contains("paypal.com") && url.toString().contains("_express-checkout")) {
                    cardPaymentResult.setStatus(PostCardDataResponse.Status.PAYPAL);
                    cardPaymentResult.setRedirectHtml(url.toString());
                    cardPaymentResult.setRedirectOkUrl(transactionInfo.getRedirectUrl());
                    cardPaymentResult.setRedirectCancelUrl(transactionInfo.getCancelRedirectUrl());

                } else if ((transactionInfo.getRedirectUrl() != null && url.toString().contains(transactionInfo.getRedirectUrl())) ||
                        (transactionInfo.getCancelRedirectUrl() != null && url.toString().contains(transactionInfo.getCancelRedirectUrl()))) {

                    // This point is reached only when Location contains the redirect or cancel
                    // URL. Only responseCode=OK counts as success; a missing one is an error.
                    if ("OK".equals(url.getQueryParameter("responseCode"))) {
                        cardPaymentResult.setStatus(PostCardDataResponse.Status.SUCCESS);
                    } else {
                        cardPaymentResult.setStatus(PostCardDataResponse.Status.ERROR);
                        // For example, a Location of the redirect URL with responseCode=Cancel, or
                        // with no responseCode, becomes this error. The error carries both the
                        // Location and the expected redirect URL.
                        cardPaymentResult.setError(new PiaError(PiaErrorCode.UNKNOWN_TERMINAL_ERROR, response.toString()), new TerminalRequestError.UnrecognizedRedirectURL(url, transactionInfo.getRedirectUrl(), response.toString()));
                    }
                }
            }
        }

        // A null status means no branch matched: a non-302 failure, a 302 without Location, or a
        // 302 to an unknown place. For example, a 500 reply becomes ERROR with BadRequest(500, …).
        if (cardPaymentResult.getStatus() != null) {
            listener.onResponse(cardPaymentResult);
        } else {
            cardPaymentResult.setStatus(PostCardDataResponse.Status.ERROR);
            cardPaymentResult.setError(new PiaError(PiaErrorCode.UNKNOWN_TERMINAL_ERROR, response.toString()), new TerminalRequestError.BadRequest(response.code(), response.toString()));
            listener.onResponse(cardPaymentResult);
        }
    }


    @Override
    public final void onFailure(Call<String> call, Throwable t) {
        // Falls back to the exception's class name when it has no message.
        LogUtils.logE(logTag, "[onFailure] [throwable:" + (t.getMessage() != null ?
                t.getMessage() :
                t.getClass().getSimpleName()) + "]");
        final PostCardDataResponse cardPaymentResult = new PostCardDataResponse();
        cardPaymentResult.setStatus(PostCardDataResponse.Status.ERROR);
        // Any failed call, whether from I/O or a failed request, is reported as REQUEST_FAILED
        // with the throwable wrapped.
        cardPaymentResult.setError(new PiaError(PiaErrorCode.REQUEST_FAILED), new TerminalRequestError.Networking(t));

        listener.onResponse(cardPaymentResult);
    }
}
