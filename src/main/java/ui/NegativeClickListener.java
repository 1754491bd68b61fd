/*
 * Dialog button handler used by BaseFragment.showDialog for the negative button: it calls
 * onNegative when a listener is set, then cancels the dialog.
 */
package ui;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity.DialogActions listener;

    public NegativeClickListener(BaseActivity.DialogActions listener){
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (listener != null) {
            listener.onNegative();
        }
        dialog.cancel();
    }
}
