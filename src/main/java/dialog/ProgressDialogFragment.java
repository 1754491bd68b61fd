/*
 * Same full-screen progress spinner as the framework-based one, but built on the androidx
 * DialogFragment and using KeyBackDismissListener for the back key. A dismiss made before the
 * fragment is resumed only sets dismissRequested, and onResume performs the real dismissal after
 * its base call. onCreateDialog builds the titleless layout, removes dimming, paints the spinner
 * background color, tints the spinner from the theme and centres it in a window filling the
 * screen.
 */
package dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import eu.quamera.pia.R;
import eu.quamera.pia.ui.themes.PiaTheme;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Once set it is not cleared here, so each later onResume dismisses again.
     */
    public boolean dismissRequested;

    @Override
    public final void onResume() {
        super.onResume();
        if (dismissRequested)
            super.dismiss();
    }

    @Override
    public final void dismiss() {
        if (isResumed()) {
            super.dismiss();
        } else {
            // Not resumed yet: cache the dismiss request and invoke dismiss later (in onResume)
            this.dismissRequested = true;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Requested before setContentView; adding content first would make the feature request
        // fail.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pia_custom_dialog_progress);
        // Resolved from the window after the content view is set, so the layout must contain this
        // id.
        ProgressBar progressBar = window.findViewById(R.id.progress_indicator_pb);
        dialog.setOnKeyListener(new KeyBackDismissListener());
        // Full screen without dimming, on the spinner background color
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.pia_spinner_background_color)));
        // Tint the spinner with the theme's toolbar color
        progressBar.getIndeterminateDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getToolbarColor(), PorterDuff.Mode.SRC_IN);
        // The spinner needs to be full screen and displayed in the center
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Gravity takes effect only after the modified attributes are written back to the window.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        return dialog;
    }
}
