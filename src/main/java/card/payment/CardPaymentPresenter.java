package card.payment;

import android.os.Handler;
import android.os.Looper;

import pia.base.PiaPresenter;
import pia.base.PiaView;

import eu.quamera.pia.CardProcessError;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.Card;
import eu.quamera.pia.network.model.PostCardDataResponse;

/**
 * Submits card payments once a transaction is registered and handles the {@link PostCardDataResponse}
 * on the attached view, including 3DS redirects.
 */
@Deprecated
public final class CardPaymentPresenter implements PiaPresenter, PaymentResultCallbacks.ResultListener {

    // The attached view, or null while detached.
    public CardPaymentView view;

    // The launcher input used to read the captured registration error.
    public final CardProcessLauncherInput launcherInput;

    // The service used to submit card payments.
    public final PaymentResultCallbacks callbacks;

    // The main thread handler used to run the response task.
    public final Handler handler;

    // The task to handle a response on the UI thread.
    public final ResponseHandlerTask responseTask;

    // Can hold a reference to the response if the view is null until onAttach.
    public PostCardDataResponse pendingResponse;

    /**
     * Constructor for the presenter to submit card payments and handle responses.
     *
     * @param view      The view to drive.
     * @param callbacks Service to submit card payments with and to receive transaction results from.
     * @param launcher  Launcher input to read the captured registration error from.
     */
    @Deprecated
    public CardPaymentPresenter(CardPaymentView view, CardPaymentService callbacks, CardProcessLauncherInput launcher) {
        this.launcherInput = launcher;
        this.view = view;
        this.callbacks = callbacks;
        // Bound to the main looper, so the response task runs on the UI thread whichever thread
        // delivers the response.
        this.handler = new Handler(Looper.getMainLooper());
        // One task instance is reused and its response field is overwritten. If two responses are
        // posted before it runs, both runs handle the later one.
        this.responseTask = new ResponseHandlerTask(launcher);
        // Register this presenter as the service's result listener.
        callbacks.setResultListener(this);
    }

    /**
     * Attaches the view and handles a pending response, if any.
     *
     * @param attachedView The view instance to attach.
     */
    @Override
    public void attachView(PiaView attachedView) {

        // The attached view must be a CardPaymentView, or this cast throws ClassCastException.
        this.view = (CardPaymentView) attachedView;

        // If we had received a server response when the view was null then handle it now.
        if (pendingResponse != null) {
            // pendingResponse is cleared only when the task runs with a view attached. A response
            // is therefore kept if the view detaches again before the posted task runs.
            onCardDataResponse(pendingResponse);
        }

    }

    /**
     * Hides the progress and detaches the view.
     */
    @Override
    public void detachView() {

        if (view != null) {
            // Progress is hidden before the view is dropped, because a detached view gets no later
            // hideProgress call.
            view.hideProgress();
            view = null;
        }

    }

    @Override
    public void pause() {

    }

    /**
     * Handles the initial response from submitting the card data.
     * If the view is not attached then the response is kept pending until onAttach.
     *
     * @param cardDataResponse Response from the initial card data request.
     */
    @Override
    public void onCardDataResponse(PostCardDataResponse cardDataResponse) {

        // Post to the UI thread so the response is handled there.
        if (view != null) {
            responseTask.response = cardDataResponse;
            handler.post(responseTask);
        } else {
            pendingResponse = cardDataResponse;
        }

    }

    /**
     * Handles the result of the registration of payment, posting a payment request on success otherwise sends an error to the view.
     *
     * @param transaction result of the registration of payment.
     */
    @Override
    public void onTransactionResult(TransactionInfo transaction) {

        CardPaymentView view = this.view;
        // Unlike card data responses, a registration result that arrives while detached is
        // dropped, not kept pending.
        if (view == null) return;

        // On success, the card payment is submitted with the view's current merchant, card and
        // security code. The cast holds because the constructor only accepts a CardPaymentService.
        if (transaction == null) {

            PiaError piaError = new PiaError(PiaErrorCode.TRANSACTION_INFO_NULL);
            // The captured registration error goes along as supplementary info. Without a launcher
            // input it is null.
            CardProcessError.RegistrationResponse supplementaryInfo = new CardProcessError.RegistrationResponse(launcherInput == null ? null : launcherInput.getCapturedRegistrationError());
            view.onPaymentError(piaError, supplementaryInfo);

        } else {
            ((CardPaymentService) callbacks).submitCardPayment(
                view.getMerchantInfo(),
                transaction,
                view.getCard(),
                view.getSecurityCode());
        }


    }

    /**
     * Task for handling the post card data request response.
     * Hides the progress on the view and either shows the 3DS page or reports success or error to the view.
     */
    public final class ResponseHandlerTask implements Runnable {

        public PostCardDataResponse response;
        public final CardProcessLauncherInput launcherInput;
        public final CardPaymentPresenter owner = CardPaymentPresenter.this;

        public ResponseHandlerTask(CardProcessLauncherInput launcherInput) {
            this.launcherInput = launcherInput;
        }

        /**
         * Handles the response on the main thread.
         * Does nothing if the view is detached.
         */
        @Override
        public void run() {

            CardPaymentView view = owner.view;

            // Without a view the response is kept pending, so onAttach hands it over again.
            if (view == null) {
                owner.pendingResponse = response;
                return;
            }

            view.hideProgress();

            // The response must be non-null, since getStatus is called on it.
            PostCardDataResponse responseBody = response;

            // A 3DS response only shows the page. Neither success nor failure is reported to the
            // view here.
            if (responseBody.getStatus() == PostCardDataResponse.Status.THREEDSECURE) {

                view.showThreeDSecure(responseBody.getRedirectHtml(), responseBody.getRedirectOkUrl(), responseBody.getRedirectCancelUrl());

            } else {

                // Any status other than SUCCESS or THREEDSECURE is reported as an error, with the
                // terminal request error as supplementary info.
                boolean result = responseBody.getStatus() == PostCardDataResponse.Status.SUCCESS;
                PiaError error = responseBody.getError();

                if (result) {

                    view.onPaymentSuccess();

                } else {

                    CardProcessError.TerminalRequest supplementaryInfo = new CardProcessError.TerminalRequest(responseBody.getTerminalRequestError());
                    view.onPaymentError(error, supplementaryInfo);

                }

            }

            // The response has been handled, so nothing is pending anymore.
            owner.pendingResponse = null;

        }

    }


}
