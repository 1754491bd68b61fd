/*
 * Holds the 3-D Secure screen while it lives; the screen clears the reference when it stops.
 */
package presenter;

import eu.quamera.pia.ui.webview.ThreeDSecureActivity;

public class ThreeDSecurePresenter {
    public ThreeDSecureActivity activity;

    public ThreeDSecurePresenter(ThreeDSecureActivity activity) {
        this.activity = activity;
    }
}
