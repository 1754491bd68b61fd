/*
 * Drives a card entry form: it checks the number, expiry and CVC fields with their validators,
 * tracks which field has focus, and tells the view which fields pass and when submit may be
 * enabled. onFocusChange keeps focusIndex in step with the focused field, onCardNumberChanged
 * reacts to edits, and focusNextField moves focus in a cycle to the next failing field.
 * fieldsLocked is set once every field passes and is cleared by the next change. detachView leaves
 * view null, and only onFocusChange, isFieldValid and setButtonEnabled check for that.
 */
package cardform;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

import pia.base.PiaPresenter;
import pia.base.PiaView;

import app.validation.CardLengthChecker;
import app.validation.ExpiryDateValidator;
import app.validation.LuhnValidator;
import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.R;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.network.model.Card;
import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.StringUtils;
import card.CardBrand;
import config.FeatureFlags;
import config.PiaMode;
import input.CvcInputListener;

public final class CardFormPresenter implements PiaPresenter, CvcInputListener, View.OnFocusChangeListener {
    public final LuhnValidator cardNumberValidator;
    public final CardLengthChecker cvcValidator;
    public final ExpiryDateValidator expiryValidator;

    /**
     * Array order is the focus order; the CVC field exists only when FeatureFlags.cvcEnabled is
     * true.
     */
    public final int[] fieldIds = FeatureFlags.cvcEnabled
            ? new int[] { R.id.card_number_et, R.id.expiry_date_et, R.id.cvc_et }
            : new int[] { R.id.card_number_et, R.id.expiry_date_et };

    /**
     * Position in fieldIds, not a view id; setFocusIndex stores it without a range check.
     */
    public int focusIndex = 0;
    /**
     * True only after focusNextField found every field valid and enabled submit.
     */
    public boolean fieldsLocked = false;

    public CardFormView view;
    public Card card;

    public CardFormPresenter(CardFormView view) {
        this.view = view;
        this.cardNumberValidator = new LuhnValidator();
        this.cvcValidator = new CardLengthChecker();
        this.expiryValidator = new ExpiryDateValidator();
    }

    @Override
    public void attachView(PiaView view) {
        this.view = (CardFormView) view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void pause() { }

    @Override
    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    @Override
    public void onCardNumberChanged(String value) {
        if(fieldsLocked) { //A change after all fields were valid disables submit again
            view.setSubmitEnabled(false);
        }

        // Cleared on every change, so submit is enabled again only after another full pass in
        // focusNextField.
        fieldsLocked = false;

        view.setFocusedField(fieldIds[focusIndex]);

        if(fieldIds[focusIndex] == R.id.card_number_et) {
            // The brand is detected from the cleaned text, so the field's display pattern does not
            // affect it.
            CardBrand type = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(value));

            // When paying with a new card, the save-card option is shown only if configuration
            // allows it and the brand is not Maestro; in other modes a Maestro number gets an
            // error instead.
            if (PiaSDK.getInstance().getPiaMode() == PiaMode.PAY_WITH_NEW_CARD) {
                boolean saveCardAllowed = !PiaInterfaceConfiguration.getInstance().isDisableSaveCardOption()
                        && type != CardBrand.MAESTRO;
                view.setSaveCardVisible(saveCardAllowed);
            } else {
                if(type == CardBrand.MAESTRO) {
                    view.showCardNumberError(R.string.pia_validation_msg_save_maestro_not_supported);
                }
            }

            // Runs after the Maestro check, so one change can send both errors to the view.
            if(CardScheme.Companion.excludesCard(type)) {
                view.showCardNumberError(R.string.pia_validation_msg_not_supported_card_number);
            }

            //update card brand icon
            view.showCardScheme(type);

            //Update validator to the new card type
            cvcValidator.validLengths = type.cvcLengths;

            view.showCvcError();
        }
    }

