/*
 * Builds and runs the manual card-entry form: card number, expiry date and security code fields,
 * an action button and an optional save-card switch. onCreate makes a CardFormPresenter, and
 * onCreateView connects it to every field's text and focus changes. The presenter then calls back
 * into this fragment's public methods (updateCardBrand, setFieldError, setFieldFocusStyle,
 * showCvcError) to restyle fields and show errors. A DetectedCard from the arguments or saved
 * state fills the form once. onResume applies the PiaTheme colours again each time the fragment
 * comes to the front.
 */
package manualentry;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import cardflow.CardProcessView;
import card.CardBrand;
import detection.CardNumberUtils;
import detection.DetectedCard;
import pia.base.PiaBaseFragment;
import pia.base.PiaPresenter;
import config.FeatureFlags;
import config.PiaMode;
import watcher.CardNumberTextWatcher;
import watcher.CvcLengthWatcher;
import watcher.ExpiryDateTextWatcher;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.R;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.custom.PiaTextView;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.StringUtils;
import eu.quamera.pia.utils.validator.PayButtonTextLabelOption;

import java.util.Locale;

/**
 * Implements CardFormView so the presenter can reach the view callbacks below. When the mode is
 * not SAVE_CARD, onCreateView casts host to PiaActivity, so in that mode the hosting activity has
 * to be one.
 */
public class ManualEntryFragment extends PiaBaseFragment implements CardFormView {

    public EditText cardNumberField;
    public EditText expiryDateField;
    public EditText cvcField;
    public TextView cvcLabel;
    public PiaButton actionButton;
    /**
     * Kept as a field so updateCardBrand can change its cvcLength whenever the detected brand
     * changes.
     */
    public CvcLengthWatcher cvcWatcher;
    public SwitchCompat saveCardSwitch;
    public LinearLayout saveCardLayout;
    public PiaTextView saveCardText;
    public PiaTextView cardNumberLabel;
    public PiaTextView expiryDateLabel;
    public PiaTextView cvcHintLabel;
    public RelativeLayout cardFormLayout;

