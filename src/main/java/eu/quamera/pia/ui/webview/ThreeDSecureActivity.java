/*
 * Shows a 3D Secure page in the base activity's web view, using an HTML string taken from the
 * launching intent or from saved state, and turns each outcome into an activity result. onCreate
 * reads and checks the HTML through the presenter's activity reference, then loads it into the web
 * view as base64 data. The success, cancel and four redirect-failure callbacks each pair a
 * ProcessResult with a PiaResult and pass both to finishWithResult. openBankId opens the BankID
 * app, a deep link into it or its store page, and shows an alert if even the store cannot be
 * opened.
 */
package eu.quamera.pia.ui.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import pia.base.CancelClickListener;
import eu.quamera.pia.CardProcessError;
import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.R;
import eu.quamera.pia.WebviewError;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.ui.webview.base.BaseWebViewActivity;
import eu.quamera.pia.utils.FileLogger;
import presenter.ThreeDSecurePresenter;

/**
 * {@link android.app.Activity} which loads the 3D Secure webpage from an HTML string.
 */
public class ThreeDSecureActivity extends BaseWebViewActivity {

    /**
     * String with the HTML of the webpage.
     */
    public String mHtml;

    /**
     * 3D Secure presenter.
     */
    public ThreeDSecurePresenter mThreeDSecurePresenter;

    /**
     * Original launcher's input.
     */
    public CardProcessLauncherInput mLauncherInput;


    // Overridden from Activity:

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base class runs its setup first; registrationCapture, progressView and webView used
        // below are inherited from it.
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless registrationCapture is a
        // CardProcessLauncherInput or null.
        mLauncherInput = (CardProcessLauncherInput) registrationCapture;
        ThreeDSecurePresenter presenter = new ThreeDSecurePresenter(this);
        mThreeDSecurePresenter = presenter;
        // Intent extras win whenever they exist, so savedInstanceState is read only when the
        // intent carries no extras at all, even if those extras lack the HTML key.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : savedInstanceState;

        // Reads the 3D Secure HTML from the bundle.
        ThreeDSecureActivity view = presenter.activity;
        // Both the check and the load run only while the presenter still holds an activity; with a
        // null reference onCreate does nothing more.
        if (view != null) {
            // When neither bundle has the key, mHtml keeps its previous value, which is null for a
            // freshly created activity.
            if (bundle != null && bundle.containsKey("bundle_html")) {
                view.mHtml = bundle.getString("bundle_html");
            }
            // A null or empty string ends the flow with THREE_D_SECURE_PAGE_NOT_FOUND; the return
            // keeps the load step below from calling getBytes on a null string.
            if (view.mHtml == null || view.mHtml.isEmpty()) {
                view.finishWithResult(new ProcessResult.Failure<>(view.registrationCapture,
                                new CardProcessError.Missing3DSHtml(view.mHtml)),
                        new PiaResult(false, new PiaError(PiaErrorCode.THREE_D_SECURE_PAGE_NOT_FOUND,
                                "The HTML string for loading the 3D Secure webpage is null or empty")));
                return;
            }
        }

        // Loads the 3D Secure webpage.
        view = mThreeDSecurePresenter.activity;
        if (view != null) {
            String html = view.mHtml;
            view.progressView.show(false);
            // The HTML is encoded to base64 without trailing '=' padding, so the two bytes of "ab"
            // become "YWI" rather than "YWI=".
            String encodedHtml = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
            // The "base64" encoding argument makes the web view decode the data itself, so
            // characters such as '#' or '%' in the markup are not read as URL syntax.
            view.webView.loadData(encodedHtml, "text/html", "base64");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Storing the HTML before super lets a recreated activity that has no intent extras find
        // it again through the fallback in onCreate.
        outState.putString("bundle_html", mHtml);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropped only in onDestroy, which comes after onStop, so the presenter is still present
        // when onStop dereferences it.
        mThreeDSecurePresenter = null;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clears the presenter's back reference to this activity once the activity is no longer
        // visible; onCreate checks this same reference before it touches the view.
        mThreeDSecurePresenter.activity = null;
    }


    // Overridden from the base activity:

