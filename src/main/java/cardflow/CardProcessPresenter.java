/*
 * Coordinates a card payment submission between the activity's view, a CardPaymentManager and the
 * UI thread. The manager reports back to this presenter. When transaction info arrives, it gathers
 * card data from whichever card form fragment is showing and posts the card data request. When the
 * card data response arrives, it is handed to the reused CardResponseTask on the main looper. A
 * response that arrives while no view is attached is kept and replayed by attachView, but
 * transaction info that arrives with no view is dropped.
 */
package cardflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

import dialog.ProgressDialogFragment;
import eu.quamera.pia.CardProcessError;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.Card;
import eu.quamera.pia.network.model.PostCardDataResponse;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.utils.StringUtils;

import config.FeatureFlags;

import manualentry.CardFormPresenter;
import manualentry.ManualEntryFragment;

import pia.base.PiaBaseActivity;
import pia.base.PiaPresenter;
import pia.base.PiaView;

import tokenform.TokenizedCardFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class that handles card payment process submit, success and failure.
 */
public final class CardProcessPresenter implements PiaPresenter, PaymentResultListener {

    public final CardPaymentManager submitter;
    public final Handler mainHandler;
    /**
     * One task instance is reused for every delivery; onCardDataResponse sets its response field
     * just before posting it.
     */
    public final CardResponseTask responseDelivery;
    public final CardProcessLauncherInput launchInput;

    public CardProcessView view;
    /**
     * Set when a response arrives, or its posted task runs, with no view attached; attachView
     * replays it.
     */
    public PostCardDataResponse pendingResponse;

    public CardProcessPresenter(final PiaActivity view, final CardProcessLauncherInput launchInput) {
        this.view = view;
        submitter = new CardPaymentManager();
        // Bound to the main looper, so the response task runs on the UI thread whatever thread the
        // manager calls back on.
        mainHandler = new Handler(Looper.getMainLooper());
        responseDelivery = new CardResponseTask(this, launchInput);

        submitter.listener = this;

        this.launchInput = launchInput;
    }

    @Override
    public void pause() {
        // NO-OP
    }

    @Override
    public void detachView() {
        if (view != null) {
            // The dialog is reached through the view, so it must be dismissed before the view
            // reference is cleared.
            ProgressDialogFragment progressDialog = ((PiaBaseActivity) view).session.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            view = null;
        }
    }

    @Override
    public void attachView(PiaView view) {
        this.view = (CardProcessView) view;

        if (pendingResponse != null) {
            // With the view now set, this call posts the stored response instead of storing it
            // again.
            this.onCardDataResponse(pendingResponse);
            return;
        }
    }

    @Override
    public void onCardDataResponse(PostCardDataResponse response) {

        if (view != null) {
            responseDelivery.response = response;
            mainHandler.post(responseDelivery);
        } else {
            pendingResponse = response;
        }
    }

    @Override
    public void onTransactionInfo(TransactionInfo info) {
        // Without a view the call is dropped, not kept like a card data response.
        if (view == null) {
            return;
        }

        if (info == null) {
            PiaError error = new PiaError(PiaErrorCode.TRANSACTION_INFO_NULL);
            Parcelable captured = null;
            // captured stays null when there is no launch input, and the failure is still reported
            // with that null.
            if (launchInput != null) {
                captured = launchInput.getCapturedRegistrationError();
            }
            CardProcessError.RegistrationResponse cpe = new CardProcessError.RegistrationResponse(captured);
            PiaBaseActivity activity = (PiaActivity) view;
            activity.finishWithResult(new ProcessResult.Failure<>(activity.registrationCapture, cpe), new PiaResult(false, error));
        } else {
            PiaActivity activity = (PiaActivity) view;
            MerchantInfo merchantInfo = activity.merchantInfo;
            Card card = null;

            // ==== Get Card ====
            FragmentManager fm = activity.getSupportFragmentManager();
            //fragment for edit card fields manually
            ManualEntryFragment manualFragment = (ManualEntryFragment) fm.findFragmentByTag("TAG_CARD_FORM_FRAGMENT");

            // card stays null when no manual entry form is shown or when its expiry fails to
            // parse.
            if (manualFragment != null) {
                CardFormPresenter presenter = manualFragment.presenter;

                String cardNumber = manualFragment.cardNumberField.getText().toString();
                String expiryDate = manualFragment.expiryDateField.getText().toString();
                String cvc = null;
                // The CVC field is read only when the feature flag allows it; otherwise the card
                // is built with a null security code.
                if (FeatureFlags.cvcEnabled) {
                    cvc = manualFragment.cvcField.getText().toString();
                }

                String pan = StringUtils.cleanPatternFromContent(cardNumber);
                expiryDate = StringUtils.cleanPatternFromContent(expiryDate);

                if (cvc != null) {
                    cvc = StringUtils.cleanPatternFromContent(cvc);
                }

                SimpleDateFormat format = new SimpleDateFormat("MMyy");

                // the presenter keeps a single card instance and updates it on each submit
                try {
                    Date expiry = format.parse(expiryDate);
                    // The presenter's card is reused across submits, so a retry overwrites the
                    // previous number, code and expiry.
                    if (presenter.card == null) {
                        presenter.card = new Card(pan, cvc, expiry);
                    } else {
                        presenter.card.setPan(pan);
                        presenter.card.setSecurityCode(cvc);
                        presenter.card.setExpiryDate(expiry);
                    }
                    card = presenter.card;
                } catch (ParseException e) {
                    // A parse failure clears the stored card, so the request below is sent with a
                    // null card.
                    presenter.card = null;
                }
            }

            String password = null;

            // ==== Get CVC ====
            TokenizedCardFragment tokenFragment = (TokenizedCardFragment) fm.findFragmentByTag("TAG_TOKENIZED_CARD_FRAGMENT");

            if (tokenFragment != null) {
                // password is null with no tokenized form, an empty string when the stored card
                // needs no CVC, and the typed CVC otherwise.
                if (tokenFragment.cardInfo.getCVCRequired()) {
                    password = tokenFragment.cvcEditText.getText().toString();
                } else {
                    password = "";
                }
            }

            submitter.postCardDataRequest(merchantInfo, info, card, password);
        }
    }

}
