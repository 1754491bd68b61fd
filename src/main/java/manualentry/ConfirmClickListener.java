/*
 * Action button handler that, while the button is enabled, calls submit() on the hosting PiaActivity
 * and then disables the button so that repeated taps are ignored.
 */
package manualentry;

import android.view.View;

import eu.quamera.pia.ui.main.PiaActivity;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ManualEntryFragment fragment;

    public ConfirmClickListener(ManualEntryFragment manualEntryFragment) {
        this.fragment = manualEntryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.fragment.actionButton.isEnabled()) {
            ((PiaActivity) this.fragment.host).submit();
            this.fragment.actionButton.setEnabled(false);
        }
    }
}
