/*
 * Turns security-code input events into validity checks against the validator's accepted lengths,
 * then updates the fragment's field style and pay button. It assumes its view is a
 * TokenizedCardFragment, and detaching nulls the view, so setButtonEnabled stops acting.
 */
package tokenform;

import android.widget.Button;
import android.widget.EditText;

import pia.base.PiaPresenter;
import pia.base.PiaView;
import eu.quamera.pia.data.model.TokenCardInfo;
import input.CvcInputListener;
import util.KeyboardUtils;
import pia.validation.CardLengthValidator;

public final class TokenizedCardPresenter implements PiaPresenter, CvcInputListener {

    public TokenizedCardView view;
    public boolean cvcValid;
    public final CardLengthValidator validator;
    public TokenCardInfo cardInfo;

    /**
     * The view starts as the fragment, and the code stays invalid until the first check.
     */
    public TokenizedCardPresenter(TokenizedCardFragment fragment) {
        validator = new CardLengthValidator();
        cvcValid = false;
        view = fragment;
    }

    @Override
    public void onLengthChanged(int numberLength) {
    }

    /**
     * Runs on every text change: it checks the length, resets the field to its neutral style and
     * enables pay only for a valid length.
     */
    @Override
    public void onCvcTextChanged(String number) {
        cvcValid = validator.isValidLength(number);
        ((TokenizedCardFragment) view).resetFieldStyle();
        TokenizedCardFragment fragment = (TokenizedCardFragment) view;
        fragment.presenter.setButtonEnabled(fragment.payButton, cvcValid);
    }

    /**
     * Explicit check: the keyboard is hidden only when the code is valid, then the field shows a
     * success or error border.
     */
    @Override
    public void validateCvc() {
        EditText editText = ((TokenizedCardFragment) view).cvcEditText;
        cvcValid = validator.isValidLength(editText.getText().toString());
        if (cvcValid) {
            KeyboardUtils.hideKeyboard(((TokenizedCardFragment) view).getActivity());
        }
        ((TokenizedCardFragment) view).updateValidationState(cvcValid);
        TokenizedCardFragment fragment = (TokenizedCardFragment) view;
        fragment.presenter.setButtonEnabled(fragment.payButton, cvcValid);
    }

    @Override
    public void pause() {

    }

    /**
     * A disabled button is drawn at half opacity; nothing happens once the view is detached or the
     * button is null.
     */
    public void setButtonEnabled(Button button, boolean enabled) {
        if (view == null || button == null) {
            return;
        }

        if (enabled) {
            button.setAlpha(1f);
        } else {
            button.setAlpha(.5f);
        }
        button.setEnabled(enabled);
    }

    @Override
    public void attachView(PiaView view) {
        this.view = (TokenizedCardView) view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
