/*
 * Runs the example host app under Robolectric against the gateway stand-in and plays its user:
 * it starts the flow given by -Dflow, types -Dcard, -Dexpiry and -Dcvc into the SDK's own fields,
 * presses the SDK's buttons, follows a 3-D Secure page's -Dchoice (approve or decline), and prints
 * the result the host receives. See README for the flows and their options.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;
import manualentry.ManualEntryFragment;

@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    static String option(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    @Test
    public void run() throws Exception {
        MerchantActivity host = Sdk.host();
        switch (option("flow", "card")) {
            case "card" -> host.payWithNewCard(true);
            case "save" -> host.saveCard();
            case "sbusiness" -> host.payWithSBusinessCard();
            case "bundle" -> host.startWithBundle(null);
            default -> throw new IllegalArgumentException("unknown flow " + option("flow", ""));
        }
        Sdk.Screen<PiaActivity> screen = Sdk.open(host, PiaActivity.class);
        ManualEntryFragment form = (ManualEntryFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("TAG_CARD_FORM_FRAGMENT");
        Sdk.type(form.cardNumberField, option("card", "4111111111111111"));
        Sdk.type(form.expiryDateField, option("expiry", "12/30"));
        Sdk.type(form.cvcField, option("cvc", "123"));
        form.saveCardSwitch.setChecked(Boolean.parseBoolean(option("saveCard", "false")));
        if (!form.actionButton.isEnabled()) {
            System.out.println("The form refuses the input: card " + form.cardNumberField.getError()
                    + ", expiry " + form.expiryDateField.getError() + ", security code " + form.cvcField.getError());
            return;
        }
        form.actionButton.performClick();
        Sdk.await(() -> screen.activity.isFinishing() || shadowOf(screen.activity).peekNextStartedActivityForResult() != null);
        if (!screen.activity.isFinishing()) {
            Sdk.Screen<ThreeDSecureActivity> page = Sdk.open(screen.activity, ThreeDSecureActivity.class);
            Sdk.follow(page.activity.mHtml, option("choice", "approve"), page.activity.webView);
            page.returnResult();
        }
        screen.returnResult();
    }
}
