/*
 * Checks the saved card's security code as it is typed and tells the form whether it may pay.
 */
package tokencard;

import android.widget.Button;

import app.validation.CardLengthChecker;
import eu.quamera.pia.data.model.TokenCardInfo;
import input.CvcInputListener;
import pia.base.PiaPresenter;
import pia.base.PiaView;

public final class TokenizedCardPresenter implements PiaPresenter, CvcInputListener {

    public TokenizedCardView view;
    public TokenCardInfo tokenCardInfo;
    public boolean cvcValid;
    /** The security-code lengths the card's brand accepts. */
    public final CardLengthChecker cvcValidator = new CardLengthChecker();

    public TokenizedCardPresenter(TokenizedCardView view) {
        this.view = view;
    }

    @Override
    public void onCvcTextChanged(String cvc) {
        cvcValid = cvcValidator.isValidLength(cvc);
        view.resetField();
        view.setPayButtonEnabled(cvcValid);
    }

    @Override
    public void validateCvc() {
        cvcValid = cvcValidator.isValidLength(view.getCvc());
        if (cvcValid) view.hideKeyboard();
        view.showValidation(cvcValid);
        view.setPayButtonEnabled(cvcValid);
    }

    /** A disabled button is drawn at half opacity; nothing happens without a view or button. */
    public void setButtonEnabled(Button button, boolean enabled) {
        if (view == null || button == null) return;
        button.setAlpha(enabled ? 1f : .5f);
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

    @Override
    public void pause() {
    }
}