    @Override
    public void focusNextField() {
        boolean fieldValid = isFieldValid(fieldIds[focusIndex]);

        view.setFieldValid(fieldIds[focusIndex], fieldValid);

        if (fieldValid) {
            // Example with three fields, focusIndex 0, field 1 valid and field 2 not: tempIndex
            // goes 1, then 2, then breaks, so focus moves to the CVC field.
            int tempIndex = (focusIndex + 1) % fieldIds.length;
            while (tempIndex != focusIndex) {
                if (isFieldValid(fieldIds[tempIndex])) {
                    tempIndex = (tempIndex + 1) % fieldIds.length;
                    continue;
                }
                break; // We have encountered a field to focus on, stop iterating
            }


            // tempIndex wraps back to focusIndex only when every other field passed, and the
            // current one passed above.
            if (tempIndex != focusIndex) {
                view.focusField(fieldIds[tempIndex]);
                focusIndex = tempIndex;
            } else {
                view.hideKeyboard();
                fieldsLocked = true;
                view.setSubmitEnabled(true);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (view == null) {
            return;
        }

        // Only gaining focus updates focusIndex; an id missing from fieldIds leaves it unchanged.
        if(hasFocus) {
            for (int i = 0; i < fieldIds.length; i++) {
                if (fieldIds[i] == v.getId()) {
                    focusIndex = i;
                }
            }
            view.setFieldFocused((EditText) v, hasFocus);

        }

        boolean valid = isFieldValid(v.getId());
        // Skips only a newly focused field that fails and is empty, so entering a blank field
        // shows no error while leaving a field always shows its state.
        if (valid
                || (hasFocus && !((EditText) v).getText().toString().isEmpty())
                || !hasFocus) {
            view.setFieldValid(v.getId(), valid);
        }
    }

    /**
     * Returns false when there is no view or the id is unknown; the CVC field always passes when
     * that feature is off.
     */
    public boolean isFieldValid(int fieldId) {
        CardFormView view = this.view;
        if (view == null) {
            return false;
        }

        if (fieldId == R.id.card_number_et) {
            // In SAVE_CARD mode a Maestro number fails even if it passes the Luhn check.
            if (PiaSDK.getInstance().getPiaMode() == PiaMode.SAVE_CARD) {
                if (CardBrand.fromNumber(
                        StringUtils.cleanPatternFromContent(view.getFieldText(R.id.card_number_et)))
                        == CardBrand.MAESTRO)
                    return false;
            }
            return cardNumberValidator.isValid(view.getFieldText(fieldId));
        } else if (fieldId == R.id.expiry_date_et) {
            return expiryValidator.isValidExpiry(view.getFieldText(fieldId));
        } else if (fieldId == R.id.cvc_et) {
            if(FeatureFlags.cvcEnabled) {
                return cvcValidator.isValidLength(view.getFieldText(fieldId));
            }
            return true;
        }

        return false;
    }

    /**
     * Stroke is 3 wide and uses the success or error colour from the host activity's theme.
     */
    public GradientDrawable createFieldBackground(int width, boolean valid) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(3);
        drawable.setColor(PiaTheme.getUiTheme(this.view.getHostActivity()).getTextFieldBackgroundColor());
        drawable.setStroke(3, valid
                ? PiaTheme.getUiTheme(this.view.getHostActivity()).getTextFieldSuccessColor()
                : PiaTheme.getUiTheme(this.view.getHostActivity()).getTextFieldErrorColor());

        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            int radius = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            // A configured radius is capped at half the width, with integer division: width 41 and
            // radius 30 give 20.
            if (radius >= width / 2) {
                drawable.setCornerRadius(width / 2);
            } else {
                drawable.setCornerRadius(radius);
            }
        }
        return drawable;
    }

    /**
     * Disabled buttons are drawn at half alpha; nothing happens without a view or button.
     */
    public void setButtonEnabled(PiaButton button, boolean enabled) {
        if (view == null || button == null) {
            return;
        }
        button.setAlpha(enabled ? 1.0f : 0.5f);
        button.setEnabled(enabled);
    }
}
