/*
 * Base for SDK fragments: it attaches the presenter in onResume, detaches it in onStop, and shows
 * modal alert dialogs whose buttons forward to BaseActivity.DialogActions.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import eu.quamera.pia.PiaInterfaceConfiguration;

public abstract class BaseFragment extends Fragment implements ProgressView {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called in onResume and onStop, so subclasses must return a presenter by then.
     */
    public abstract pia.base.PiaPresenter getPresenter();

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().attachView(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        getPresenter().detachView();
    }


    /**
     * The title and negative button are optional and skipped when null. The dialog is not
     * cancelable, so it closes only through a button, which calls the listener.
     */
    public final void showDialog(final String title, final String message, final String positiveButton, final String negativeButton, final BaseActivity.DialogActions listener) {
        // Any exception while building, showing or styling the dialog is swallowed, so a failure
        // shows nothing and calls no callback.
        try {
            final AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
            if (title != null) {
                alertDlg.setTitle(title);
            }
            alertDlg.setMessage(message);
            alertDlg.setCancelable(false);
            alertDlg.setPositiveButton(positiveButton, new PositiveClickListener(listener));
            if (negativeButton != null) {
                alertDlg.setNegativeButton(negativeButton, new NegativeClickListener(listener));
            }
            final Dialog dlg = alertDlg.create();

            // The typefaces are set after show() because the title, message and button views are
            // only found in the window once it is shown.
            dlg.show();

            // Styling happens only when a label font is configured. The same font is applied to
            // the title, the message and both buttons.
            if (dlg.getWindow() != null && PiaInterfaceConfiguration.getInstance().getLabelFont() != null) {
                final TextView alertTitle = dlg.getWindow().findViewById(androidx.appcompat.R.id.alertTitle);
                alertTitle.setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());

                final TextView alertMessage = dlg.getWindow().findViewById(android.R.id.message);
                alertMessage.setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());

                final Button positiveButtonButton = dlg.getWindow().findViewById(android.R.id.button1);
                positiveButtonButton.setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());

                final Button negativeButtonButton = dlg.getWindow().findViewById(android.R.id.button2);
                negativeButtonButton.setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
            }


        } catch (final Exception ignored) {
        }
    }
}
