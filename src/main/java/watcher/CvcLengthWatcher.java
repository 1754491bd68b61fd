/*
 * Keeps the security code at most cvcLength digits long, tells the listener of each change, and
 * validates and moves on once the code has that length.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;

import input.CvcInputListener;

public class CvcLengthWatcher implements TextWatcher {
    private final CvcInputListener listener;
    /**
     * The largest code length of the detected brand.
     */
    public int cvcLength = 4;

    public CvcLengthWatcher(CvcInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > cvcLength) {
            // The nested call after the deletion does the rest.
            editable.delete(cvcLength, editable.length());
            return;
        }
        String text = editable.toString();
        listener.onLengthChanged(text.length());
        listener.onCvcTextChanged(text);
        listener.onCardNumberChanged(text);
        if (text.length() == cvcLength) {
            listener.validateCvc();
            listener.focusNextField();
        }
    }
}
