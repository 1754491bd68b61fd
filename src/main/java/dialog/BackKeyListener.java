/*
 * Dialog key listener that reports the back key as handled, so the dialog ignores it; other keys
 * pass through.
 */
package dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Disable the back button during processing
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
