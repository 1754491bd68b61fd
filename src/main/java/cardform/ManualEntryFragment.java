/*
 * Shows the manual card-entry form (card number, expiry date, CVC, save-card switch and an action
 * button) and acts as the CardFormView for a CardFormPresenter built in onCreate. onCreateView
 * calls four methods through presenter.view. restoreState loads any detected card from saved state
 * or arguments. bindView looks up the fields and attaches the text watchers, with the presenter as
 * focus listener. prefillDetectedCard and enableHostInput follow. onResume reapplies the PiaTheme
 * colours, and the presenter then drives validation feedback through the interface methods,
 * several of which reach the three fields by resource id via findEditTextById. Button clicks and
 * progress display go to the hosting activity when it implements CardPaymentView.
 */
package cardform;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.R;
import eu.quamera.pia.card.CardScheme;
import detection.DetectedCard;
import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.custom.PiaTextView;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.StringUtils;
import eu.quamera.pia.utils.validator.PayButtonTextLabelOption;

import java.util.Locale;

import card.payment.CardPaymentView;
import card.CardBrand;
import config.FeatureFlags;
import util.KeyboardUtils;
import config.PiaMode;
import watcher.CardNumberTextWatcher;
import watcher.CvcLengthWatcher;
import watcher.ExpiryDateTextWatcher;
import ui.BaseFragment;
import pia.base.PiaPresenter;

public class ManualEntryFragment extends BaseFragment implements CardFormView {
    public static int defaultFlag;
    public TextView securityCodeLabel;
    public EditText cardNumberEt;
    public EditText expiryDateEt;
    public EditText cvcEt;
    /**
     * Kept as a field so showCardScheme can update its cvcLength whenever the detected card brand
     * changes.
     */
    public CvcLengthWatcher cvcWatcher;

    public PiaButton actionButton;
    public RelativeLayout cardFormLayout;

    public SwitchCompat saveCardSwitch;
    public LinearLayout saveCardLayout;
    public PiaTextView saveCardText;
    public PiaTextView cardNumberLabel;
    public PiaTextView expiryDateLabel;
    public PiaTextView cvcTextView;
    /**
     * Saved and restored under the key "BUNDLE_DETECTED_CREDIT_CARD". It stays null when neither
     * bundle holds that key, and prefillDetectedCard then does nothing.
     */
    public DetectedCard detectedCard;

    public CardFormPresenter presenter;
    public CardPaymentView hostCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onCreateView. The presenter must exist there
        // because bindView hands it to the watchers and focus listeners.
        presenter = new CardFormPresenter(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This is left null when the activity does not implement CardPaymentView. Only enableHostInput
        // checks for null; bindView and the action button use it directly.
        if (getActivity() instanceof CardPaymentView) hostCallback = (CardPaymentView) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pia_fragment_manual_entry, container, false);

