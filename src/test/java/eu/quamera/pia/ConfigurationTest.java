/*
 * Robolectric tests that set process-wide SDK state and then open SDK screens through the example
 * host to check that the settings reach the views. The state covers registered themes, the
 * PiaInterfaceConfiguration singleton and the progress indicator. Themes and interface
 * configuration outlive a single test, so reset runs after each test to keep one test's settings
 * from reaching the next. In each test the configuration is set before the screen is opened, and
 * results travel back through the host by returning each screen's result in turn.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import dialog.PlatformProgressDialogFragment;
import dialog.ProgressDialogFragment;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.PiaLanguage;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.themes.NetsTheme;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;
import eu.quamera.pia.ui.themes.PiaSDKTheme;
import eu.quamera.pia.utils.FileLogger;
import eu.quamera.pia.utils.validator.PayButtonTextLabelOption;
import eu.quamera.pia.wallets.PiASDK;
import example.MerchantActivity;
import example.Sdk;
import manualentry.ManualEntryFragment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /**
     * Clears registered themes and puts back every interface setting the tests change: the PAY
     * label, the save-card option, and null corner radius, logo and language, so later tests don't
     * inherit them.
     */
    @After
    public void reset() {
        PiASDK.INSTANCE.getThemes().clear();
        PiaInterfaceConfiguration configuration = PiaInterfaceConfiguration.getInstance();
        configuration.setPayButtonText(PayButtonTextLabelOption.PAY);
        configuration.setDisableSaveCardOption(false);
        configuration.setFieldRoundCorner(null);
        configuration.setLogoDrawable(null);
        configuration.setPiaLanguage(null);
    }

    /**
     * payWithNewCard runs first so there is a started PiaActivity for Sdk.open to open; the
     * manual-entry form is then looked up inside it through CardPaymentTest.form.
     */
    static ManualEntryFragment openForm(MerchantActivity host) {
        host.payWithNewCard(true);
        return CardPaymentTest.form(Sdk.open(host, PiaActivity.class).activity);
    }

    @Test
    public void themeOfTheCurrentModeColoursTheForm() {
        MerchantActivity host = Sdk.host();
        // The stock dark theme is first checked to use the dark_light_gray_color resource as its
        // background, then a dark theme is built from it and its background is overridden with
        // magenta.
        PiaSDKTheme dark = PiaSDK.netsStandardThemeForUIMode(Configuration.UI_MODE_NIGHT_YES, host);
        assertEquals(ContextCompat.getColor(host, R.color.dark_light_gray_color), dark.getBackgroundColor());
        PiaSDKTheme theme = ((NetsTheme) dark).darkNetsTheme(host);
        theme.setBackgroundColor(Color.MAGENTA);
        // The theme is registered under the night bits of the host's current uiMode (uiMode &
        // UI_MODE_NIGHT_MASK), so it is the one that applies whatever mode the test device is in,
        // and the form background must then be magenta.
        PiaSDK.setThemeForUIMode(theme, host.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        ManualEntryFragment form = openForm(host);
        assertEquals(Color.MAGENTA, ((ColorDrawable) form.cardFormLayout.getBackground()).getColor());
    }

    @Test
    public void interfaceConfigurationReachesTheScreens() {
        PiaInterfaceConfiguration configuration = PiaInterfaceConfiguration.getInstance();
        // Every setting is moved away from its reset value, so each assertion below can only pass
        // if that setting reached the screen.
        configuration.setPayButtonText(PayButtonTextLabelOption.RESERVE);
        configuration.setDisableSaveCardOption(true);
        configuration.setFieldRoundCorner(1000);
        configuration.setLogoDrawable(new ColorDrawable(Color.RED));
        configuration.setPiaLanguage(PiaLanguage.SWEDISH);
        ManualEntryFragment form = openForm(Sdk.host());
        // RESERVE together with Swedish gives the Swedish reserve label, followed by the amount
        // and currency of the host's order, 10.50 EUR.
        assertEquals("Reservera 10.50 EUR", form.actionButton.getText().toString());
        assertEquals(View.GONE, form.saveCardLayout.getVisibility());
        // measure gives the field a height to compare against; the test expects a 1000 corner
        // radius to come out as exactly half that height, with zero tolerance.
        form.cvcField.measure(0, 0);
        assertEquals(form.cvcField.getMeasuredHeight() / 2, ((GradientDrawable) form.cvcField.getBackground()).getCornerRadius(), 0);
        PiaActivity activity = (PiaActivity) form.getActivity();
        // The logo drawable set above is expected as the image of the toolbar's left view.
        assertTrue(((ImageView) activity.toolbar.leftView).getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void webScreenBarTakesTheThemeAndCancels() {
        MerchantActivity host = Sdk.host();
        // The web-view bar colours are set on a dark theme built from the standard light-mode
        // theme, which is registered for the current night mode as in the first test.
        PiaSDKTheme theme = ((NetsTheme) PiaSDK.netsStandardThemeForUIMode(Configuration.UI_MODE_NIGHT_NO, host)).darkNetsTheme(host);
        theme.setWebViewNavigationBarColor(Color.YELLOW);
        theme.setWebViewNavigationBarItemsColor(Color.BLUE);
        PiaSDK.setThemeForUIMode(theme, host.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        host.payWithNewCard(true);
        // A card number made from the 3-D Secure prefix sends the payment through a 3-D Secure
        // page, which is then opened as a screen of its own.
        Sdk.Screen<PiaActivity> card = CardPaymentTest.pay(host, Sdk.THREE_D_SECURE_PREFIX + "0000000002", "123");
        Sdk.Screen<ThreeDSecureActivity> page = Sdk.open(card.activity, ThreeDSecureActivity.class);
        assertEquals(Color.YELLOW, ((ColorDrawable) page.activity.toolbar.getBackground()).getColor());
        TextView cancel = (TextView) page.activity.toolbar.rightView;
        assertEquals(Color.BLUE, cancel.getCurrentTextColor());
        // The cancel click only becomes the host's Cancellation with reason "User cancelled" after
        // the web page's result is handed to the card screen and then the card screen's result to
        // the host, innermost first.
        cancel.performClick();
        page.returnResult();
        card.returnResult();
        assertEquals("User cancelled", ((ProcessResult.Cancellation) host.result).getReason());
    }

    @Test
    public void progressIndicatorOnBothActivityKinds() {
        // On the host the indicator is a ProgressDialogFragment, and the looper has to be idled
        // before isAdded reflects both the add and the dismiss.
        PiaSDK.addProgressIndicator(Sdk.host());
        Sdk.idle();
        ProgressDialogFragment dialog = (ProgressDialogFragment) PiaSDK.progressIndicator;
        assertTrue(dialog.isAdded());
        PiaSDK.dismissProgressIndicator();
        Sdk.idle();
        assertFalse(dialog.isAdded());

        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        PiaSDK.addProgressIndicator(plain.get());
        // A plain platform Activity gets a PlatformProgressDialogFragment instead.
        PlatformProgressDialogFragment platform = (PlatformProgressDialogFragment) PiaSDK.progressIndicator;
        // Dismissing while the activity is paused only sets dismissRequested; the fragment is gone
        // only after resume and an idle looper.
        plain.pause();
        PiaSDK.dismissProgressIndicator();
        assertTrue(platform.dismissRequested);
        plain.resume();
        Sdk.idle();
        assertFalse(platform.isAdded());
    }

    @Test
    public void errorMessagesComeFromTheResources() {
        Activity context = Sdk.host();
        // Both messages are read from resources by error code; REDIRECT_URL_NULL gives the generic
        // retry message.
        assertEquals("The payment was denied by 3-D Secure.", new PiaError(PiaErrorCode.DENIED_BY_3DS).getMessage(context));
        assertEquals("Something went wrong. Please try again.", new PiaError(PiaErrorCode.REDIRECT_URL_NULL).getMessage(context));
    }

    @Test
    public void fileLoggerKeepsOnlyTodaysFile() throws Exception {
        Activity context = Sdk.host();
        // The older dated file in PiaLogs must be deleted by initLoggerDir, and the single log
        // call must leave exactly one file, whose text ends with the tag, a colon and the message.
        File dir = new File(context.getFilesDir(), "PiaLogs");
        dir.mkdirs();
        File old = new File(dir, "Pia_2000_01_01.txt");
        Files.writeString(old.toPath(), "old");
        FileLogger.initLoggerDir(context);
        assertFalse(old.exists());
        FileLogger.log("Tag", "App Switching", "opened");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(Files.readString(files[0].toPath()).endsWith(" Tag: opened\n"));
    }

    @Test
    public void xamarinFactoryTagsThePlatform() {
        // The Xamarin contract factory must return a contract, and afterwards the platform tag
        // must end in ";native?Xamarin".
        assertTrue(PiaSDK.paytrailPaymentActivityContractXamarin() != null);
        assertTrue(PiaSDK.platformTag().endsWith(";native?Xamarin"));
    }
}