    @Override
    public final boolean supportsAppSwitching() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public final void openBankId(String deeplinkData) {

        PackageManager pm = this.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and that case leads to the store fallback.
        Intent bankIdIntent = pm.getLaunchIntentForPackage("com.bankid.bus");
        if (bankIdIntent != null) {

            FileLogger.log("ThreeDSecureActivity", "App Switching", "Opening BankID app");
            // Without deep link data the app is simply launched in a new task; with data, an
            // ACTION_VIEW intent for the parsed URI is sent to the BankID package.
            if (deeplinkData == null) {
                bankIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(bankIdIntent);
            } else {
                Intent bankIdDeepLinkIntent = new Intent(Intent.ACTION_VIEW);
                bankIdDeepLinkIntent.setPackage("com.bankid.bus");
                bankIdDeepLinkIntent.setData(Uri.parse(deeplinkData));
                startActivity(bankIdDeepLinkIntent);
            }
        } else {

            FileLogger.log("ThreeDSecureActivity", "App Switching", "Opening BankID on Google Play Market");

            // The store page opens through a market: URI, which needs an installed app that
            // handles that scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.bankid.bus"));

            try {

                startActivity(intent);
            } catch (ActivityNotFoundException e) {

                // Reached when no activity resolves the market: URI; the user then sees an error
                // alert instead.
                FileLogger.log("ThreeDSecureActivity", "App Switching", "Cannot open BankID in GooglePlay Market");

                String title = this.getString(R.string.pia_error_title);
                String message = this.getString(R.string.pia_bank_id_error_open);
                String positiveKey = this.getString(R.string.pia_alert_ok_action);
                // The OK button's callback does nothing, so tapping it only dismisses the alert.
                EmptyDialogCallback callback = new EmptyDialogCallback();
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    if (title != null) {
                        builder.setTitle(title);
                    }
                    builder.setMessage(message);
                    // A non-cancellable alert can be closed only through its OK button, not with
                    // back or an outside tap.
                    builder.setCancelable(false);
                    builder.setPositiveButton(positiveKey, new CancelClickListener(callback));
                    Dialog dialog = builder.create();
                    dialog.show();
                    // The configured label font is applied after show(), because the dialog's
                    // window views exist only then; any exception from building, showing or
                    // styling is swallowed by the catch below.
                    if (dialog.getWindow() != null
                            && PiaInterfaceConfiguration.getInstance().getLabelFont() != null) {
                        ((TextView) dialog.getWindow().findViewById(androidx.appcompat.R.id.alertTitle))
                                .setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                        ((TextView) dialog.getWindow().findViewById(android.R.id.message))
                                .setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                        ((Button) dialog.getWindow().findViewById(android.R.id.button1))
                                .setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                        ((Button) dialog.getWindow().findViewById(android.R.id.button2))
                                .setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                    }
                } catch (Exception e1) {
                    // Showing and styling the dialog is best effort.
                }
            }
        }
    }

    @Override
    public final void onSuccess() {
        // Success carries a PiaResult of true and no error.
        finishWithResult(new ProcessResult.Success(registrationCapture), new PiaResult(true));
    }

    @Override
    public final void onCancel() {
        // A user cancel yields a Cancellation with the fixed reason "User cancelled" and a
        // PiaResult of false with no PiaError.
        finishWithResult(new ProcessResult.Cancellation(registrationCapture, "User cancelled"), new PiaResult(false));
    }

    @Override
    public final void onRedirectWithCancellation(String redirectUrl, String cancellationRedirectUrl) {

        WebviewError.RedirectWithCancellation error = new
                WebviewError.RedirectWithCancellation(redirectUrl, cancellationRedirectUrl);
        CardProcessError.ThreeDSWebview reason = new CardProcessError.ThreeDSWebview(error);
        ProcessResult.Failure<CardProcessError> failure = new ProcessResult.Failure<>
                (registrationCapture, reason);
        // A redirect that signals cancellation is reported as TERMINAL_VALIDATION_ERROR, with the
        // redirect URL and the cancellation URL kept in the ThreeDSWebview reason.
        PiaError piaError = new PiaError(PiaErrorCode.TERMINAL_VALIDATION_ERROR);
        finishWithResult(failure, new PiaResult(false, piaError));
    }

    @Override
    public final void onRedirectUrlWithUnrecognizedResponseCode(String redirectUrl) {

        WebviewError.RedirectURLWithUnrecognizedResponseCode error =
                new WebviewError.RedirectURLWithUnrecognizedResponseCode(redirectUrl);
        CardProcessError.ThreeDSWebview reason = new CardProcessError.ThreeDSWebview(error);
        ProcessResult.Failure<CardProcessError> failure = new ProcessResult.Failure<>
                (registrationCapture, reason);
        // A redirect whose response code is not recognised maps to UNKNOWN_TERMINAL_ERROR.
        PiaError piaError = new PiaError(PiaErrorCode.UNKNOWN_TERMINAL_ERROR);
        finishWithResult(failure, new PiaResult(false, piaError));
    }

    @Override
    public final void onUnknownRedirectUrl(String redirectUrl) {

        WebviewError.UnknownRedirectURL error = new WebviewError.UnknownRedirectURL(redirectUrl);
        CardProcessError.ThreeDSWebview reason = new CardProcessError.ThreeDSWebview(error);
        ProcessResult.Failure<CardProcessError> failure = new ProcessResult.Failure<>
                (registrationCapture, reason);
        // A redirect URL that matches no expected one maps to UNIDENTIFIED_WEBVIEW_REDIRECT_URL.
        PiaError piaError = new PiaError(PiaErrorCode.UNIDENTIFIED_WEBVIEW_REDIRECT_URL);
        finishWithResult(failure, new PiaResult(false, piaError));
    }

    @Override
    public final void onTerminalResponseMissingRedirectUrl(String redirectUrl) {

        WebviewError.TerminalResponseMissingRedirectURL error =
                new WebviewError.TerminalResponseMissingRedirectURL(redirectUrl);
        CardProcessError.ThreeDSWebview reason = new CardProcessError.ThreeDSWebview(error);
        ProcessResult.Failure<CardProcessError> failure = new ProcessResult.Failure<>
                (registrationCapture, reason);
        // A terminal response without a redirect URL maps to TRANSACTION_INFO_NULL.
        PiaError piaError = new PiaError(PiaErrorCode.TRANSACTION_INFO_NULL);
        finishWithResult(failure, new PiaResult(false, piaError));

    }

    /**
     * Sets the activity result and calls {@link #finish()}.
     *
     * @param result      Process result.
     * @param piaResult   The PiaResult to add to the intent.
     */
    @Override
    public final void finishWithResult(ProcessResult result,
                                       PiaResult piaResult) {
        Intent intent = new Intent();
        intent.putExtra("PROCESS_RESULT_INTENT_KEY", result);
        intent.putExtra("PIA_RESULT_INTENT_KEY", piaResult);
        // Success, cancel and failure all return RESULT_FIRST_USER, so the caller tells them apart
        // only by the two extras, not by the result code.
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }
}
