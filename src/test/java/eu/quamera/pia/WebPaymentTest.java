/*
 * Runs PayPal and Paytrail web payments through the example host under Robolectric and checks the
 * ProcessResult the host receives, or the PiaResult of a bundle start. Sdk.answerPage waits for
 * the payment screen's web view to load the gateway page, fetches it over HTTP, and follows its
 * approve or decline link. It passes the link's Location redirect to the web view client and hands
 * the finished screen's result back to the host. Other tests feed an unknown redirect URL by hand
 * and let registration fail with an empty merchant id.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.ui.webview.PayPalActivity;
import eu.quamera.pia.ui.webview.PaytrailActivity;
import example.MerchantActivity;
import example.Sdk;

@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {

    @Test
    public void payPalPaymentApproved() throws IOException {
        MerchantActivity host = Sdk.host();
        host.payWithPayPal();
        Sdk.Screen<PayPalActivity> screen = Sdk.open(host, PayPalActivity.class);
        // Following the page's "approve" link yields the redirect URL the SDK treats as a
        // completed payment, so the host's launcher callback gets a Success.
        Sdk.answerPage(screen, "approve");
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
    }

    @Test
    public void paytrailPaymentApproved() throws IOException {
        MerchantActivity host = Sdk.host();
        host.payWithPaytrail();
        Sdk.answerPage(Sdk.open(host, PaytrailActivity.class), "approve");
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
    }

    @Test
    public void declinedPaymentsEndAsTheirPageSays() throws IOException {
        MerchantActivity host = Sdk.host();
        host.payWithPayPal();
        Sdk.answerPage(Sdk.open(host, PayPalActivity.class), "decline");
        // A declined PayPal page ends as a Failure whose webview error is
        // RedirectWithCancellation, while the Paytrail decline below ends as a Cancellation with a
        // reason instead.
        PayPalError.Webview error = (PayPalError.Webview) ((ProcessResult.Failure<?>) host.result).getProcessError();
        assertTrue(error.getWebviewError() instanceof WebviewError.RedirectWithCancellation);

        // The same host is reused; payWithPaytrail sets method, so this registration is sent
        // without a cancel URL.
        host.payWithPaytrail();
        Sdk.answerPage(Sdk.open(host, PaytrailActivity.class), "decline");
        assertEquals("User cancelled", ((ProcessResult.Cancellation) host.result).getReason());
    }

    @Test
    public void unknownRedirectEndsWithWebviewError() {
        MerchantActivity host = Sdk.host();
        host.payWithPaytrail();
        Sdk.Screen<PaytrailActivity> screen = Sdk.open(host, PaytrailActivity.class);
        // Once a URL is loaded the registration has finished and the screen knows its redirect
        // URL, so the URL fed next matches neither redirect.
        Sdk.await(() -> shadowOf(screen.activity.webView).getLastLoadedUrl() != null);
        shadowOf(screen.activity.webView).getWebViewClient().shouldOverrideUrlLoading(screen.activity.webView, "https://elsewhere.example/?responseCode=OK");
        // The SDK ends with UnknownRedirectURL carrying the exact URL, which the host receives
        // once the result is handed back.
        screen.returnResult();
        PaytrailError.Webview error = (PaytrailError.Webview) ((ProcessResult.Failure<?>) host.result).getProcessError();
        assertEquals("https://elsewhere.example/?responseCode=OK", ((WebviewError.UnknownRedirectURL) error.getWebviewError()).getWebviewRedirectURL());
    }

    @Test
    public void failedRegistration() {
        MerchantActivity host = Sdk.host();
        // With an empty merchant id, each registration fails before any page loads, so each screen
        // finishes by itself with a RegistrationResponse error.
        host.merchantId = "";
        host.payWithPayPal();
        Sdk.Screen<PayPalActivity> payPal = Sdk.open(host, PayPalActivity.class);
        Sdk.await(payPal.activity::isFinishing);
        payPal.returnResult();
        assertTrue(((ProcessResult.Failure<?>) host.result).getProcessError() instanceof PayPalError.RegistrationResponse);

        host.payWithPaytrail();
        Sdk.Screen<PaytrailActivity> paytrail = Sdk.open(host, PaytrailActivity.class);
        Sdk.await(paytrail.activity::isFinishing);
        paytrail.returnResult();
        assertTrue(((ProcessResult.Failure<?>) host.result).getProcessError() instanceof PaytrailError.RegistrationResponse);
    }

    @Test
    public void bundleStartsReturnAPiaResult() throws IOException {
        MerchantActivity host = Sdk.host();
        // Bundle starts report through the host's onActivityResult as a PiaResult; the Paytrail
        // one registers at the backend before its screen is started.
        host.payPalWithBundle();
        Sdk.answerPage(Sdk.open(host, PayPalActivity.class), "approve");
        assertTrue(((PiaResult) host.result).isSuccess());

        host.paytrailWithBundle();
        Sdk.answerPage(Sdk.open(host, PaytrailActivity.class), "approve");
        assertTrue(((PiaResult) host.result).isSuccess());
    }
}
