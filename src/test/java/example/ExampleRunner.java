/*
 * Runs the example host app under Robolectric against the gateway stand-in and plays its user:
 * it starts the flow given by -Dflow, types -Dcard (or pays with the saved card -Dtoken of
 * -Dscheme), -Dexpiry and -Dcvc into the SDK's own fields, presses the SDK's buttons, follows a
 * 3-D Secure, PayPal or Paytrail page's -Dchoice (approve or decline), and prints the result the
 * host receives. See README for the flows and their options.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import eu.quamera.pia.data.model.SchemeType;
import eu.quamera.pia.data.model.TokenCardInfo;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.webview.PayPalActivity;
import eu.quamera.pia.ui.webview.PaytrailActivity;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;
import eu.quamera.pia.ui.webview.base.BaseWebViewActivity;
import eu.quamera.pia.wallets.MobileWallet;
import manualentry.ManualEntryFragment;
import tokenform.TokenizedCardFragment;

/**
 * Has no assertions: run plays one flow chosen by system properties and prints what happens, so a
 * refused form or a failed payment ends the run normally.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    static String option(String name, String fallback) {
        // Options are -D system properties; each one has a fallback, so a run with no options pays
        // by new card with approval.
        return System.getProperty(name, fallback);
    }

    @Test
    public void run() throws Exception {
        MerchantActivity host = Sdk.host();
        // Only the wallet flow finishes inside its case; the others fall through to the screen
        // handling below, and an unknown name throws before any screen opens.
        String flow = option("flow", "card");
        switch (flow) {
            case "card" -> host.payWithNewCard(true);
            case "save" -> host.saveCard();
            case "sbusiness" -> host.payWithSBusinessCard();
            case "bundle" -> host.startWithBundle(null);
            case "token" -> host.payWithSavedCard(savedCard());
            case "paypal" -> host.payWithPayPal();
            case "paytrail" -> host.payWithPaytrail();
            case "wallet" -> {
                payWithWallet(host, MobileWallet.valueOf(option("wallet", "VIPPS")));
                return;
            }
            default -> throw new IllegalArgumentException("unknown flow " + flow);
        }
        // PayPal and Paytrail open a web page straight away with no card form, so following the
        // page's link is their whole flow.
        if (flow.equals("paypal") || flow.equals("paytrail")) {
            Class<? extends BaseWebViewActivity> screen = flow.equals("paypal") ? PayPalActivity.class : PaytrailActivity.class;
            Sdk.answerPage(Sdk.open(host, screen), option("choice", "approve"));
            return;
        }
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        // The saved-card form or the new-card form is filled; when it refuses the input it has
        // printed why and the run stops there.
        if (flow.equals("token") ? !paySavedCard(screen) : !payNewCard(screen)) return;
        // After the pay click the card screen either finishes or starts ThreeDSecureActivity for
        // result, which decides whether a 3-D Secure page must be answered; await gives up after
        // 15 seconds.
        Sdk.await(() -> screen.activity.isFinishing() || shadowOf(screen.activity).peekNextStartedActivityForResult() != null);
        if (!screen.activity.isFinishing()) {
            Sdk.Screen<ThreeDSecureActivity> page = Sdk.open(screen.activity, ThreeDSecureActivity.class);
            // The link is taken from the page HTML the 3-D Secure screen holds, and the page
            // result goes back to the card screen so it can finish.
            Sdk.follow(page.activity.mHtml, option("choice", "approve"), page.activity.webView);
            page.returnResult();
        }
        // Handing the card screen's result to the host makes show print it.
        screen.returnResult();
    }

    /** The wallet app is installed unless -DwalletInstalled=false; -Dchoice=cancel leaves it unpaid. */
    static void payWithWallet(MerchantActivity host, MobileWallet wallet) throws Exception {
        // The scheme is the lower-cased name with any "_test" removed, the same one walletUrl
        // builds, so the wallet intent reaches the installed app.
        if (Boolean.parseBoolean(option("walletInstalled", "true"))) WalletApp.install(wallet, wallet.name().toLowerCase(Locale.ROOT).replace("_test", ""));
        // A false answer from initiateMobileWallet is printed here; without an installed app the
        // start may still be accepted and fail later in the app switch screen.
        if (!host.payWithWallet(wallet)) {
            System.out.println("Result: initiateMobileWallet refused: the " + wallet + " app is not installed");
            return;
        }
        ActivityController<Activity> appSwitch = Sdk.openAppSwitch();
        // Waits for whichever comes first: a failure callback setting the result, or the app
        // switch screen starting the wallet intent.
        Sdk.await(() -> host.result != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A failure was already printed by show, so there is no wallet to answer.
        if (host.result != null) return;
        Intent opened = Sdk.awaitWalletOpened();
        // "cancel" returns to the app switch screen without a redirect, giving the interrupted
        // callback; any other choice pays and redirects.
        if (option("choice", "pay").equals("cancel")) {
            appSwitch.pause().resume();
            Sdk.idle();
        } else {
            Sdk.payInWallet(opened, appSwitch);
        }
    }

    static boolean payNewCard(Sdk.Screen<PiaActivity> screen) {
        // The form is found by its fragment tag; Sdk.type idles the looper after each field, so
        // validation has run before the button is checked.
        ManualEntryFragment form = (ManualEntryFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("TAG_CARD_FORM_FRAGMENT");
        Sdk.type(form.cardNumberField, option("card", "4111111111111111"));
        Sdk.type(form.expiryDateField, option("expiry", "12/30"));
        Sdk.type(form.cvcField, option("cvc", "123"));
        form.saveCardSwitch.setChecked(Boolean.parseBoolean(option("saveCard", "false")));
        // A disabled pay button means some field failed validation; each field's error is printed,
        // null for fields that passed.
        if (!form.actionButton.isEnabled()) {
            System.out.println("The form refuses the input: card " + form.cardNumberField.getError()
                    + ", expiry " + form.expiryDateField.getError() + ", security code " + form.cvcField.getError());
            return false;
        }
        form.actionButton.performClick();
        return true;
    }

    static TokenCardInfo savedCard() {
        // CVC counts as required when -Dcvc is non-empty, so -Dcvc= with an empty value gives a
        // card without one.
        return new TokenCardInfo(option("token", "4111111111111111"), SchemeType.valueOf(option("scheme", "VISA")),
                option("expiry", "12/30"), !option("cvc", "123").isEmpty(), Boolean.parseBoolean(option("systemAuth", "false")));
    }

    /** Pays with the saved card; with -DsystemAuth=true the device's lock screen is set and confirmed. */
    static boolean paySavedCard(Sdk.Screen<PiaActivity> screen) {
        TokenizedCardFragment form = (TokenizedCardFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("TAG_TOKENIZED_CARD_FRAGMENT");
        KeyguardManager keyguard = (KeyguardManager) screen.activity.getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard and device let the screen ask for the lock screen when the card needs
        // system authentication.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        if (form.cardInfo.getCVCRequired()) Sdk.type(form.cvcEditText, option("cvc", "123"));
        if (!form.payButton.isEnabled()) {
            System.out.println("The form refuses the card: " + form.expiresLabel.getText() + ", security code " + form.cvcEditText.getError());
            return false;
        }
        form.payButton.performClick();
        // With system authentication and no CVC, the click starts the lock-screen confirmation for
        // result; answering RESULT_OK and pausing then resuming the screen lets it go on to pay.
        if (form.cardInfo.isSystemAuthRequired() && !form.cardInfo.getCVCRequired()) {
            shadowOf(screen.activity).receiveResult(shadowOf(screen.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            screen.controller.pause().resume();
        }
        return true;
    }
}
