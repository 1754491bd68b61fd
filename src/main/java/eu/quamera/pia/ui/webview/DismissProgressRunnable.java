/*
 * Hides the SDK's global progress indicator when it is run.
 */
package eu.quamera.pia.ui.webview;

import eu.quamera.pia.PiaSDK;

/**
 * Runnable instance which is called to dismiss the progress indicator
 * when the transaction failed.
 */
public final class DismissProgressRunnable implements Runnable {

    @Override
    public final void run() {
        PiaSDK.dismissProgressIndicator();
    }

}