    /**
     * Read from the arguments or the saved state under the key "BUNDLE_DETECTED_CREDIT_CARD", and
     * written back under the same key in onSaveInstanceState so it survives recreation.
     */
    public DetectedCard detectedCard;
    public CardFormPresenter presenter;
    /**
     * Set in onAttach only when the activity implements CardProcessView; otherwise it stays null.
     */
    public CardProcessView host;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the watchers and listeners built there receive
        // this presenter rather than null.
        presenter = new CardFormPresenter(this);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement CardProcessView leaves the field null, and the later null
        // check in onCreateView skips the host call.
        if (getActivity() instanceof CardProcessView) {
            host = (CardProcessView) getActivity();
        }
    }

    @Override
    public final PiaPresenter getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pia_fragment_manual_entry, container, false);
        Bundle cardBundle;
        // Saved state wins over the arguments, so a recreated fragment uses the card stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            cardBundle = savedInstanceState;
        } else {
            cardBundle = getArguments();
        }
        if (cardBundle != null) {
            detectedCard = cardBundle.getParcelable("BUNDLE_DETECTED_CREDIT_CARD");
        }
        // With pan mode the window shifts to keep the focused field visible above the keyboard,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cvcLabel = rootView.findViewById(R.id.cvc_tv);
        // Starts with the combined term; updateCardBrand replaces it with a brand-specific one
        // once a brand is known.
        cvcLabel.setText(String.format(getString(R.string.pia_security_code), "CVC/CVV/CID"));
        saveCardLayout = rootView.findViewById(R.id.save_card_check_layout);
        saveCardText = rootView.findViewById(R.id.save_card_text);
        cardNumberLabel = rootView.findViewById(R.id.card_number_label_tv);

        expiryDateLabel = rootView.findViewById(R.id.expiry_date_tv);

        cvcHintLabel = rootView.findViewById(R.id.cvc_tv);

        saveCardSwitch = rootView.findViewById(R.id.save_card_check_box);
        cardFormLayout = rootView.findViewById(R.id.card_form_rl);
        cardNumberField = rootView.findViewById(R.id.card_number_et);
        cardNumberField.setCustomSelectionActionModeCallback(new NoActionModeCallback());
        cardNumberField.setTextIsSelectable(false);
        // setAutofillHints exists only from API 26, so older devices skip the hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cardNumberField.setAutofillHints(View.AUTOFILL_HINT_CREDIT_CARD_NUMBER);
        }
        // Card number edits reach the presenter through this watcher, which also holds the field
        // itself.
        cardNumberField.addTextChangedListener(new CardNumberTextWatcher(presenter, cardNumberField));
        cardNumberField.setOnFocusChangeListener(presenter);
        actionButton = rootView.findViewById(R.id.action_button);
        // The button starts disabled when the form is first shown.
        presenter.setButtonEnabled(actionButton, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each margin comes from the configuration, and a null setting means 0. The top margin is
        // always 0. For example, left 16, right null and bottom 8 give setMargins(16, 0, 0, 8), in
        // pixels.
        int leftMargin = 0;
        if (PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin() != null) {
            leftMargin = PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin();
        }
        int topMargin = 0;
        int rightMargin = 0;
        if (PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin() != null) {
            rightMargin = PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin();
        }
        int bottomMargin = 0;
        if (PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin() != null) {
            bottomMargin = PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin();
        }
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        actionButton.setLayoutParams(layoutParams);
        expiryDateField = rootView.findViewById(R.id.expiry_date_et);
        expiryDateField.addTextChangedListener(new ExpiryDateTextWatcher(presenter));
        expiryDateField.setOnFocusChangeListener(presenter);
        cvcField = rootView.findViewById(R.id.cvc_et);
        cvcWatcher = new CvcLengthWatcher(presenter);
        cvcField.addTextChangedListener(cvcWatcher);
        cvcField.setOnFocusChangeListener(presenter);
        actionButton.setOnClickListener(new ConfirmClickListener(this));
        // With the flag off, the security code label and field are hidden, but the CVC watcher and
        // focus listener stay attached.
        if (!FeatureFlags.cvcEnabled) {
            rootView.findViewById(R.id.cvc_tv).setVisibility(View.GONE);
            rootView.findViewById(R.id.cvc_et).setVisibility(View.GONE);
        }
        // In SAVE_CARD mode the switch is hidden and the button shows the save-card text.
        // Otherwise the configuration decides whether the switch is visible, and the button text
        // includes the amount and currency.
        if (PiaSDK.getInstance().getPiaMode() == PiaMode.SAVE_CARD) {
            saveCardLayout.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.pia_save_card_btn));
        } else {
            if (PiaInterfaceConfiguration.getInstance().isDisableSaveCardOption()) {
                saveCardLayout.setVisibility(View.GONE);
            } else {
                saveCardLayout.setVisibility(View.VISIBLE);
            }
            String payButtonString;
            if (PiaInterfaceConfiguration.getInstance().getPayButtonText() == PayButtonTextLabelOption.PAY) {
                payButtonString = getString(R.string.pia_pay_btn_amount_and_currency);
            } else {
                payButtonString = getString(R.string.pia_reserve_btn_amount_and_currency);
            }
            // The format string takes the amount first and the currency second, both read from the
            // host cast to PiaActivity.
            actionButton.setText(String.format(payButtonString, ((PiaActivity) host).orderInfo.getAmount(), ((PiaActivity) host).orderInfo.getCurrency()));
            // The listener is attached before setChecked. Because setChecked notifies only on a
            // change, a true default from the configuration fires SwitchCheckedListener, and a
            // false default does not.
            saveCardSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));
            saveCardSwitch.setChecked(PiaInterfaceConfiguration.getInstance().isSaveCardSwitchDefault());
        }

        // The custom spannable text replaces the layout's text only when the configuration
        // provides one.
        if (PiaInterfaceConfiguration.getInstance().getSpannableSaveCardText() != null) {
            saveCardText.setText(PiaInterfaceConfiguration.getInstance().getSpannableSaveCardText());
        }
        applyFieldBackground(cardNumberField, true);

        // Prefilling happens only on first creation. After a restore, the EditTexts keep the text
        // the user had already typed.
        if (savedInstanceState == null && this.detectedCard != null) {
            if (!CardNumberUtils.formatNumber(detectedCard.number, true, null).isEmpty()) {
                // The formatted number is entered as two edits. For example, "4111 1111 1111 1111"
                // becomes setText("411") followed by append("1 1111 1111 1111"), so the watcher
                // sees both changes.
                cardNumberField.setText(StringUtils.safeSubString(CardNumberUtils.formatNumber(detectedCard.number, true, null), 0, 3));
                cardNumberField.append(StringUtils.safeSubString(CardNumberUtils.formatNumber(detectedCard.number, true, null), 3, CardNumberUtils.formatNumber(detectedCard.number, true, null).length()));
            } else {
                cardNumberField.setText("");
            }
            final String patternCheckDigits = "^[0-9]{2}$";
            // Month and year must both be nonzero and exactly two decimal digits. Month 12 and
            // year 25 give "12/25", month 5 gives "05/25". A year of 2025 becomes "2025" and fails
            // the pattern, so only the hint is shown.
            if (detectedCard.expiryMonth != 0 && detectedCard.expiryYear != 0 && String.format("%02d", detectedCard.expiryMonth).matches(patternCheckDigits) && String.valueOf(detectedCard.expiryYear).matches(patternCheckDigits)) {
                expiryDateField.setText(String.format("%02d", detectedCard.expiryMonth) + "/" + detectedCard.expiryYear);
            } else {
                expiryDateField.setHint(getString(R.string.pia_hint_expiry_date));
            }
            // The security code is never prefilled; it is cleared on every first-time prefill.
            cvcField.setText("");
        }
        if (host != null) {
            ((PiaActivity) host).setFormVisible(true);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Switch colours apply only in the mode where the switch is in use.
        if (PiaSDK.getInstance().getPiaMode() != PiaMode.SAVE_CARD) {
            updateSwitchColors(saveCardSwitch.isChecked());
        }
        // Theme colours are read again on every resume, so theme changes made while the fragment
        // was paused take effect here.
        saveCardText.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        cardNumberLabel.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        expiryDateLabel.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        cvcHintLabel.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        cardFormLayout.setBackgroundColor(PiaTheme.getUiTheme(getActivity()).getBackgroundColor());

        styleEditText(cardNumberField);
        styleEditText(expiryDateField);
        styleEditText(cvcField);

        actionButton.setTextColor(PiaTheme.getUiTheme(getActivity()).getButtonTextColor());

        Drawable buttonBackground = actionButton.getBackground();
        // SRC_IN keeps the shape of the button background and replaces its colour with the theme
        // button colour.
        buttonBackground.setColorFilter(PiaTheme.getUiTheme(getActivity()).getButtonBackgroundColor(), PorterDuff.Mode.SRC_IN);
        actionButton.setBackground(buttonBackground);
    }

    /**
     * Reuses the field's GradientDrawable background, or creates one if the background is null. It
     * sets a 3 px corner, the theme fill and a 3 px border. A configured corner radius is capped
     * at half the measured height. For example, with a height of 120, a setting of 80 gives 60 (a
     * pill shape) and a setting of 20 stays 20.
     */
    public final void styleEditText(EditText editText) {
        editText.setTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldTextColor());
        GradientDrawable gradientDrawable = (GradientDrawable) editText.getBackground();
        if(gradientDrawable==null)
            gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(3);
        gradientDrawable.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        gradientDrawable.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            // An unspecified measure yields a height before the field has
            // been laid out. The division by 2 below is integer division.
            editText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int editTextHeight = editText.getMeasuredHeight();
            int fieldRoundCorner = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            if (fieldRoundCorner >= editTextHeight/2) {
                gradientDrawable.setCornerRadius(editTextHeight/2);
            } else {
                gradientDrawable.setCornerRadius(fieldRoundCorner);
            }
        }
        editText.setBackground(gradientDrawable);
        editText.setHintTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldHintColor());
    }

    /**
     * MULTIPLY tints the existing thumb and track drawables. The thumb colour is fixed, and the
     * track uses the on or off tint depending on isChecked.
     */
    public final void updateSwitchColors(boolean isChecked) {
        saveCardSwitch.getThumbDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchThumbColor(), PorterDuff.Mode.MULTIPLY);
        if (isChecked) {
            saveCardSwitch.getTrackDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchOnTintColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            saveCardSwitch.getTrackDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchOffTintColor(), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // The card is written before super so it sits in the same bundle that onCreateView reads
        // back first.
        outState.putParcelable("BUNDLE_DETECTED_CREDIT_CARD", detectedCard);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets the border to the theme colour only when isValid is true. With false the current
     * stroke stays unchanged, and a null field is ignored.
     */
    public final void applyFieldBackground(EditText editText, boolean isValid) {
        if (editText != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) editText.getBackground();
            if (isValid) {
                gradientDrawable.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
            }
            editText.setBackground(gradientDrawable);
        }
    }

    /**
     * Shows the brand icon at the end of the card number field, or clears it for unsupported
     * numbers. It then sets the CVC watcher length, the CVC hint and the label term for that
     * brand.
     */
    public final void updateCardBrand(CardBrand cardBrand) {
        if(cardBrand!=CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Drawable brandIcon = ContextCompat.getDrawable(getActivity(), cardBrand.iconRes);
            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(null, null, brandIcon, null);
        }
        else{
            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The largest allowed CVC length is the last entry of cvcLengths. For example, lengths {3,
        // 4} give the watcher a length of 4.
        cvcWatcher.cvcLength = cardBrand.cvcLengths[cardBrand.cvcLengths.length-1];
        boolean isCardNumberEmpty = cardNumberField.getText().toString().isEmpty();
        // An empty card number field or a largest length of 3 shows the three-digit hint; any
        // other length shows the four-digit hint.
        if (isCardNumberEmpty || cardBrand.cvcLengths[cardBrand.cvcLengths.length-1] == 3) {
            cvcField.setHint(getString(R.string.pia_hint_cvc_length_3));
        }
        else {
            cvcField.setHint(getString(R.string.pia_hint_cvc_length_4));
        }
        // Security code name shown for each card brand
        String securityCodeTerm;
        // Any brand not listed falls to the combined term.
        switch (cardBrand) {
            case VISA:
            case DINERS_CLUB_INTERNATIONAL:
            case JCB:
            case FORBRUGSFORENINGEN:
            case VISA_19:
                securityCodeTerm = "CVV";
                break;
            case CO_BRANDED_DANKORT:
                securityCodeTerm = "CVC/CVV";
                break;
            case MASTERCARD:
            case MAESTRO:
            case DANKORT:
                securityCodeTerm = "CVC";
                break;
            case AMEX:
                securityCodeTerm = "CID";
                break;
            default:
                securityCodeTerm = "CVC/CVV/CID";
                break;
        }
        cvcLabel.setText(String.format(getString(R.string.pia_security_code), securityCodeTerm));
    }

    /**
     * Sets the message on the card number field and gives it the presenter's invalid background,
     * sized to the field's current height.
     */
    public final void showCardNumberError(int errorStringResId) {
        EditText cardNumberEt = this.findEditTextById(R.id.card_number_et);
        cardNumberEt.setError(getString(errorStringResId));
        cardNumberEt.setBackground(presenter.createFieldBackground(false, cardNumberEt.getHeight()));
    }

    /**
     * Clears the background, sets or clears the error message for the given field, and then always
     * ends with the presenter's background for isValid. That final step replaces any background
     * set by showCardNumberError along the way.
     */
    public final void setFieldError(int fieldId, boolean isValid) {
        EditText editText = findEditTextById(fieldId);
        editText.setBackground(null);
        if (isValid) {
            editText.setError(null);
        } else {
            if (fieldId == R.id.cvc_et) {
                String errorMessage;
                // The brand is derived again from the cleaned card number. Locale.ENGLISH keeps
                // the inserted length in ASCII digits whatever the device locale.
                CardBrand cardBrand = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(cardNumberField.getText().toString()));
                if(cardBrand!=CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
                    errorMessage = String.format(Locale.ENGLISH, getString(R.string.pia_validation_msg_invalid_cvc), cardBrand.cvcLengths[cardBrand.cvcLengths.length-1]);
                }
                else{
                    errorMessage = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
                }
                editText.setError(errorMessage);
            } else if (fieldId == R.id.expiry_date_et) {
                editText.setError(getString(R.string.pia_validation_msg_invalid_expiry_date));
            } else if (fieldId == R.id.card_number_et) {
                // Card numbers get one of three messages. A brand excluded by CardScheme gets the
                // not-supported message. Maestro in SAVE_CARD mode gets its own message.
                // Everything else gets the generic invalid-number message. Only the first two also
                // refresh the brand display.
                CardBrand cardBrand = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(editText.getText().toString()));
                if(CardScheme.Companion.excludesCard(cardBrand)){
                showCardNumberError(R.string.pia_validation_msg_not_supported_card_number);
                    updateCardBrand(cardBrand);
                }
                else{
                    if(PiaSDK.getInstance().getPiaMode() == PiaMode.SAVE_CARD && cardBrand == CardBrand.MAESTRO){
                            showCardNumberError(R.string.pia_validation_msg_save_maestro_not_supported);
                            updateCardBrand(cardBrand);
                        }
                        else{
                            editText.setError(getString(R.string.pia_validation_msg_invalid_card_number));
                        }
                    }
                }
            }
        editText.setBackground(presenter.createFieldBackground(isValid, editText.getHeight()));
    }

    /**
     * Acts only when the CVC field already shows an error. It rebuilds the message for the brand
     * now typed, so a brand whose cvcLengths end in 3 produces a message with 3, then marks the
     * field invalid.
     */
    public final void showCvcError() {
        if (cvcField != null && cvcField.getError() != null) {
            String errorMessage;
            CardBrand cardBrand = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(cardNumberField.getText().toString()));
            if(cardBrand!=CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
                errorMessage = String.format(Locale.ENGLISH, getString(R.string.pia_validation_msg_invalid_cvc), cardBrand.cvcLengths[cardBrand.cvcLengths.length-1]);
            }
            else{
                errorMessage = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
            }
            cvcField.setError(errorMessage);
            cvcField.setBackground(presenter.createFieldBackground(false, cvcField.getHeight()));
        }
    }

    /**
     * Maps a layout id to its field. Any id other than the three field ids returns null.
     */
    public final EditText findEditTextById(int fieldId) {
        if (fieldId == R.id.cvc_et) {
            return cvcField;
        }
        if (fieldId == R.id.expiry_date_et) {
            return expiryDateField;
        }
        if (fieldId == R.id.card_number_et) {
            return cardNumberField;
        }
        return null;
    }

    /**
     * Clears any error and replaces the background with a new drawable. The corner radius comes
     * from the configuration or defaults to 3, without the half-height cap used in styleEditText.
     * The theme border appears only while the field has focus, so an unfocused field is drawn with
     * no stroke.
     */
    public final void setFieldFocusStyle(int fieldId) {
        final EditText editText = findEditTextById(fieldId);
        editText.setError(null);
        editText.setBackground(null);
        final boolean hasFocus = editText.hasFocus();
        final int editTextHeight = editText.getHeight();
        GradientDrawable gradientDrawable;
        gradientDrawable = new GradientDrawable();
        int fieldRoundCorner = 3;
        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            fieldRoundCorner = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
        }
        gradientDrawable.setCornerRadius(fieldRoundCorner);
        gradientDrawable.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        if (hasFocus) {
            gradientDrawable.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
        }
        editText.setBackground(gradientDrawable);
    }

}
