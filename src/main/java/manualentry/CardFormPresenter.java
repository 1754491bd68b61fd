/*
 * Drives the manual card entry form. It validates the card number, expiry date and optional CVC
 * fields, moves focus between them, and enables the action button only once every field passes.
 * Text changes arrive through onCardNumberChanged, focus changes through onFocusChange and advance
 * requests through focusNextField. All three read or update focusIndex, an index into fieldIds, so
 * that index must stay within the array. The view is cast to ManualEntryFragment throughout, and
 * after detachView nulls it, isFieldValid reports false.
 */
package manualentry;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pia.base.PiaPresenter;
import pia.base.PiaView;
import card.CardBrand;
import config.FeatureFlags;
import util.KeyboardUtils;
import config.PiaMode;
import input.CvcInputListener;
import pia.validation.CardLengthValidator;
import pia.validation.ExpiryDateValidator;
import pia.validation.LuhnValidator;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.R;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.network.model.Card;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.StringUtils;

public final class CardFormPresenter implements PiaPresenter, CvcInputListener, View.OnFocusChangeListener {
    public final LuhnValidator cardNumberValidator;
    public final CardLengthValidator cvcValidator;
    public final ExpiryDateValidator expiryDateValidator;
    /**
     * Position in fieldIds of the field being edited; 0 is the card number field.
     */
    public int focusIndex;
    /**
     * Order used for focus cycling. The CVC field is included only when the flag is on, so the
     * array has two or three entries, fixed when the presenter is built.
     */
    public final int[] fieldIds = FeatureFlags.cvcEnabled ? new int[]{R.id.card_number_et, R.id.expiry_date_et, R.id.cvc_et} : new int[]{R.id.card_number_et, R.id.expiry_date_et};
    /**
     * Set when focusNextField finds every field valid and enables the button; any later text
     * change clears it and disables the button again.
     */
    public boolean fieldsLocked = false;
    public Card card = null;
    public CardFormView view = null;

    @Override // pia.base.PiaPresenter
    public final void pause() {
    }

    public CardFormPresenter(ManualEntryFragment manualEntryFragment) {
        this.focusIndex = 0;
        this.view = manualEntryFragment;
        this.cardNumberValidator = new LuhnValidator();
        this.cvcValidator = new CardLengthValidator();
        this.expiryDateValidator = new ExpiryDateValidator();
    }

    @Override // pia.base.PiaPresenter
    public final void attachView(PiaView piaView) {
        this.view = (CardFormView) piaView;
    }

    @Override // pia.base.PiaPresenter
    public final void detachView() {
        this.view = null;
    }

    @Override // input.CvcInputListener
    public final void setFocusIndex(int index) {
        this.focusIndex = index;
    }