        // Order matters here. restoreState sets detectedCard, and bindView looks up the fields.
        // The prefill needs both to have run first.
        presenter.view.restoreState(savedInstanceState);
        presenter.view.bindView(root);
        presenter.view.prefillDetectedCard();
        presenter.view.enableHostInput();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PiaSDK.getInstance().getPiaMode() != PiaMode.SAVE_CARD) {
            // In SAVE_CARD mode bindView hides the switch row and sets no listener, so only the
            // other modes need the tint. setChecked calls the listener only on a change, so the
            // default state is tinted here.
            updateSwitchTint(saveCardSwitch.isChecked());
        }
        saveCardText.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        cardNumberLabel.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        expiryDateLabel.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        cvcTextView.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());
        cardFormLayout.setBackgroundColor(PiaTheme.getUiTheme(getActivity()).getBackgroundColor());
        styleField(cardNumberEt);
        styleField(expiryDateEt);
        styleField(cvcEt);
        actionButton.setTextColor(PiaTheme.getUiTheme(getActivity()).getButtonTextColor());
        // SRC_IN keeps the background's own alpha and replaces its colour with the theme button
        // colour, so the button keeps its shape but takes the new colour.
        Drawable drawableNormal = actionButton.getBackground();
        drawableNormal.setColorFilter(PiaTheme.getUiTheme(getActivity()).getButtonBackgroundColor(), PorterDuff.Mode.SRC_IN);
        actionButton.setBackground(drawableNormal);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same key restoreState reads, so a recreated fragment prefills the same
        // card again.
        outState.putParcelable("BUNDLE_DETECTED_CREDIT_CARD", detectedCard);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // On first creation there is no saved state, so the fragment arguments are read instead.
        // Saved state wins whenever it exists, even if it lacks the key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            detectedCard = savedInstanceState.getParcelable("BUNDLE_DETECTED_CREDIT_CARD");
        }
    }

    @Override
    public void bindView(final View view) {
        // Pans the host activity's window instead of resizing it when the keyboard opens, so the
        // bottom-aligned button is not pushed up by the resize.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        securityCodeLabel = view.findViewById(R.id.cvc_tv);
        // Starts with the combined name. showCardScheme later replaces it with the name for the
        // detected brand.
        securityCodeLabel.setText(String.format(getString(R.string.pia_security_code), "CVC/CVV/CID"));
        saveCardLayout = view.findViewById(R.id.save_card_check_layout);
        saveCardText = view.findViewById(R.id.save_card_text);
        cardNumberLabel = view.findViewById(R.id.card_number_label_tv);
        expiryDateLabel = view.findViewById(R.id.expiry_date_tv);
        cvcTextView = view.findViewById(R.id.cvc_tv);
        saveCardSwitch = view.findViewById(R.id.save_card_check_box);
        cardFormLayout = view.findViewById(R.id.card_form_rl);

        cardNumberEt = view.findViewById(R.id.card_number_et);
        // Together with the next line, this stops text selection and its copy and paste menu on
        // the card number field.
        cardNumberEt.setCustomSelectionActionModeCallback(new CardActionModeCallback());
        cardNumberEt.setTextIsSelectable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cardNumberEt.setAutofillHints("creditCardNumber");
        }
        cardNumberEt.addTextChangedListener(new CardNumberTextWatcher(presenter, cardNumberEt));
        // The presenter is the focus listener for all three fields, so focus changes on any of
        // them reach the same handler.
        cardNumberEt.setOnFocusChangeListener(presenter);

        actionButton = view.findViewById(R.id.action_button);
        // The button starts disabled. setSubmitEnabled turns it on once the presenter allows
        // submission.
        presenter.setButtonEnabled(actionButton, false);
        RelativeLayout.LayoutParams actionButtonLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each margin is read from the configuration, and null means 0. For example, a left margin
        // of 16 with the right and bottom unset gives margins of (16, 0, 0, 0).
        int marginLeft = PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin() != null ? PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin() : 0;
        int marginRight = PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin() != null ? PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin() : 0;
        int marginBottom = PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin() != null ? PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin() : 0;
        actionButtonLayoutParameters.setMargins(marginLeft, 0, marginRight, marginBottom);
        // Pins the full-width button to the bottom of its RelativeLayout parent.
        actionButtonLayoutParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionButton.setLayoutParams(actionButtonLayoutParameters);

        expiryDateEt = view.findViewById(R.id.expiry_date_et);
        expiryDateEt.addTextChangedListener(new ExpiryDateTextWatcher(presenter));
        expiryDateEt.setOnFocusChangeListener(presenter);

        cvcEt = view.findViewById(R.id.cvc_et);
        cvcWatcher = new CvcLengthWatcher(presenter);
        cvcEt.addTextChangedListener(cvcWatcher);
        cvcEt.setOnFocusChangeListener(presenter);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button after close means a second tap does nothing until the
                // presenter enables it again.
                if (actionButton.isEnabled()) {
                    hostCallback.close();
                    actionButton.setEnabled(false);
                }
            }
        });

        // Hiding the CVC label and field leaves the CVC watcher and focus listener attached.
        if (!FeatureFlags.cvcEnabled) {
            view.findViewById(R.id.cvc_tv).setVisibility(View.GONE);
            view.findViewById(R.id.cvc_et).setVisibility(View.GONE);
        }

        if (PiaSDK.getInstance().getPiaMode() == PiaMode.SAVE_CARD) {
            saveCardLayout.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.pia_save_card_btn));
        } else {
            if (PiaInterfaceConfiguration.getInstance().isDisableSaveCardOption()) {
                saveCardLayout.setVisibility(View.GONE);
            } else {
                saveCardLayout.setVisibility(View.VISIBLE);
            }
            String buttonText;
            if (PiaInterfaceConfiguration.getInstance().getPayButtonText() == PayButtonTextLabelOption.PAY) {
                buttonText = getString(R.string.pia_pay_btn_amount_and_currency);
            } else {
                buttonText = getString(R.string.pia_reserve_btn_amount_and_currency);
            }
            actionButton.setText(String.format(buttonText, hostCallback.getOrderInfo().getAmount(), hostCallback.getOrderInfo().getCurrency()));
            // The listener is attached before the default is applied, so a default of checked runs
            // updateSwitchTint at once.
            saveCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateSwitchTint(isChecked);
                }
            });
            saveCardSwitch.setChecked(PiaInterfaceConfiguration.getInstance().isSaveCardSwitchDefault());
        }
        // A configured spannable text replaces whatever the layout gave the save-card label.
        if (PiaInterfaceConfiguration.getInstance().getSpannableSaveCardText() != null) {
            saveCardText.setText(PiaInterfaceConfiguration.getInstance().getSpannableSaveCardText());
        }

        // Only draws the focus border on the card number field; it does not request focus.
        setFieldFocused(cardNumberEt, true);
    }

    @Override
    public void setFieldFocused(@Nullable EditText field, boolean hasFocus) {
        if (field != null) {
            GradientDrawable effectiveBackground = (GradientDrawable) field.getBackground();
            if (hasFocus) {
                effectiveBackground.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
            }
            field.setBackground(effectiveBackground);
        }
    }

    /**
     * Rebuilds the text colour, fill, border, corner radius and hint colour from the current
     * theme. A null background is replaced by a new GradientDrawable, but any other drawable type
     * fails the cast.
     */
    public void styleField(EditText field) {
        field.setTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldTextColor());
        GradientDrawable drawable = (GradientDrawable) field.getBackground();
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        drawable.setCornerRadius(3F);
        drawable.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        drawable.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());

        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            field.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // Calculates the size requests take
            int height = field.getMeasuredHeight();
            int roundCorner = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            // The configured radius is capped at half the measured height, using integer division.
            // A height of 45 with a configured 30 gives 22, while a configured 10 stays 10.
            int cornerRadius = roundCorner >= height / 2 ? height / 2 : roundCorner;
            drawable.setCornerRadius(cornerRadius);
        }
        field.setBackground(drawable);

        field.setHintTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldHintColor());
    }

    /**
     * The thumb always gets the thumb colour and the track gets the on or off colour. MULTIPLY
     * blends these with the drawables' own colours instead of replacing them.
     */
    public void updateSwitchTint(boolean isChecked) {
        saveCardSwitch.getThumbDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchThumbColor(), PorterDuff.Mode.MULTIPLY);
        if (isChecked) {
            saveCardSwitch.getTrackDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchOnTintColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            saveCardSwitch.getTrackDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchOffTintColor(), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void focusField(int id) {
        // The id must be one of the three field ids, because findEditTextById returns null for any
        // other.
        findEditTextById(id).requestFocus();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showCardNumberError(int messageRes) {
        EditText et = findEditTextById(R.id.card_number_et);
        et.setError(getString(messageRes));
        // The error background is sized from the field's current height, so it matches the height
        // the field is laid out at.
        et.setBackground(presenter.createFieldBackground(et.getHeight(), false));
    }

    @Override
    public void setSubmitEnabled(boolean isEnabled) {
        presenter.setButtonEnabled(actionButton, isEnabled);
    }

    @Override
    public void setFocusedField(int id) {
        // Clears any error and builds a new background. The border is drawn only if the field
        // really has focus.
        EditText et = findEditTextById(id);
        et.setError(null);
        et.setBackground(null);
        boolean hasFocus = et.hasFocus();
        GradientDrawable drawable = new GradientDrawable();
        float cornerRadius;
        // Unlike styleField, the configured radius is not capped at half the height here. A
        // configured 40 on a field 30 high stays 40.
        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() == null) {
            cornerRadius = 3F;
        } else {
            cornerRadius = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner().intValue();
        }
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldBackgroundColor());
        if (hasFocus) {
            drawable.setStroke(3, PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldBorderColor());
        }
        et.setBackground(drawable);
    }

    @Override
    public void setFieldValid(int id, boolean isValid) {
        EditText et = findEditTextById(id);
        // Any background is dropped first. The last line of this method always installs the valid
        // or invalid background.
        et.setBackground(null);

        if (isValid) {
            et.setError(null);
        } else if (id == R.id.cvc_et) {
            // The CVC message carries the expected length for the brand detected from the card
            // number, read after StringUtils strips the formatting pattern.
            CardBrand detectedCardType = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(cardNumberEt.getText().toString()));
            String error;
            if (detectedCardType != CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
                error = String.format(Locale.ENGLISH, getString(R.string.pia_validation_msg_invalid_cvc), detectedCardType.getCvcLength());
            } else {
                error = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
            }
            et.setError(error);
        } else if (id == R.id.expiry_date_et) {
            String error = getString(R.string.pia_validation_msg_invalid_expiry_date);
            et.setError(error);
        } else if (id == R.id.card_number_et) {
            String error;
            String cardNumber = StringUtils.cleanPatternFromContent(et.getText().toString());
            CardBrand detectedCardType = CardBrand.fromNumber(cardNumber);
            //is card not supported?
            if (CardScheme.Companion.excludesCard(detectedCardType)) {
                // Excluded schemes get their own message through showCardNumberError, and their
                // icon and CVC settings still update.
                showCardNumberError(R.string.pia_validation_msg_not_supported_card_number);
                showCardScheme(detectedCardType);
            } else if (PiaSDK.getInstance().getPiaMode() == PiaMode.SAVE_CARD && detectedCardType == CardBrand.MAESTRO) {
                // Maestro cards cannot be saved
                showCardNumberError(R.string.pia_validation_msg_save_maestro_not_supported);
                showCardScheme(detectedCardType);
            } else {
                error = getString(R.string.pia_validation_msg_invalid_card_number);
                et.setError(error);
            }
        }
        // Replaces any background set by showCardNumberError above. In those branches isValid is
        // false, so the result is the invalid background.
        et.setBackground(presenter.createFieldBackground(et.getHeight(), isValid));
    }

    @Override
    public String getFieldText(int id) {
        EditText et = findEditTextById(id);
        return et.getText().toString();
    }

    @Override
    public void setSaveCardVisible(boolean isVisible) {
        // No visibility changes here. When hidden, the switch becomes unclickable and unchecked,
        // and both thumb and track take the off colour. When shown, the normal tint for the
        // current state returns.
        saveCardSwitch.setClickable(isVisible);
        if (isVisible) {
            updateSwitchTint(saveCardSwitch.isChecked());
        } else {
            saveCardSwitch.setChecked(false);
            saveCardSwitch.getTrackDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchOffTintColor(), PorterDuff.Mode.MULTIPLY);
            saveCardSwitch.getThumbDrawable().setColorFilter(PiaTheme.getUiTheme(getActivity()).getSwitchOffTintColor(), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void showCvcError() {
        // Only rewrites an error that is already shown, so a CVC field without an error stays
        // untouched. The message follows the brand the current card number now gives.
        if (cvcEt != null && cvcEt.getError() != null) {
            CardBrand detectedCardType = CardBrand.fromNumber(StringUtils.cleanPatternFromContent(cardNumberEt.getText().toString()));
            String error;
            if (detectedCardType != CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
                error = String.format(Locale.ENGLISH, getString(R.string.pia_validation_msg_invalid_cvc), detectedCardType.getCvcLength());
            } else {
                error = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
            }
            cvcEt.setError(error);
            cvcEt.setBackground(presenter.createFieldBackground(cvcEt.getHeight(), false));
        }
    }

    @Override
    public void enableHostInput() {
        // The only null check on the host. Without a CardPaymentView host this step is skipped.
        if (hostCallback != null) {
            hostCallback.setInputEnabled(true);
        }
    }

    @Override
    public void showCardScheme(CardBrand scheme) {
        Drawable icon;
        if (scheme != CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
            // The icon is cleared first. An unsupported brand then keeps no icon, because the next
            // line sets null.
            cardNumberEt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            icon = ContextCompat.getDrawable(getActivity(), scheme.iconRes);
        } else {
            icon = null;
        }
        cardNumberEt.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        // Passes the brand's CVC length to the CVC watcher, so CVC checks follow the current
        // brand.
        cvcWatcher.cvcLength = scheme.getCvcLength();
        // An empty card number always gets the three-digit hint. For example, a brand with CVC
        // length 4 gets the four-digit hint only once a number has been typed.
        if (scheme.getCvcLength() == 3 || cardNumberEt.getText().toString().isEmpty()) {
            cvcEt.setHint(getString(R.string.pia_hint_cvc_length_3));
        } else {
            cvcEt.setHint(getString(R.string.pia_hint_cvc_length_4));
        }
        // security code name depends on the card type
        String securityCodeName;
        // Unlisted card types fall back to the combined name.
        switch (scheme) {
            case VISA:
            case DINERS_CLUB_INTERNATIONAL:
            case JCB:
            case FORBRUGSFORENINGEN:
            case VISA_19:
                securityCodeName = "CVV";
                break;
            case CO_BRANDED_DANKORT:
                securityCodeName = "CVC/CVV";
                break;
            case MASTERCARD:
            case MAESTRO:
            case DANKORT:
                securityCodeName = "CVC";
                break;
            case AMEX:
                securityCodeName = "CID";
                break;
            default:
                securityCodeName = "CVC/CVV/CID";
                break;
        }
        securityCodeLabel.setText(String.format(getString(R.string.pia_security_code), securityCodeName));
    }

    @Override
    public void prefillDetectedCard() {

        if (detectedCard != null) {
            // prefill number and expiry date from the detected card
            if (!detectedCard.getFormattedCardNumber().isEmpty()) {
                // The first three characters are set and the rest appended, so
                // CardNumberTextWatcher sees two separate text changes.
                String numberStart = StringUtils.safeSubString(detectedCard.getFormattedCardNumber(), 0, 3);
                String numberRest = StringUtils.safeSubString(detectedCard.getFormattedCardNumber(), 3, detectedCard.getFormattedCardNumber().length());
                cardNumberEt.setText(numberStart);
                cardNumberEt.append(numberRest);
            } else {
                cardNumberEt.setText("");
            }
            String regex = "^[0-9]{2}$";
            // Month and year must each print as exactly two digits. For example, 12 and 25 give
            // "12/25" and 5 and 25 give "05/25". A year of 2025 fails the pattern, and only the hint
            // is set.
            if (detectedCard.expiryMonth != 0 && detectedCard.expiryYear != 0 && String.format("%02d", detectedCard.expiryMonth).matches(regex) && String.valueOf(detectedCard.expiryYear).matches(regex)) {
                expiryDateEt.setText(String.format("%02d/%s", detectedCard.expiryMonth, detectedCard.expiryYear));
            } else {
                expiryDateEt.setHint(getString(R.string.pia_hint_expiry_date));
            }
            // Any CVC text is always cleared when a detected card is applied.
            cvcEt.setText("");
        }
    }

    /**
     * Returns null for any other id, and returns each field as null until bindView has run.
     */
    public EditText findEditTextById(int id) {
        if (id == R.id.cvc_et) return cvcEt;
        if (id == R.id.expiry_date_et) return expiryDateEt;
        if (id == R.id.card_number_et) return cardNumberEt;
        return null;
    }

    @Override
    public PiaPresenter getPresenter() {
        return presenter;
    }

    @Override
    public FragmentActivity getHostActivity() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public void showProgress() {
        // Goes straight to the host, so this and hideProgress need an activity that implements
        // CardPaymentView.
        hostCallback.showProgress();
    }

    @Override
    public void hideProgress() {
        hostCallback.hideProgress();
    }

}
