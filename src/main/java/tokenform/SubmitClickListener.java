/*
 * Starts device authentication when the pay button is tapped.
 */
package tokenform;

import android.view.View;

/**
 * Submission fired up with touch on submission button.
 */
public final class SubmitClickListener implements View.OnClickListener {

    public final TokenizedCardFragment host;

    public SubmitClickListener(TokenizedCardFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the button is disabled, and it is disabled right after the
        // request, so repeated taps start only one authentication.
        if (host.payButton.isEnabled()) {
           host.requestDeviceAuth();

            // Disable the button to prevent further clicks
            host.payButton.setEnabled(false);
        }
    }
}
