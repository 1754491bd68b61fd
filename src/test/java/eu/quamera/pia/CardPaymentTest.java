/*
 * Robolectric tests that drive the card screens from a host activity through the Sdk helpers. Each
 * test opens a screen, types into the form, presses its button or feeds answers straight into
 * callbacks, then hands the screen's result back so the host's result can be checked. The pay
 * helper and the EXPIRY constant are shared by most tests. Every test builds a fresh host, so no
 * result carries over between tests, and the 3-D Secure test builds one per round.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Calendar;

import detection.DetectedCard;
import eu.quamera.pia.card.CardProcessActivityLauncherInput;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.PostCardDataResponse;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;
import example.MerchantActivity;
import example.Sdk;
import gateway.CardDataCallback;
import manualentry.ManualEntryFragment;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /**
     * Month 12 of the year two years ahead, as four digits with no slash; for example, a year
     * ending in 30 gives "12" + 32 = "1232", and the expiry watcher inserts the slash when it is
     * typed.
     */
    static final String EXPIRY = "12" + (Calendar.getInstance().get(Calendar.YEAR) % 100 + 2);

    static ManualEntryFragment form(PiaActivity activity) {
        // Finds the form by the tag the card screen gives it; the result is null when no fragment
        // holds that tag.
        return (ManualEntryFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_CARD_FORM_FRAGMENT");
    }

    /** Fills the form, presses its button and waits for the screen to finish or open 3-D Secure. */
    static Sdk.Screen<PiaActivity> pay(MerchantActivity host, String number, String cvc) {
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        ManualEntryFragment form = form(screen.activity);
        Sdk.type(form.cardNumberField, number);
        Sdk.type(form.expiryDateField, EXPIRY);
        Sdk.type(form.cvcField, cvc);
        // Asserting before the click makes a test fail here, with a clear message, when validation
        // rejects the typed card, instead of timing out in the wait below.
        assertTrue("pay enabled", form.actionButton.isEnabled());
        form.actionButton.performClick();
        // The wait ends on either outcome: the screen finishing, or the screen having started
        // another activity for a result, which is how the 3-D Secure page is opened. This lets pay
        // serve cards that need 3-D Secure as well as cards that don't; peek leaves the started
        // intent in place.
        Sdk.await(() -> screen.activity.isFinishing() || shadowOf(screen.activity).peekNextStartedActivityForResult() != null);
        return screen;
    }

    @Test
    public void newCardPaymentSucceeds() {
        MerchantActivity host = Sdk.host();
        host.payWithNewCard(true);
        pay(host, "4111111111111111", "123").returnResult();
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
        // The test expects the transaction ID of a successful payment to be 16 characters long.
        assertEquals(16, ((ProcessResult.Success) host.result).getTransactionID().length());
    }

    @Test
    public void refusedCardGivesTheTerminalError() {
        MerchantActivity host = Sdk.host();
        host.payWithNewCard(true);
        pay(host, "4000010000000001", "123").returnResult();
        ProcessResult.Failure<?> failure = (ProcessResult.Failure<?>) host.result;
        TerminalRequestError.UnrecognizedRedirectURL error = (TerminalRequestError.UnrecognizedRedirectURL)
                ((CardProcessError.TerminalRequest<?>) failure.getProcessError()).getTerminalRequestError();
        // The refused card is expected to come back on the merchant's redirect URL with
        // responseCode "Refused". Since that is neither OK nor Cancel, the failure wraps an
        // UnrecognizedRedirectURL inside a TerminalRequest error.
        assertEquals("Refused", error.getRedirectURL().getQueryParameter("responseCode"));

        // A redirect to the merchant's URL without any response code is an error too.
        PostCardDataResponse[] answer = new PostCardDataResponse[1];
        // A 302 whose Location is the merchant's redirect URL with only a transactionId and no
        // responseCode; the request on the builder is there only because the response builder
        // needs one.
        okhttp3.Response redirect = new okhttp3.Response.Builder().code(302).message("Found").protocol(okhttp3.Protocol.HTTP_1_1)
                .request(new okhttp3.Request.Builder().url("http://127.0.0.1/").build())
                .header("Location", MerchantActivity.REDIRECT_URL + "?transactionId=1").build();
        // The callback is called directly, with no call object, and Retrofit's error response
        // wraps the redirect; the lambda stores the built answer in the array so the assertion can
        // read it.
        new CardDataCallback(response -> answer[0] = response, new TransactionInfo("1", MerchantActivity.REDIRECT_URL))
                .onResponse(null, retrofit2.Response.error(okhttp3.ResponseBody.create(null, ""), redirect));
        assertEquals(PostCardDataResponse.Status.ERROR, answer[0].getStatus());
    }

    @Test
    public void answerArrivingAsTheScreenStopsIsShownOnReturn() {
        MerchantActivity host = Sdk.host();
        host.payWithNewCard(true);
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        PostCardDataResponse success = new PostCardDataResponse();
        success.setStatus(PostCardDataResponse.Status.SUCCESS);
        // The success answer reaches the presenter before the screen pauses and stops. Running the
        // looper idle while stopped and again after restart, start and resume checks that the
        // result is kept and still delivered once the screen is back in front.
        screen.activity.presenter.onCardDataResponse(success);
        screen.controller.pause().stop();
        Sdk.idle();
        screen.controller.restart().start().resume();
        Sdk.idle();
        screen.returnResult();
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
    }

    @Test
    public void detectedCardPrefillsTheForm() {
        MerchantActivity host = Sdk.host();
        host.payWithNewCard(true);
        PiaActivity activity = Sdk.open(host, PiaActivity.class).activity;
        ManualEntryFragment form = new ManualEntryFragment();
        Bundle arguments = new Bundle();
        // The detected card carries month 5 and year 30; the assertion expects these shown
        // zero-padded as "05/30".
        arguments.putParcelable("BUNDLE_DETECTED_CREDIT_CARD", new DetectedCard("4111111111111111", 5, 30));
        form.setArguments(arguments);
        // commitNow swaps the form in synchronously, so its fields are filled by the time the
        // assertion runs.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.pia_fragment_container, form).commitNow();
        assertEquals("05/30", form.expiryDateField.getText().toString());
    }

    @Test
    public void threeDSecureApprovedAndDeclined() throws IOException {
        // Both rounds use the same card, which the test expects to lead to the 3-D Secure page;
        // only the link followed on that page differs.
        for (String choice : new String[]{"approve", "decline"}) {
            MerchantActivity host = Sdk.host();
            host.payWithNewCard(true);
            Sdk.Screen<PiaActivity> card = pay(host, "4000000000000002", "123");
            Sdk.Screen<ThreeDSecureActivity> page = Sdk.open(card.activity, ThreeDSecureActivity.class);
            Sdk.follow(page.activity.mHtml, choice, page.activity.webView);
            // Order matters: the page's result goes to the card screen first, and only then does
            // the card screen's result reach the host.
            page.returnResult();
            card.returnResult();
            if (choice.equals("approve")) {
                assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
            } else {
                CardProcessError.ThreeDSWebview error = (CardProcessError.ThreeDSWebview) ((ProcessResult.Failure<?>) host.result).getProcessError();
                // A declined 3-D Secure is expected to end on the page's cancel URL, so the
                // failure carries a RedirectWithCancellation web view error.
                assertTrue(error.getWebviewError() instanceof WebviewError.RedirectWithCancellation);
            }
        }
    }

    @Test
    public void backGivesCancellation() {
        MerchantActivity host = Sdk.host();
        host.payWithNewCard(true);
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        screen.activity.onBackPressed();
        screen.returnResult();
        // Back on the card screen must give a Cancellation with this exact reason string.
        assertEquals("User cancelled", ((ProcessResult.Cancellation) host.result).getReason());
    }

    @Test
    public void failedRegistrationGivesRegistrationResponse() {
        MerchantActivity host = Sdk.host();
        // An empty merchant ID is meant to make registration fail, and the test expects a
        // RegistrationResponse error that keeps its underlying cause.
        host.merchantId = "";
        host.payWithNewCard(true);
        pay(host, "4111111111111111", "123").returnResult();
        CardProcessError.RegistrationResponse error = (CardProcessError.RegistrationResponse) ((ProcessResult.Failure<?>) host.result).getProcessError();
        assertNotNull(error.getUnderlyingError());
    }

    @Test
    public void savingACardRefusesMaestro() {
        MerchantActivity host = Sdk.host();
        host.saveCard();
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        ManualEntryFragment form = form(screen.activity);
        // In save-card mode the save option is hidden and the button is labelled for saving rather
        // than paying.
        assertEquals(View.GONE, form.saveCardLayout.getVisibility());
        assertEquals("Save card", form.actionButton.getText().toString());
        Sdk.type(form.cardNumberField, "6759649826438453");
        assertEquals("Maestro cards cannot be saved", form.cardNumberField.getError().toString());
        // Typing a valid Mastercard-range number over the refused one must clear the way for
        // saving. The wait below looks only for finishing, as this path is not expected to open
        // 3-D Secure.
        Sdk.type(form.cardNumberField, "5555555555554444");
        Sdk.type(form.expiryDateField, EXPIRY);
        Sdk.type(form.cvcField, "123");
        form.actionButton.performClick();
        Sdk.await(screen.activity::isFinishing);
        screen.returnResult();
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
    }

    @Test
    public void sBusinessStartTurnsTheScannerOff() {
        MerchantActivity host = Sdk.host();
        host.payWithSBusinessCard();
        Sdk.Screen<PiaActivity> screen = pay(host, "4111111111111111", "123");
        // registrationCapture holds the launcher input here, and the test expects that input's
        // card process to have the card scanner turned off.
        assertFalse(((CardProcessActivityLauncherInput) screen.activity.registrationCapture).getCardProcess().getAllowsCardScanner());
        screen.returnResult();
        assertTrue(host.result instanceof ProcessResult.Success);
    }

    @Test
    public void bundleStartReturnsAPiaResult() {
        MerchantActivity host = Sdk.host();
        host.startWithBundle(null);
        pay(host, "4111111111111111", "123").returnResult();
        // A bundle start returns a PiaResult to the host instead of a ProcessResult.
        assertTrue(((PiaResult) host.result).isSuccess());
    }

    @Test
    public void invalidFieldsKeepPayDisabled() {
        MerchantActivity host = Sdk.host();
        host.payWithNewCard(true);
        ManualEntryFragment form = form(Sdk.open(host, PiaActivity.class).activity);
        // The number differs from the valid test card only in its last digit, so it fails the
        // check digit. Month 13 is not a real month, and the security code has only two digits;
        // only the number and expiry errors are asserted.
        Sdk.type(form.cardNumberField, "4111111111111112");
        Sdk.type(form.expiryDateField, "1399");
        Sdk.type(form.cvcField, "12");
        form.cardNumberField.requestFocus();
        assertFalse(form.actionButton.isEnabled());
        assertEquals("Invalid card number", form.cardNumberField.getError().toString());
        assertEquals("Invalid expiry date", form.expiryDateField.getError().toString());
    }

    @Test
    public void startArgumentsMustNotBeNull() {
        // A handler that returns null still counts as a present handler. Each call passes null for
        // one of host, bundle and handler in turn.
        RegisterPaymentHandler handler = storeCard -> null;
        assertThrows(IllegalArgumentException.class, () -> PiaSDK.validateStartArguments(null, null, new Bundle(), handler));
        assertThrows(IllegalArgumentException.class, () -> PiaSDK.validateStartArguments(null, Sdk.host(), null, handler));
        assertThrows(IllegalArgumentException.class, () -> PiaSDK.validateStartArguments(null, Sdk.host(), new Bundle(), null));
    }
}
