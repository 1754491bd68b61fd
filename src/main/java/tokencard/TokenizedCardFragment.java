/*
 * Shows a stored tokenized card (brand logo, masked number, expiry state) and, when the card needs
 * it, collects its security code before the payment goes on. The card info comes from the saved
 * state or the fragment arguments. bindViews then derives the card brand, sorts the expiry into
 * expired, expiring soon or valid, and wires the pay button, the CVC field and a delayed reveal of
 * the CVC block. Pressing pay runs startSystemAuth, which either closes the host or launches the
 * device credential screen. That screen's answer arrives in onActivityResult as two flags, and
 * onResume reads and clears them to enable pay and close, or to show a failure dialog.
 */
package tokencard;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import card.payment.CardPaymentView;
import card.CardBrand;
import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.R;
import eu.quamera.pia.data.model.SchemeType;
import eu.quamera.pia.data.model.TokenCardInfo;
import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.custom.PiaTextView;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.validator.PayButtonTextLabelOption;
import ui.BaseFragment;
import pia.base.PiaPresenter;
import util.KeyboardUtils;
import watcher.CvcLengthWatcher;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * TokenizedCard fragment is responsible for showing tokenized card details and take CVC from user
 * before continuing payment.
 */

public class TokenizedCardFragment extends BaseFragment implements TokenizedCardView {
    /**
     * Request code that onActivityResult matches to tell the device credential answer apart from
     * other results, which go on to the superclass.
     */
    private static final int DEVICE_LOCK_REQUEST = 201;
    /**
     * Bundle key shared by readArguments and onSaveInstanceState, so a recreated fragment reads
     * back the card it saved.
     */
    private static final String BUNDLE_TOKENIZED_CARD_INFO = "BUNDLE_TOKENIZED_CARD_INFO";
    /* Expiry states, converted to a 0-based index by IndexUtils */
    private static final int EXPIRED = 1;
    private static final int ABOUT_TO_EXPIRE = 2;
    private static final int NOT_ABOUT_TO_EXPIRE = 3;
    /**
     * Set in onAttach only when the activity implements CardPaymentView. bindViews, the progress
     * methods and startSystemAuth dereference it, so the fragment needs such a host.
     */
    public CardPaymentView host;
    public EditText cvcEditText;
    public LinearLayout secCodeLayout;
    public PiaTextView cvcInfoText;
    public LinearLayout backgroundLayout;
    public PiaTextView expiryDateText;
    public PiaTextView expiresLabel;
    public PiaTextView maskedCardText;
    public PiaButton payButton;
    public TokenCardInfo tokenCardInfo;
    public TokenizedCardPresenter presenter;
    /**
     * Result of the last device credential check: true only when the credential screen returned
     * RESULT_OK. onResume reads it together with awaitingLockScreen.
     */
    public boolean credentialConfirmed = false;
    /**
     * True only once the lock screen started by startSystemAuth has answered. It keeps onResume from
     * judging a resume that has nothing to do with verification, or that comes before the answer.
     */
    public boolean awaitingLockScreen = false;
    /**
     * Set by LockScreenAlertListener before it opens the lock-screen settings. onResume clears it
     * and checks again whether the device is now secured.
     */
    public boolean returnedFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView, which runs after onCreate, reaches the view methods
        // through the presenter.
        presenter = new TokenizedCardPresenter(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For any other activity, host stays null.
        if (getActivity() instanceof CardPaymentView) {
            host = (CardPaymentView) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bindViews reads tokenCardInfo, which readArguments sets, and
        // enableHostInput reads the CVC flag from it too.
        View view = inflater.inflate(R.layout.pia_fragment_tokenized_card, container, false);
        // On first creation savedInstanceState is null, so readArguments falls back to the
        // fragment arguments.
        presenter.view.readArguments(savedInstanceState);
        presenter.view.bindViews(view);
        presenter.view.enableHostInput();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme colours are fetched and applied on every resume, not once at bind time.
        backgroundLayout.setBackgroundColor(PiaTheme.getUiTheme(getActivity()).getBackgroundColor());
        secCodeLayout.setBackgroundColor(PiaTheme.getUiTheme(getActivity()).getBackgroundColor());
        maskedCardText.setTextColor(Color.WHITE);
        expiryDateText.setTextColor(Color.WHITE);
        expiresLabel.setTextColor(Color.WHITE);
        cvcInfoText.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());

        // The field's background must be a GradientDrawable supplied by the layout, or this cast
        // fails. The drawable is recoloured in place and then set back.
        GradientDrawable shape = (GradientDrawable) cvcEditText.getBackground();
        shape.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        cvcEditText.setTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldTextColor());
        cvcEditText.setHintTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldHintColor());
        cvcEditText.setBackground(shape);

        payButton.setTextColor(PiaTheme.getUiTheme(getActivity()).getButtonTextColor());
        Drawable buttonDrawable = payButton.getBackground();
        // SRC_IN keeps the button drawable's shape and replaces its colour with the theme's button
        // colour.
        buttonDrawable.setColorFilter(PiaTheme.getUiTheme(getContext()).getButtonBackgroundColor(), PorterDuff.Mode.SRC_IN);
        payButton.setBackground(buttonDrawable);

        /* Checks if lock screen was successfully verified before (credentialConfirmed is set in onActivityResult) */
        if (tokenCardInfo.isSystemAuthRequired() && awaitingLockScreen) {
            // Cleared first, so a later resume does not judge the same answer again.
            awaitingLockScreen = false;
            if (credentialConfirmed) {
                /* User successfully completed Verification */
                presenter.setButtonEnabled(payButton, true);
                // A confirmed credential ends this screen through the host.
                host.close();
            } else {
                /* User failed Verification or exited lock screen without completing verification. */
                presenter.setButtonEnabled(payButton, false);
                // Pay stays disabled. The dialog has only an OK action, which
                // FailedVerificationAlertListener handles.
                showDialog(getString(R.string.pia_sec_verification_not_complete),
                        getString(R.string.pia_failed_attempt_lock_screen), getString(R.string.pia_alert_ok_action),
                        null,
                        new FailedVerificationAlertListener());
            }
        } else if (returnedFromSettings) {
            // Reached only when no credential answer is pending. If isKeyguardSecure still reports
            // no PIN, pattern or password, the button stays disabled.
            returnedFromSettings = false;
            KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            if(keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                /* User has set up the device lock since being redirected to the settings page. */
                presenter.setButtonEnabled(payButton, true);
            }
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Saved state wins over the arguments, so after recreation the card written by
        // onSaveInstanceState is used.
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            TokenCardInfo cardInfo = bundle.getParcelable(BUNDLE_TOKENIZED_CARD_INFO);
            this.tokenCardInfo = cardInfo;
            // The presenter keeps its own reference; bindViews later reads the expiry date through
            // it.
            this.presenter.tokenCardInfo = cardInfo;
            SchemeType schemeId = cardInfo.getSchemeId();
            CardBrand cardType;
            // Maps the card's scheme to a CardBrand. Any scheme not listed falls to
            // NOT_SUPPORTED_CREDIT_CARD. bindViews repeats the same mapping.
            switch (schemeId) {
                case VISA:
                    cardType = CardBrand.VISA;
                    break;
                case MASTER_CARD:
                    cardType = CardBrand.MASTERCARD;
                    break;
                case AMEX:
                    cardType = CardBrand.AMEX;
                    break;
                case DANKORT:
                    cardType = CardBrand.DANKORT;
                    break;
                case DINERS_CLUB_INTERNATIONAL:
                    cardType = CardBrand.DINERS_CLUB_INTERNATIONAL;
                    break;
                case JCB:
                    cardType = CardBrand.JCB;
                    break;
                case MAESTRO:
                    cardType = CardBrand.MAESTRO;
                    break;
                case FORBRUGSFORENINGEN:
                    cardType = CardBrand.FORBRUGSFORENINGEN;
                    break;
                case SGROUP:
                    cardType = CardBrand.SGROUP;
                    break;
                default:
                    cardType = CardBrand.NOT_SUPPORTED_CREDIT_CARD;
                    break;
            }
            // The presenter's CVC validator accepts only the lengths of the mapped brand.
            this.presenter.cvcValidator.validLengths = cardType.cvcLengths;
        }
        // Reached when neither bundle holds the card, so the fragment refuses to show without one.
        if (tokenCardInfo == null) {
            throw new IllegalArgumentException(getString(R.string.pia_error_msg_missing_tokenized_card_param));
        }
    }

    @Override
    public void bindViews(View container) {
        // Pan mode shifts the window when the keyboard opens instead of resizing it, keeping the
        // focused CVC field in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        cvcInfoText = container.findViewById(R.id.cvc_information_tv);
        secCodeLayout = container.findViewById(R.id.sec_code_layout);
        cvcEditText = container.findViewById(R.id.token_cvc_et);
        backgroundLayout = container.findViewById(R.id.background_ll);
        payButton = container.findViewById(R.id.pay_button);
        // Pay starts disabled. The expiry and CVC steps below decide whether it gets enabled.
        presenter.setButtonEnabled(payButton, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each margin comes from the global interface configuration and falls back to 0 when
        // unset. The top margin is always 0.
        final int actionBtnLeftMargin = PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin() != null ? PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin() : 0;
        final int actionBtnRightMargin = PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin() != null ? PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin() : 0;
        final int actionBtnBottomMargin = PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin() != null ? PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin() : 0;
        layoutParams.setMargins(actionBtnLeftMargin, 0, actionBtnRightMargin, actionBtnBottomMargin);
        payButton.setLayoutParams(layoutParams);

        Drawable cvcLayoutBackground = secCodeLayout.getBackground();
        // Tints the CVC block's background drawable with the theme colour. This needs the layout
        // to give the block a background.
        cvcLayoutBackground.setTint(PiaTheme.getUiTheme(getActivity()).getTokenCardCVCLayoutBackgroundColor());

        expiresLabel = container.findViewById(R.id.label_expires);

        ImageView schemeLogoImg = container.findViewById(R.id.scheme_logo_img);
        expiryDateText = container.findViewById(R.id.expiry_date_tv);
        maskedCardText = container.findViewById(R.id.masked_card_tv);
        ImageView expiredErrorIcon = container.findViewById(R.id.expired_error_icon);

        SchemeType schemeId = tokenCardInfo.getSchemeId();
        CardBrand cardType;
        switch (schemeId) {
            case VISA:
                cardType = CardBrand.VISA;
                break;
            case MASTER_CARD:
                cardType = CardBrand.MASTERCARD;
                break;
            case AMEX:
                cardType = CardBrand.AMEX;
                break;
            case DANKORT:
                cardType = CardBrand.DANKORT;
                break;
            case DINERS_CLUB_INTERNATIONAL:
                cardType = CardBrand.DINERS_CLUB_INTERNATIONAL;
                break;
            case JCB:
                cardType = CardBrand.JCB;
                break;
            case MAESTRO:
                cardType = CardBrand.MAESTRO;
                break;
            case FORBRUGSFORENINGEN:
                cardType = CardBrand.FORBRUGSFORENINGEN;
                break;
            case SGROUP:
                cardType = CardBrand.SGROUP;
                break;
            default:
                cardType = CardBrand.NOT_SUPPORTED_CREDIT_CARD;
                break;
        }
        // A custom scheme image in the card info overrides the brand's default logo.
        int schemeResource = tokenCardInfo.getCustomSchemeImageResourceID() == null ? cardType.imageResource : tokenCardInfo.getCustomSchemeImageResourceID();
        schemeLogoImg.setImageResource(schemeResource);
        maskedCardText.setText(tokenCardInfo.getDisplayTokenCard());


        cvcEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done or an Enter key-down all count as finishing input. The presenter's
                // current CVC validity is then shown and the event consumed; any other action is
                // left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE // the user is done typing.
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && // Enter key pressed
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    presenter.view.showValidation(presenter.cvcValid);
                    return true; // consume.
                }
                return false;
            }
        });

        final String buttonText;
        // Picks the pay or the reserve label. The chosen string is then formatted with the host's
        // order amount and currency.
        if (PiaInterfaceConfiguration.getInstance().getPayButtonText() == PayButtonTextLabelOption.PAY) {
            buttonText = getString(R.string.pia_pay_btn_amount_and_currency);
        } else {
            buttonText = getString(R.string.pia_reserve_btn_amount_and_currency);
        }
        payButton.setText(String.format(buttonText, host.getOrderInfo().getAmount(), host.getOrderInfo().getCurrency()));

        /* Set Expiry validity */
        int expiryValidity;
        TokenCardInfo cardInfo = presenter.tokenCardInfo;
        // A card with no expiry date is treated as expired.
        if (cardInfo != null && cardInfo.getExpiryDate() != null) {
            DateFormat format = new SimpleDateFormat("MM/yy", Locale.getDefault());
            try {
                // MM/yy parses to the first day of that month at midnight. The next lines move it
                // to the last day and the last hour, so the card counts as valid through its
                // expiry month; a 30-day month ends at day 30, 23:00.
                Date date = format.parse(presenter.tokenCardInfo.getExpiryDate());
                Calendar expiry = Calendar.getInstance();
                expiry.setTime(date);
                expiry.set(Calendar.DAY_OF_MONTH, expiry.getActualMaximum(Calendar.DAY_OF_MONTH));
                expiry.set(Calendar.HOUR_OF_DAY, expiry.getActualMaximum(Calendar.HOUR_OF_DAY));
                Calendar now = Calendar.getInstance();
                /* Days left until the end of the expiry month */
                double daysLeft = (expiry.getTimeInMillis() - now.getTimeInMillis()) / 8.64E07;
                // daysLeft is the millisecond gap divided by 8.64E07, the number of milliseconds
                // in a day. For example, 45.5 days left is within 60 and gives ABOUT_TO_EXPIRE, 61
                // gives NOT_ABOUT_TO_EXPIRE, and 0 or below gives EXPIRED.
                if (daysLeft <= 0.0) {
                    expiryValidity = EXPIRED;
                } else if (daysLeft <= 60.0) {
                    expiryValidity = ABOUT_TO_EXPIRE;
                } else {
                    expiryValidity = NOT_ABOUT_TO_EXPIRE;
                }
            } catch (ParseException e) {
                // An unparsable date is logged and treated as expired.
                e.printStackTrace();
                expiryValidity = EXPIRED;
            }
        } else {
            expiryValidity = EXPIRED;
        }

        // A copy of the content panel's constraints. It is edited and applied only for a card that
        // is not about to expire.
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout contentView = container.findViewById(R.id.contentPanel);
        set.clone(contentView);

        // EXPIRED, ABOUT_TO_EXPIRE and NOT_ABOUT_TO_EXPIRE become 0, 1 and 2.
        int expiryIndex = IndexUtils.toIndex(expiryValidity);
        switch (expiryIndex) {
            case 0: // expired
                expiresLabel.setText(getString(R.string.pia_expired));
                expiredErrorIcon.setVisibility(View.VISIBLE);
                // An expired card keeps pay disabled. It gets no click listener and no CVC setup,
                // since the block below is skipped for index 0.
                presenter.setButtonEnabled(payButton, false);
                break;
            case 1: // about to expire
                expiresLabel.setText(getString(R.string.pia_expires_soon));
                expiredErrorIcon.setVisibility(View.VISIBLE);
                expiryDateText.setText(tokenCardInfo.getExpiryDate());
                break;
        }
        if (expiryIndex != 0) {
            if (expiryIndex == 2) { // not about to expire
                expiresLabel.setText(getString(R.string.pia_expires));
                expiredErrorIcon.setVisibility(View.GONE);
                expiryDateText.setText(tokenCardInfo.getExpiryDate());
                // Moves the expires label beside the logo: its bottom sits 20dp above the logo's
                // bottom and its start 30dp in from the logo's start. Both margins are converted
                // from dp to pixels with the display density.
                set.clear(R.id.label_expires, ConstraintSet.BOTTOM);
                set.clear(R.id.label_expires, ConstraintSet.START);
                set.clear(R.id.label_expires, ConstraintSet.TOP);
                set.connect(R.id.label_expires, ConstraintSet.BOTTOM, R.id.scheme_logo_img, ConstraintSet.BOTTOM,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics()));
                set.connect(R.id.label_expires, ConstraintSet.START, R.id.scheme_logo_img, ConstraintSet.START,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getActivity().getResources().getDisplayMetrics()));
                set.applyTo(contentView);
            }
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the button is disabled. After authentication starts,
                    // the button is disabled so a second tap cannot start it again.
                    if (payButton.isEnabled()) {
                        startSystemAuth();
                        payButton.setEnabled(false);
                    }
                }
            });

            // With a CVC required, the watcher gets the presenter and the brand's CVC length.
            // Without one, the CVC block is either skipped straight into authentication or hidden
            // with pay enabled.
            if (tokenCardInfo.getCVCRequired()) {
                int length = cardType.getCvcLength();
                CvcLengthWatcher textWatcher = new CvcLengthWatcher(presenter);
                textWatcher.cvcLength = length;
                cvcEditText.addTextChangedListener(textWatcher);

                // Any length other than 3 gets the four-digit hint.
                if (length == 3) {
                    cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_3));
                } else {
                    cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_4));
                }

                cvcInfoText.setText(String.format(getString(R.string.pia_security_code), getCvvDescriptionByCardTypes(cardType)));
                ViewGroup.LayoutParams params = secCodeLayout.getLayoutParams();
                // Sets the CVC block's width to the logo's measured width.
                if (params != null) {
                    params.width = schemeLogoImg.getMeasuredWidth();
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // After one second on the main thread, CvcLayoutExpander makes the CVC block
                // visible and grows its height from 1 pixel to its measured height.
                handler.postDelayed(new CvcLayoutExpander(this), 1000);
            } else {
                // With confirmation skipped, the pay button is hidden and authentication starts at
                // once, with no tap needed.
                if (PiaInterfaceConfiguration.getInstance().isSkipConfirmationSelected()) {
                    payButton.setVisibility(View.INVISIBLE);
                    startSystemAuth();
                } else {
                    secCodeLayout.setVisibility(View.GONE);
                    presenter.setButtonEnabled(payButton, true);
                }
            }
            // The field starts with the theme border. highlightField adds a stroke only when
            // highlight is true; with false it sets the same drawable back, so an existing border
            // stays.
            highlightField(cvcEditText, true);
            cvcEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Calling findViewById on the field itself returns the field, since its own id
                    // matches.
                    EditText editText = view.findViewById(R.id.token_cvc_et);
                    highlightField(editText, hasFocus);
                }
            });
        }
    }

    /* Picks the security code label by the card type */
    private String getCvvDescriptionByCardTypes(CardBrand cardType){
        String securityCodeName;
        switch (cardType){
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
            // Any other brand, including NOT_SUPPORTED_CREDIT_CARD, gets the combined label.
            default:
                securityCodeName = "CVC/CVV/CID";
                break;
        }
        return securityCodeName;
    }
    public void highlightField(EditText editText, boolean highlight) {
        if (editText != null) {
            // Needs a GradientDrawable background, as in onResume. The stroke is 3 pixels wide.
            GradientDrawable shape = (GradientDrawable) editText.getBackground();
            if (highlight) {
                shape.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
            }
            editText.setBackground(shape);
        }
    }

    @Override
    public void enableHostInput() {
        if (host != null) {
            // Input stays enabled unless confirmation is skipped and the card is known; in that
            // case it follows the CVC flag. For example, skip selected with no CVC required gives
            // disabled input.
            if (tokenCardInfo == null || !PiaInterfaceConfiguration.getInstance().isSkipConfirmationSelected()) {
                host.setInputEnabled(true);
            } else {
                host.setInputEnabled(tokenCardInfo.getCVCRequired());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DEVICE_LOCK_REQUEST) {
            // Only RESULT_OK counts as confirmed; a cancel or a failed attempt gives false.
            // onResume then acts on both flags.
            credentialConfirmed = (resultCode == Activity.RESULT_OK);
            awaitingLockScreen = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the card so readArguments can restore it from savedInstanceState.
        outState.putParcelable(BUNDLE_TOKENIZED_CARD_INFO, tokenCardInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showValidation(boolean isValid) {
        // A valid code clears the error and any compound drawables. An invalid one shows the
        // unsupported-type CVC error.
        if (isValid) {
            cvcEditText.setError(null);
            cvcEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            String errorMessage = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
            cvcEditText.setError(errorMessage);
        }

        // A new background with a 3-pixel stroke in the success or error colour replaces the
        // current one.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(3);
        shape.setColor(PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldBackgroundColor());
        shape.setStroke(3, isValid ? PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldSuccessColor() : PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldErrorColor());

        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            int cornerRadius = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            // The configured radius is capped at half the field height. For a 48-pixel field,
            // radius 30 becomes 24 (fully rounded ends) and radius 10 stays 10. With no setting
            // the radius stays 3.
            if (cornerRadius >= ((cvcEditText.getHeight()) / 2)) {
                shape.setCornerRadius(((cvcEditText.getHeight()) / 2));
            } else {
                shape.setCornerRadius(PiaInterfaceConfiguration.getInstance().getFieldRoundCorner());
            }
        }
        cvcEditText.setBackground(shape);
    }

    @Override
    public void resetField() {
        cvcEditText.setError(null);
        cvcEditText.setBackground(null);

        // The border is drawn only while the field has focus, matching the focus highlight. The
        // radius falls back to 3 when no value is configured.
        boolean hasFocus = cvcEditText.hasFocus();
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() == null ? 3 : PiaInterfaceConfiguration.getInstance().getFieldRoundCorner());
        shape.setColor(PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldBackgroundColor());
        if (hasFocus) {
            shape.setStroke(3, PiaTheme.getUiTheme(presenter.view.getHostActivity()).getTextFieldBorderColor());
        }
        cvcEditText.setBackground(shape);
    }


    @Override
    public void setPayButtonEnabled(boolean isEnabled) {
        presenter.setButtonEnabled(payButton, isEnabled);
    }

    @Override
    public PiaPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public String getCvc() {
        // Returns the field's text as typed, empty when nothing has been entered.
        return cvcEditText.getText().toString();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showProgress() {
        host.showProgress();
    }

    @Override
    public void hideProgress() {
        host.hideProgress();
    }

    public void startSystemAuth() {
        // Device credentials are asked for only when the card needs system authentication and no
        // CVC. Every other case closes the host directly.
        if (tokenCardInfo.isSystemAuthRequired() && !tokenCardInfo.getCVCRequired()) {

            KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                // Null title and description leave the system's default text on the credential
                // screen. The answer returns to onActivityResult under DEVICE_LOCK_REQUEST.
                Intent keyguardIntent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
                startActivityForResult(keyguardIntent, DEVICE_LOCK_REQUEST);
            } else {
                // With no secure lock screen, the alert offers Settings and OK through
                // LockScreenAlertListener. Both actions disable pay, and Settings also sets
                // returnedFromSettings for onResume.
                showDialog(getString(R.string.pia_protect_your_card),
                        getString(R.string.pia_no_lock_screen_error),
                        getString(R.string.pia_alert_settings_action),
                        getString(R.string.pia_alert_ok_action), new LockScreenAlertListener(this));
            }
        } else {
            host.close();
        }
    }
}
