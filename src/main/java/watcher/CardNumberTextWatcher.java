/*
 * Keeps the card number grouped as the detected brand's cards print it (at most 19 digits), tells
 * the listener of each change, and moves on once the number has the brand's full length.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import card.CardBrand;
import detection.CardNumberUtils;
import eu.quamera.pia.utils.StringUtils;
import input.CvcInputListener;

public class CardNumberTextWatcher implements TextWatcher {
    private final CvcInputListener listener;
    private final EditText field;
    /**
     * setText below fires afterTextChanged again synchronously. The flag makes that nested call
     * return at once, so the text is not reformatted recursively.
     */
    private boolean editing;

    public CardNumberTextWatcher(CvcInputListener listener, EditText field) {
        this.listener = listener;
        this.field = field;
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
        // The 19-digit cap is applied before brand detection, so extra digits never affect which
        // brand is chosen.
        if (digits.length() > 19) digits = digits.substring(0, 19);
        CardBrand brand = CardBrand.fromNumber(digits);
        String formatted = CardNumberUtils.formatNumber(digits, true, brand);
        if (!formatted.equals(editable.toString())) {
            editing = true;
            field.setText(formatted);
            // After a reformat the cursor goes to the end, even if the edit was made in the middle
            // of the number.
            field.setSelection(formatted.length());
            editing = false;
        }
        // The listener receives the formatted text read back from the field, on every change,
        // including changes that needed no reformatting.
        listener.onCardNumberChanged(field.getText().toString());
        int[] lengths = brand.validLengths;
        // Focus moves only at the last length the brand lists. For example, with lengths {16, 19},
        // 16 digits stay put and 19 move on; an empty list never moves focus.
        if (lengths.length > 0 && digits.length() == lengths[lengths.length - 1]) {
            listener.focusNextField();
        }
    }
}
