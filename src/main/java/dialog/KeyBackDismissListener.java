/*
 * Dialog key listener that consumes the back key, so it never dismisses the dialog; other keys
 * pass through.
 */
package dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyBackDismissListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consume the back key so it cannot dismiss the dialog
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
