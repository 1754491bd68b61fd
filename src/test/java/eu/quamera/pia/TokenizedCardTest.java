/*
 * Robolectric tests of paying with a saved card. The host starts a payment for a TokenCardInfo,
 * the test drives the tokenized-card fragment inside PiaActivity, waits for the activity to finish
 * and hands its result back to the host, whose result is then checked. The cases cover masking,
 * expiry status, security-code length, cards without a code, skipped confirmation, lock-screen
 * confirmation and starting from a bundle. The skip-confirmation flag and the label font live in
 * the PiaInterfaceConfiguration singleton, so confirmAgain resets both after each test.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.SchemeType;
import eu.quamera.pia.data.model.TokenCardInfo;
import eu.quamera.pia.ui.main.PiaActivity;
import example.MerchantActivity;
import example.Sdk;
import tokenform.TokenizedCardFragment;

@RunWith(RobolectricTestRunner.class)
public class TokenizedCardTest {

    static final String VISA = "4111111111111111";

    @After
    public void confirmAgain() {
        PiaInterfaceConfiguration.getInstance().setSkipConfirmationSelected(false);
        PiaInterfaceConfiguration.getInstance().setLabelFont(null);
    }

    /**
     * Months are added through Calendar so year rollover is handled, then the result is formatted
     * as MM/YY with the zero-based month plus one; 24 months ahead gives the same month two years
     * later.
     */
    static String expiryInMonths(int months) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, months);
        return String.format(Locale.ROOT, "%02d/%02d", date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR) % 100);
    }

    /**
     * payWithSavedCard runs first so there is a started PiaActivity for Sdk.open to open.
     */
    static Sdk.Screen<PiaActivity> open(MerchantActivity host, TokenCardInfo card) {
        host.payWithSavedCard(card);
        return Sdk.open(host, PiaActivity.class);
    }

    /**
     * Looks the fragment up by its tag in PiaActivity's support fragment manager; the result is
     * null if no fragment is shown under that tag.
     */
    static TokenizedCardFragment form(Sdk.Screen<PiaActivity> screen) {
        return (TokenizedCardFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("TAG_TOKENIZED_CARD_FRAGMENT");
    }

    /**
     * The result is handed back only after PiaActivity is finishing, so the host receives the
     * finished screen's result.
     */
    static void awaitEnd(Sdk.Screen<PiaActivity> screen) {
        Sdk.await(screen.activity::isFinishing);
        screen.returnResult();
    }

    @Test
    public void savedCardWithSecurityCodePays() {
        MerchantActivity host = Sdk.host();
        Sdk.Screen<PiaActivity> screen = open(host, new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), true));
        TokenizedCardFragment form = form(screen);
        assertEquals("XXXX XXXX XXXX 1111", form.maskedCardText.getText().toString());
        Sdk.type(form.cvcEditText, "123");
        form.payButton.performClick();
        awaitEnd(screen);
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Success);
    }

    @Test
    public void refusedSecurityCodeFails() {
        MerchantActivity host = Sdk.host();
        // An Amex number sent under the Visa scheme with a 3-digit code is expected to end the
        // payment in Failure.
        Sdk.Screen<PiaActivity> screen = open(host, new TokenCardInfo("378282246310005", SchemeType.VISA, expiryInMonths(24), true));
        Sdk.type(form(screen).cvcEditText, "123");
        form(screen).payButton.performClick();
        awaitEnd(screen);
        assertTrue(host.result.toString(), host.result instanceof ProcessResult.Failure);
    }

    @Test
    public void expiryStatusFollowsTheDate() {
        // A long-past date shows Expired, one month ahead shows Expires soon, and two years ahead
        // shows plain Expires; the error icon is hidden only in the last case. For an expired
        // card, Pay stays disabled even after a code is typed.
        String[][] cases = {{"01/20", "Expired"}, {expiryInMonths(1), "Expires soon"}, {expiryInMonths(24), "Expires"}};
        for (String[] expiry : cases) {
            TokenizedCardFragment form = form(open(Sdk.host(), new TokenCardInfo(VISA, SchemeType.VISA, expiry[0], true)));
            TextView label = form.expiresLabel;
            assertEquals(expiry[1], label.getText().toString());
            View icon = form.getView().findViewById(R.id.expired_error_icon);
            assertEquals(expiry[1], expiry[1].equals("Expires") ? View.GONE : View.VISIBLE, icon.getVisibility());
            if (expiry[1].equals("Expired")) {
                Sdk.type(form.cvcEditText, "123");
                assertFalse(form.payButton.isEnabled());
            }
        }
    }

    @Test
    public void wrongSecurityCodeLengthKeepsPayDisabled() {
        TokenizedCardFragment form = form(open(Sdk.host(), new TokenCardInfo("378282246310005", SchemeType.AMEX, expiryInMonths(24), true)));
        // An Amex card labels the code CID and needs 4 digits, so typing 3 keeps Pay disabled.
        assertEquals("Security code (CID)", form.cvcInfoText.getText().toString());
        Sdk.type(form.cvcEditText, "123");
        assertFalse(form.payButton.isEnabled());
        Sdk.type(form.cvcEditText, "1234");
        assertTrue(form.payButton.isEnabled());
    }

    @Test
    public void cardWithoutSecurityCodePaysWithoutOne() {
        MerchantActivity host = Sdk.host();
        Sdk.Screen<PiaActivity> screen = open(host, new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), false));
        TokenizedCardFragment form = form(screen);
        // With the fourth TokenCardInfo argument false, the code field is gone and Pay is enabled
        // at once.
        assertEquals(View.GONE, form.secCodeLayout.getVisibility());
        assertTrue(form.payButton.isEnabled());
        form.payButton.performClick();
        awaitEnd(screen);
        assertTrue(host.result instanceof ProcessResult.Success);
    }

    @Test
    public void skippedConfirmationPaysAtOnce() {
        PiaInterfaceConfiguration.getInstance().setSkipConfirmationSelected(true);
        MerchantActivity host = Sdk.host();
        Sdk.Screen<PiaActivity> screen = open(host, new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), false));
        // With confirmation skipped, the Pay button is invisible and the payment runs without a
        // click.
        assertEquals(View.INVISIBLE, form(screen).payButton.getVisibility());
        awaitEnd(screen);
        assertTrue(host.result instanceof ProcessResult.Success);
    }

    @Test
    public void skippedConfirmationWaitsForTheLockScreen() {
        PiaInterfaceConfiguration.getInstance().setSkipConfirmationSelected(true);
        MerchantActivity host = Sdk.host();
        KeyguardManager keyguard = (KeyguardManager) host.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is made secure and the card gets a fifth argument of true. With
        // confirmation skipped, no dialog is shown and a credential screen is started. The test
        // answers it with RESULT_OK and then pauses and resumes the activity before the payment
        // completes.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        Sdk.Screen<PiaActivity> screen = open(host, new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), false, true));
        Sdk.idle();
        assertNull(ShadowDialog.getLatestDialog());
        android.content.Intent lock = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        shadowOf(screen.activity).receiveResult(lock, Activity.RESULT_OK, null);
        screen.controller.pause().resume();
        awaitEnd(screen);
        assertTrue(host.result instanceof ProcessResult.Success);
    }

    @Test
    public void lockScreenConfirmation() {
        KeyguardManager keyguard = (KeyguardManager) Sdk.host().getSystemService(Context.KEYGUARD_SERVICE);
        // Runs once with the credential confirmed and once with it cancelled, resetting the
        // keyguard shadows and using a fresh host each round. Pay starts
        // ACTION_CONFIRM_DEVICE_CREDENTIAL, and a cancelled result shows a "Verification not
        // completed" dialog instead of paying.
        for (boolean confirmed : new boolean[]{true, false}) {
            shadowOf(keyguard).setIsKeyguardSecure(true);
            shadowOf(keyguard).setIsDeviceSecure(true);
            MerchantActivity host = Sdk.host();
            Sdk.Screen<PiaActivity> screen = open(host, new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), false, true));
            form(screen).payButton.performClick();
            android.content.Intent lock = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, lock.getAction());
            shadowOf(screen.activity).receiveResult(lock, confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            screen.controller.pause().resume();
            if (confirmed) {
                awaitEnd(screen);
                assertTrue(host.result instanceof ProcessResult.Success);
            } else {
                Sdk.idle();
                assertEquals("Verification not completed", title(ShadowDialog.getLatestDialog()));
            }
        }
        // Without a secure lock screen, Pay shows a "Protect your card" dialog instead, and its
        // title uses the configured label font.
        shadowOf(keyguard).setIsKeyguardSecure(false);
        PiaInterfaceConfiguration.getInstance().setLabelFont(Typeface.MONOSPACE);
        Sdk.Screen<PiaActivity> screen = open(Sdk.host(), new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), false, true));
        form(screen).payButton.performClick();
        Sdk.idle();
        assertEquals("Protect your card", title(ShadowDialog.getLatestDialog()));
        assertEquals(Typeface.MONOSPACE, ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getTypeface());
    }

    /**
     * Reads the title text through the AppCompat alertTitle view id, so it works only on dialogs
     * that contain that view.
     */
    static String title(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void bundleStartPaysWithTheSavedCard() {
        MerchantActivity host = Sdk.host();
        // A start from a bundle delivers a PiaResult to the host, and its isSuccess must be true.
        host.startWithBundle(new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), true));
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        Sdk.type(form(screen).cvcEditText, "123");
        form(screen).payButton.performClick();
        awaitEnd(screen);
        assertTrue(((PiaResult) host.result).isSuccess());
    }

    @Test
    public void missingSavedCardIsRefused() {
        MerchantActivity host = Sdk.host();
        host.startWithBundle(new TokenCardInfo(VISA, SchemeType.VISA, expiryInMonths(24), true));
        // The saved-card extra is removed from the intent the host started, and building
        // PiaActivity from that intent must throw IllegalArgumentException with this message.
        android.content.Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        intent.removeExtra(PiaSDK.BUNDLE_TOKEN_CARD_INFO);
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> org.robolectric.Robolectric.buildActivity(PiaActivity.class, intent).setup());
        assertEquals("Tokenized card info is missing", error.getMessage());
    }
}
