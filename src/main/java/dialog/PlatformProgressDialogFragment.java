/*
 * Full-screen progress spinner built on the framework DialogFragment, whose dismissal is deferred
 * until the fragment is resumed. dismiss either dismisses at once or sets dismissRequested, and
 * onResume checks that flag after the base call, so a request made while paused is carried out on
 * return. onCreateDialog builds a titleless dialog from the shared progress layout, blocks the
 * back key with BackKeyListener, fills the screen without dimming, and tints the centred spinner
 * with the theme's toolbar color.
 */
package dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import eu.quamera.pia.R;
import eu.quamera.pia.ui.themes.PiaTheme;

public class PlatformProgressDialogFragment extends DialogFragment {

    /**
     * Stays true once set; onResume dismisses whenever it finds it true.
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

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pia_custom_dialog_progress);
        // Looked up only after setContentView, since the layout is inflated there; the spinner id
        // must exist in it.
        ProgressBar progressBar =  window.findViewById( R.id.progress_indicator_pb);
        dialog.setOnKeyListener(new BackKeyListener());
        // Full screen without dimming, on the spinner background color
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.pia_spinner_background_color)));
        // Tint the spinner with the theme's toolbar color
        progressBar.getIndeterminateDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getToolbarColor(), PorterDuff.Mode.SRC_IN);
        // The spinner needs to be full screen and displayed in the center
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Gravity is applied by reading, changing and writing back the window attributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        return dialog;
    }
}
