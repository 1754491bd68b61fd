/*
 * Keeps the expiry date as "MM/YY" (the slash after the month, at most four digits), tells the
 * listener of each change, and moves on once the date is complete.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;

import eu.quamera.pia.utils.StringUtils;
import input.CvcInputListener;

public class ExpiryDateTextWatcher implements TextWatcher {
    private final CvcInputListener listener;
    private boolean editing;

    public ExpiryDateTextWatcher(CvcInputListener listener) {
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
        if (editing) return;
        String digits = StringUtils.cleanPatternFromContent(editable.toString());
        if (digits.length() > 4) digits = digits.substring(0, 4);
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(editable.toString())) {
            editing = true;
            editable.replace(0, editable.length(), formatted);
            editing = false;
        }
        listener.onCardNumberChanged(editable.toString());
        if (digits.length() == 4) {
            listener.focusNextField();
        }
    }
}