    @Override // input.CvcInputListener
    public final void onCardNumberChanged(String text) {
        // An edit after the form was complete may make it invalid, so the action button is
        // disabled before the checks run again.
        if (this.fieldsLocked) {
            ManualEntryFragment fragment = (ManualEntryFragment) this.view;
            fragment.presenter.setButtonEnabled(fragment.actionButton, false);
        }
        this.fieldsLocked = false;
        // Styling follows the focused field, which may differ from the one whose text changed; the
        // card checks below run only while the card number field has focus.
        ((ManualEntryFragment) this.view).setFieldFocusStyle(this.fieldIds[this.focusIndex]);
        if (this.fieldIds[this.focusIndex] == R.id.card_number_et) {
            CardBrand cardBrand = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(text));
            // Only pay-with-new-card mode has a save switch to adjust; in other modes a Maestro
            // number shows the save-not-supported error instead.
            if (PiaSDK.getInstance().getPiaMode() == PiaMode.PAY_WITH_NEW_CARD) {
                // The switch is usable only when saving is not disabled in configuration and the
                // brand is not Maestro. Otherwise it is unchecked and tinted with the off colour;
                // for example, typing a Maestro number in this mode turns saving off.
                boolean saveCardAllowed = !PiaInterfaceConfiguration.getInstance().isDisableSaveCardOption() && cardBrand != CardBrand.MAESTRO;
                ManualEntryFragment fragment = (ManualEntryFragment) this.view;
                fragment.saveCardSwitch.setClickable(saveCardAllowed);
                if (saveCardAllowed) {
                    fragment.updateSwitchColors(fragment.saveCardSwitch.isChecked());
                } else {
                    fragment.saveCardSwitch.setChecked(false);
                    fragment.saveCardSwitch.getTrackDrawable().setColorFilter(PiaTheme.getUiTheme(fragment.getActivity()).getSwitchOffTintColor(), PorterDuff.Mode.MULTIPLY);
                    fragment.saveCardSwitch.getThumbDrawable().setColorFilter(PiaTheme.getUiTheme(fragment.getActivity()).getSwitchOffTintColor(), PorterDuff.Mode.MULTIPLY);
                }
            } else if (cardBrand == CardBrand.MAESTRO) {
                ((ManualEntryFragment) this.view).showCardNumberError(R.string.pia_validation_msg_save_maestro_not_supported);
            }
            // Excluded schemes are checked separately from the Maestro rule, so this error can be
            // shown as well.
            if (CardScheme.Companion.excludesCard(cardBrand)) {
                ((ManualEntryFragment) this.view).showCardNumberError(R.string.pia_validation_msg_not_supported_card_number);
            }
            ((ManualEntryFragment) this.view).updateCardBrand(cardBrand);
            // CVC validity depends on the detected brand, so the allowed lengths are replaced
            // before the CVC error state is refreshed.
            this.cvcValidator.validLengths = cardBrand.cvcLengths;
            ((ManualEntryFragment) this.view).showCvcError();
        }
    }

    @Override // input.CvcInputListener
    public final void focusNextField() {
        // Advancing first marks the current field as valid or in error; if it is invalid, focus
        // stays where it is.
        int fieldId = this.fieldIds[this.focusIndex];
        boolean isFieldValid = isFieldValid(fieldId);
        ((ManualEntryFragment) this.view).setFieldError(fieldId, isFieldValid);
        if (isFieldValid) {
            // first invalid field after the focused one, wrapping around
            int nextIndex = -1;
            // For example, with three fields and focusIndex 1, the loop checks index 2 and then 0,
            // and stops on reaching 1, so every other field is tried once.
            for (int index = (this.focusIndex + 1) % this.fieldIds.length; index != this.focusIndex; index = (index + 1) % this.fieldIds.length) {
                if (!isFieldValid(this.fieldIds[index])) {
                    nextIndex = index;
                    break;
                }
            }
            if (nextIndex != -1) {
                ((ManualEntryFragment) this.view).findEditTextById(this.fieldIds[nextIndex]).requestFocus();
                this.focusIndex = nextIndex;
                return;
            }
            // When no other field is invalid the form is complete: the keyboard hides, the fields
            // are marked locked and the action button is enabled.
            KeyboardUtils.hideKeyboard(((ManualEntryFragment) this.view).getActivity());
            this.fieldsLocked = true;
            ManualEntryFragment fragment = (ManualEntryFragment) this.view;
            fragment.presenter.setButtonEnabled(fragment.actionButton, true);
        }
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Focus events can arrive after detachView, and without a view there is nothing to style.
        if (this.view == null) {
            return;
        }
        if (hasFocus) {
            // Gaining focus records the field's position for focusNextField and
            // onCardNumberChanged; an id not in fieldIds leaves focusIndex unchanged.
            for (int i = 0; i < this.fieldIds.length; i++) {
                if (this.fieldIds[i] == view.getId()) {
                    this.focusIndex = i;
                }
            }
            ((ManualEntryFragment) this.view).applyFieldBackground((EditText) view, hasFocus);
        }
        boolean isFieldValid = isFieldValid(view.getId());
        // The condition reduces to three parts: focus gained, field invalid and text empty. In
        // that case no error is shown, so a blank field is not flagged just for being entered. In
        // every other case, including focus loss, the error state is updated.
        if (!isFieldValid && (!hasFocus || ((EditText) view).getText().toString().isEmpty()) && hasFocus) {
            return;
        }
        ((ManualEntryFragment) this.view).setFieldError(view.getId(), isFieldValid);
    }

    /**
     * Returns false when there is no view and for unknown ids. In save-card mode a Maestro number
     * is invalid even if it passes the Luhn check, and the CVC counts as valid whenever the CVC
     * flag is off.
     */
    public final boolean isFieldValid(int fieldId) {
        if (this.view == null) {
            return false;
        }
        if (fieldId == R.id.card_number_et) {
            if (PiaSDK.getInstance().getPiaMode() == PiaMode.SAVE_CARD && CardBrand.fromNumber(StringUtils.cleanPatternFromContent(((ManualEntryFragment) this.view).findEditTextById(R.id.card_number_et).getText().toString())) == CardBrand.MAESTRO) {
                return false;
            }
            return LuhnValidator.isValidLuhn(((ManualEntryFragment) this.view).findEditTextById(fieldId).getText().toString());
        } else if (fieldId == R.id.expiry_date_et) {
            return ExpiryDateValidator.isValidExpiryDate(((ManualEntryFragment) this.view).findEditTextById(fieldId).getText().toString());
        } else if (fieldId == R.id.cvc_et) {
            return !FeatureFlags.cvcEnabled || this.cvcValidator.isValidLength(((ManualEntryFragment) this.view).findEditTextById(fieldId).getText().toString());
        } else {
            return false;
        }
    }

    /**
     * Builds a field background with the theme fill and a 3-pixel stroke in the success or error
     * colour. A configured corner radius is capped at half of height: a radius of 20 with a
     * height of 30 becomes 15, while 10 stays 10. Without configuration the radius stays 3.
     */
    public final GradientDrawable createFieldBackground(boolean isValid, int height) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(3.0f);
        gradientDrawable.setColor(PiaTheme.getUiTheme(((ManualEntryFragment) this.view).getActivity()).getTextFieldBackgroundColor());
        int strokeColor = isValid ? PiaTheme.getUiTheme(((ManualEntryFragment) this.view).getActivity()).getTextFieldSuccessColor() : PiaTheme.getUiTheme(((ManualEntryFragment) this.view).getActivity()).getTextFieldErrorColor();
        gradientDrawable.setStroke(3, strokeColor);
        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            int radius = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            int halfHeight = height / 2;
            if (radius >= halfHeight) {
                radius = halfHeight;
            }
            gradientDrawable.setCornerRadius(radius);
        }
        return gradientDrawable;
    }

    /**
     * A disabled button is drawn at half opacity; nothing changes when there is no view or the
     * button is null.
     */
    public final void setButtonEnabled(Button button, boolean enabled) {
        if (this.view != null && button != null) {
            if (enabled) {
                button.setAlpha(1.0f);
            } else {
                button.setAlpha(0.5f);
            }
            button.setEnabled(enabled);
        }
    }
}
