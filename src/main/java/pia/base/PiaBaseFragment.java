/*
 * Base fragment for payment screens that attaches its presenter on resume and detaches it on stop.
 * It also offers a non-cancellable alert dialog whose buttons reach a PaymentCallback through the
 * positive and negative click listeners. When a label font is configured, that font is applied to
 * the dialog's title, message and both buttons after the dialog is shown.
 */
package pia.base;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import eu.quamera.pia.PiaInterfaceConfiguration;

public abstract class PiaBaseFragment extends Fragment implements PiaView {
    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        getPresenter().attachView(this);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        getPresenter().detachView();
    }

    /**
     * The arguments are title, message, positive label and negative label; a null title or null
     * negative label leaves that part out. Any exception, including a failed view lookup or cast
     * during font styling, is swallowed, so the dialog may show unstyled or not at all.
     */
    public final void showDialog(String title, String message, String positiveLabel, String negativeLabel, PaymentCallback paymentCallback) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (title != null) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveLabel, new PositiveClickListener(paymentCallback));
            if (negativeLabel != null) {
                builder.setNegativeButton(negativeLabel, new NegativeClickListener(paymentCallback));
            }
            AlertDialog dialog = builder.create();
            dialog.show();
            // Styling runs after show() and looks the views up by the compat layout's ids in the
            // dialog's window; it is skipped when there is no window or no font.
            if (dialog.getWindow() != null && PiaInterfaceConfiguration.getInstance().getLabelFont() != null) {
                ((TextView) dialog.getWindow().findViewById(androidx.appcompat.R.id.alertTitle)).setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                ((TextView) dialog.getWindow().findViewById(android.R.id.message)).setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                ((Button) dialog.getWindow().findViewById(android.R.id.button1)).setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
                ((Button) dialog.getWindow().findViewById(android.R.id.button2)).setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
            }
        } catch (Exception ignored) {
        }
    }

    public abstract PiaPresenter getPresenter();
}
