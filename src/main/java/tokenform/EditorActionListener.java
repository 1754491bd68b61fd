/*
 * Listens for editor actions on the tokenized card form and turns search, done or Enter into a
 * submit through the fragment's presenter.
 */
package tokenform;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Submission fired up with IME_SEARCH, IME_DONE or the Enter key.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final TokenizedCardFragment host;

    public EditorActionListener(TokenizedCardFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME search and done are tested first and short-circuit, so the event, when there is one,
        // is read only for other action ids.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            TokenizedCardPresenter presenter = host.presenter;
            ((TokenizedCardFragment) presenter.view).requestDeviceAuth();
            return true;
        }
        return false;
    }
}
