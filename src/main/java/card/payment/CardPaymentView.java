/*
 * Declares what CardPaymentPresenter needs from the payment screen. The presenter reads the
 * merchant info, the card and the security code when it submits a payment, and then hides progress
 * and shows the 3DS page, success or an error, depending on the response.
 */
package card.payment;

import android.os.Bundle;
import android.os.Parcelable;

import ui.ProgressView;

import eu.quamera.pia.CardProcessError;
import detection.DetectedCard;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.OrderInfo;
import eu.quamera.pia.network.model.Card;

/**
 * View driven by {@link CardPaymentPresenter}.
 */
@Deprecated
public interface CardPaymentView extends ProgressView {

    void showProgress();

    MerchantInfo getMerchantInfo();

    OrderInfo getOrderInfo();

    /**
     * A null card makes CardPaymentService submit the payment by transaction id only, with the
     * security code if one is given.
     */
    Card getCard();

    boolean isSaveCardSelected();

    String getSecurityCode();

    void restoreState(Bundle savedInstanceState);

    void hideProgress();

    void setProgressVisible(boolean visible);

    void onPaymentSuccess();

    <T extends CardProcessError & Parcelable> void onPaymentError(PiaError error, T supplementaryInfo);

    /**
     * Receives the redirect HTML and the OK and cancel URLs exactly as the presenter reads them
     * from a THREEDSECURE response.
     */
    void showThreeDSecure(String html, String okUrl, String cancelUrl);

    void setInputEnabled(boolean enabled);

    void close();

    void onCancel();

    void clearCardForm();

    void showCardScanResult(DetectedCard result);

}
