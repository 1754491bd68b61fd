/*
 * Shows a saved card for payment, takes a security code when the card needs one, and enables the
 * pay button only when the code, the expiry and any device lock-screen check allow it.
 * onCreateView reads the card from saved state or arguments and gives the presenter the card and
 * the brand's accepted code lengths. It then fills the card views, works out the expiry status and
 * wires the listeners. As the code changes, the presenter calls back into resetFieldStyle,
 * updateValidationState and the pay button. Device confirmation starts in requestDeviceAuth, and
 * its result passes through onActivityResult into onResume by way of the shared flags.
 */
package tokenform;

import android.animation.ValueAnimator;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import pia.base.PiaBaseFragment;
import pia.base.PiaPresenter;
import card.CardBrand;
import cardflow.CardProcessView;
import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.R;
import eu.quamera.pia.data.model.TokenCardInfo;
import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.custom.PiaTextView;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.validator.PayButtonTextLabelOption;
import watcher.CvcLengthWatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TokenizedCardFragment extends PiaBaseFragment implements TokenizedCardView {

    /**
     * Marks the lock-screen confirmation launch so onActivityResult can pick out its result; any
     * other request code goes to the superclass.
     */
    private static final int REQUEST_CODE_CREDENTIALS = 201;

    /**
     * Read in onCreateView and written back in onSaveInstanceState, so a recreated fragment shows
     * the same card.
     */
    public TokenCardInfo cardInfo;

    public TokenizedCardPresenter presenter;

    public LinearLayout backgroundLayout;
    public LinearLayout secCodeLayout;
    public EditText cvcEditText;
    public PiaTextView cvcInfoText;
    public PiaTextView expiryText;
    public PiaTextView maskedCardText;
    public PiaTextView expiresLabel;
    public PiaButton payButton;

    /**
     * Set only when the activity implements CardProcessView; otherwise it stays null and the final
     * host calls in onCreateView are skipped.
     */
    public CardProcessView host;
    /**
     * Written only by onActivityResult: true when the lock-screen confirmation returned RESULT_OK.
     */
    public boolean credentialConfirmed = false;
    /**
     * Set when the confirmation screen's result arrives and cleared by the next onResume, so the
     * result is handled once and a resume before it arrives waits for it.
     */
    public boolean awaitingAuthResult = false;
    /**
     * When set, the next onResume checks once whether a secure lock screen now exists and enables
     * pay if it does, then clears the flag.
     */
    public boolean keyguardCheckPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView writes the card and the accepted code lengths into the
        // presenter.
        presenter = new TokenizedCardPresenter(this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CardProcessView) {
            host = (CardProcessView) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pia_fragment_tokenized_card, container, false);
        // Saved state wins over the arguments, so after recreation the card saved in
        // onSaveInstanceState is used.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            cardInfo = bundle.getParcelable("BUNDLE_TOKENIZED_CARD_INFO");
            presenter.cardInfo = cardInfo;
            CardBrand brand;
            // Only the brand's cvcLengths are used from this mapping, to set the lengths the
            // validator accepts; any unlisted scheme falls to NOT_SUPPORTED_CREDIT_CARD.
            switch (cardInfo.getSchemeId()) {
                case VISA: brand = CardBrand.VISA; break;
                case MASTER_CARD: brand = CardBrand.MASTERCARD; break;
                case AMEX: brand = CardBrand.AMEX; break;
                case DANKORT: brand = CardBrand.DANKORT; break;
                case DINERS_CLUB_INTERNATIONAL: brand = CardBrand.DINERS_CLUB_INTERNATIONAL; break;
                case JCB: brand = CardBrand.JCB; break;
                case MAESTRO: brand = CardBrand.MAESTRO; break;
                case FORBRUGSFORENINGEN: brand = CardBrand.FORBRUGSFORENINGEN; break;
                case SGROUP: brand = CardBrand.SGROUP; break;
                default: brand = CardBrand.NOT_SUPPORTED_CREDIT_CARD;
            }
            presenter.validator.validLengths = brand.cvcLengths;
        }
        // With no card, all view setup is skipped and the else branch at the end throws.
        if (cardInfo != null) {
            // Pan mode moves the window so the focused code field stays visible above the keyboard
            // rather than resizing the layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            cvcInfoText = view.findViewById(R.id.cvc_information_tv);
            secCodeLayout = view.findViewById(R.id.sec_code_layout);
            cvcEditText = view.findViewById(R.id.token_cvc_et);
            backgroundLayout = view.findViewById(R.id.background_ll);

            payButton = view.findViewById(R.id.pay_button);
            // Pay starts disabled; it is enabled later by a valid code, by the no-code path, or by
            // a confirmed lock-screen check.
            presenter.setButtonEnabled(payButton, false);

            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int leftMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            // Each margin stays 0 when the configuration returns null, so the Integer is unboxed
            // only after the null check.
            if (PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin() != null) {
                leftMargin = PiaInterfaceConfiguration.getInstance().getActionButtonLeftMargin();
            }
            if (PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin() != null) {
                rightMargin = PiaInterfaceConfiguration.getInstance().getActionButtonRightMargin();
            }
            if (PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin() != null) {
                bottomMargin = PiaInterfaceConfiguration.getInstance().getActionButtonBottomMargin();
            }
            btnLayoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
            payButton.setLayoutParams(btnLayoutParams);
            // The drawable tinted here is the security-code layout's background, coloured from the
            // theme.
            Drawable cvcLayoutBackground = secCodeLayout.getBackground();
            cvcLayoutBackground.setTint(PiaTheme.getUiTheme(getActivity()).getTokenCardCVCLayoutBackgroundColor());

            expiresLabel = view.findViewById(R.id.label_expires);
            ImageView cardSchemeImageView = view.findViewById(R.id.scheme_logo_img);
            expiryText = view.findViewById(R.id.expiry_date_tv);
            maskedCardText = view.findViewById(R.id.masked_card_tv);
            ImageView expiredErrorImg = view.findViewById(R.id.expired_error_icon);

            CardBrand scheme;
            // This second mapping gives the brand used for the logo, the code lengths and the code
            // name shown below.
            switch (cardInfo.getSchemeId()) {
                case VISA: scheme = CardBrand.VISA; break;
                case MASTER_CARD: scheme = CardBrand.MASTERCARD; break;
                case AMEX: scheme = CardBrand.AMEX; break;
                case DANKORT: scheme = CardBrand.DANKORT; break;
                case DINERS_CLUB_INTERNATIONAL: scheme = CardBrand.DINERS_CLUB_INTERNATIONAL; break;
                case JCB: scheme = CardBrand.JCB; break;
                case MAESTRO: scheme = CardBrand.MAESTRO; break;
                case FORBRUGSFORENINGEN: scheme = CardBrand.FORBRUGSFORENINGEN; break;
                case SGROUP: scheme = CardBrand.SGROUP; break;
                default: scheme = CardBrand.NOT_SUPPORTED_CREDIT_CARD;
            }

            // A custom image resource on the card overrides the brand's default logo.
            int imageId = cardInfo.getCustomSchemeImageResourceID() == null ? scheme.imageResource : cardInfo.getCustomSchemeImageResourceID();
            cardSchemeImageView.setImageResource(imageId);

            maskedCardText.setText(cardInfo.getDisplayTokenCard());

            cvcEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // Returning false lets the default editor action run after the keyboard is hidden;
                // any non-null key event, such as a hardware enter, also hides it.
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Hide the soft keyboard when the input is confirmed
                    if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                            keyEvent != null) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(cvcEditText.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            String withAmount;
            // The label reads pay or reserve as configured, filled with the amount and currency
            // from the host.
            if (PiaInterfaceConfiguration.getInstance().getPayButtonText() == PayButtonTextLabelOption.PAY) {
                withAmount = getString(R.string.pia_pay_btn_amount_and_currency);
            } else {
                withAmount = getString(R.string.pia_reserve_btn_amount_and_currency);
            }
            payButton.setText(String.format(withAmount, ((PiaActivity)host).orderInfo.getAmount(), ((PiaActivity)host).orderInfo.getCurrency()));

            // Expiry status: 1 expired, 2 expires within 60 days, 3 otherwise
            int checkResult = 1;
            if (presenter.cardInfo != null && presenter.cardInfo.getExpiryDate() != null) {
                // MM/yy parses to the first day of the month at midnight; the steps below move it
                // to the last day at hour 23, so the card counts as valid through its whole expiry
                // month.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/yy", Locale.getDefault());
                try {
                    Date expDate = sdf.parse(presenter.cardInfo.getExpiryDate());
                    Calendar expires = Calendar.getInstance();
                    expires.setTime(expDate);
                    int maxDays = expires.getActualMaximum(Calendar.DAY_OF_MONTH);
                    expires.set(Calendar.DAY_OF_MONTH, maxDays);
                    int maxHour = expires.getActualMaximum(Calendar.HOUR_OF_DAY);
                    expires.set(Calendar.HOUR_OF_DAY, maxHour);

                    Calendar now = Calendar.getInstance();

                    long diffInMillies = expires.getTimeInMillis() - now.getTimeInMillis();
                    // Milliseconds become fractional days: with 45.0 days left the status is 2,
                    // exactly 60.0 still gives 2, and 60.5 gives 3.
                    double days = diffInMillies / (1000.0 * 60 * 60 * 24);

                    if (days <= 0) {
                        checkResult = 1;
                    } else if (days > 60) {
                        checkResult = 3;
                    } else {
                        checkResult = 2;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparsable expiry date is treated as expired.
                    checkResult = 1;
                }
            }

            ConstraintSet set = new ConstraintSet();
            ConstraintLayout layout = view.findViewById(R.id.contentPanel);
            // The constraint set is copied from the layout, so only the expiry label constraints
            // changed below differ when it is applied.
            set.clone(layout);
            int statusIndex = IndexUtils.toZeroBased(checkResult);
            // Index 0 shows the expired text and keeps pay disabled; no click listener or code
            // field setup is done on this path.
            if (statusIndex == 0) {
                expiresLabel.setText(getString(R.string.pia_expired));
                expiredErrorImg.setVisibility(View.VISIBLE);
                presenter.setButtonEnabled(payButton, false);
            } else {
                // Index 1 warns with the icon and shows the date; index 2 hides the icon and moves
                // the label.
                if (statusIndex == 1) {
                    expiresLabel.setText(getString(R.string.pia_expires_soon));
                    expiredErrorImg.setVisibility(View.VISIBLE);
                    expiryText.setText(cardInfo.getExpiryDate());
                } else if (statusIndex == 2) {
                    expiresLabel.setText(getString(R.string.pia_expires));
                    expiredErrorImg.setVisibility(View.GONE);
                    expiryText.setText(cardInfo.getExpiryDate());
                    // With the warning icon gone, the label's old anchors are cleared and it is
                    // pinned to the logo's bottom and start, offset by 20dp and 30dp converted to
                    // pixels.
                    set.clear(R.id.label_expires, ConstraintSet.BOTTOM);
                    set.clear(R.id.label_expires, ConstraintSet.START);
                    set.clear(R.id.label_expires, ConstraintSet.TOP);

                    set.connect(R.id.label_expires, ConstraintSet.BOTTOM, R.id.scheme_logo_img,
                            ConstraintSet.BOTTOM,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                                    getActivity().getResources().getDisplayMetrics()));

                    set.connect(R.id.label_expires, ConstraintSet.START, R.id.scheme_logo_img,
                            ConstraintSet.START,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                                    getActivity().getResources().getDisplayMetrics()));

                    set.applyTo(layout);
                }

                payButton.setOnClickListener(new SubmitClickListener(this));

                // Cards that need a code wire the watcher, hint, label and reveal animation; the
                // others go to the else branch.
                if (cardInfo.getCVCRequired()) {
                    int[] cvcLengths = scheme.cvcLengths;
                    // The last entry of the brand's lengths sets the watcher's length and picks
                    // the hint: a brand whose last length is 4 gets the 4-digit hint.
                    int numberLength = cvcLengths[cvcLengths.length - 1];
                    CvcLengthWatcher watcher = new CvcLengthWatcher(presenter);
                    watcher.cvcLength = numberLength;
                    cvcEditText.addTextChangedListener(watcher);
                    if (numberLength == 3) {
                        cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_3));
                    } else {
                        cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_4));
                    }
                    // Name of the security code for the card brand
                    String acronym;
                    switch (scheme) {
                        case VISA:
                        case DINERS_CLUB_INTERNATIONAL:
                        case JCB:
                        case FORBRUGSFORENINGEN:
                        case VISA_19:
                            acronym = "CVV";
                            break;
                        case CO_BRANDED_DANKORT:
                            acronym = "CVC/CVV";
                            break;
                        case MASTERCARD:
                        case MAESTRO:
                        case DANKORT:
                            acronym = "CVC";
                            break;
                        case AMEX:
                            acronym = "CID";
                            break;
                        default:
                            acronym = "CVC/CVV/CID";
                            break;
                    }
                    cvcInfoText.setText(String.format(getString(R.string.pia_security_code), acronym));

                    ViewGroup.LayoutParams layoutParams = secCodeLayout.getLayoutParams();
                    if (layoutParams != null) {
                        // The code section is given the same width as the measured logo.
                        layoutParams.width = cardSchemeImageView.getMeasuredWidth();
                    }

                    // After 1000 ms on the main thread, the code section's height animates over
                    // 500 ms from its measured height to the background layout's height, relaying
                    // out on each frame.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable r = new Runnable() {
                        public void run() {
                            ValueAnimator animation = ValueAnimator.ofInt(
                                    secCodeLayout.getMeasuredHeight(),
                                    backgroundLayout.getHeight()
                            );
                            animation.setDuration(500);
                            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                                    secCodeLayout.getLayoutParams().height = value;
                                    secCodeLayout.requestLayout();
                                }
                            });
                            animation.start();
                        }
                    };
                    handler.postDelayed(r, 1000);
                } else {
                    // Without a code: when confirmation is skipped, the pay button is hidden and
                    // device confirmation starts at once; otherwise the code section is removed
                    // and pay is enabled.
                    if(PiaInterfaceConfiguration.getInstance().isSkipConfirmationSelected()) {
                        payButton.setVisibility(View.INVISIBLE);
                        requestDeviceAuth();
                    } else {
                        secCodeLayout.setVisibility(View.GONE);
                        presenter.setButtonEnabled(payButton, true);
                    }
                }
                applyFieldStyle(cvcEditText, true);
                // The focus listener gets the fragment so it can reach the field and presenter.
                cvcEditText.setOnFocusChangeListener(new CvcFocusListener(this));
            }
        } else {
            throw new IllegalArgumentException(getString(R.string.pia_error_msg_missing_tokenized_card_param));
        }
        // When confirmation is skipped, the host's setFormVisible receives whether a code is required; in every
        // other case it receives true.
        if (host != null) {
            if (cardInfo != null && PiaInterfaceConfiguration.getInstance().isSkipConfirmationSelected()) {
                ((PiaActivity) host).setFormVisible(cardInfo.getCVCRequired());
                return view;
            }
            ((PiaActivity) host).setFormVisible(true);
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Theme colours are reapplied on every resume, after the views exist from onCreateView.
        secCodeLayout.setBackgroundColor(PiaTheme.getUiTheme(getActivity()).getBackgroundColor());
        backgroundLayout.setBackgroundColor(PiaTheme.getUiTheme(getActivity()).getBackgroundColor());

        maskedCardText.setTextColor(Color.WHITE);
        expiryText.setTextColor(Color.WHITE);
        expiresLabel.setTextColor(Color.WHITE);
        cvcInfoText.setTextColor(PiaTheme.getUiTheme(getActivity()).getLabelTextColor());

        // The field's background must be a GradientDrawable, or this cast throws.
        GradientDrawable cvcBackground = (GradientDrawable) cvcEditText.getBackground();
        cvcBackground.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        cvcEditText.setTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldTextColor());
        cvcEditText.setHintTextColor(PiaTheme.getUiTheme(getActivity()).getTextFieldHintColor());
        cvcEditText.setBackground(cvcBackground);

        payButton.setTextColor(PiaTheme.getUiTheme(getActivity()).getButtonTextColor());
        Drawable bg = payButton.getBackground();
        // SRC_IN replaces the drawable's colour with the theme colour while keeping its shape.
        bg.setColorFilter(PiaTheme.getUiTheme(getContext()).getButtonBackgroundColor(), PorterDuff.Mode.SRC_IN);
        payButton.setBackground(bg);

        // onActivityResult runs before onResume, so credentialConfirmed already holds the
        // lock-screen result here.
        if (cardInfo.isSystemAuthRequired() && awaitingAuthResult) {
            awaitingAuthResult = false;
            if (credentialConfirmed) {
                presenter.setButtonEnabled(payButton, true);
                ((PiaActivity) host).submit();
            } else {
                // Not confirmed: pay stays disabled and a dialog explains that the lock-screen
                // check did not finish.
                presenter.setButtonEnabled(payButton, false);
                showDialog(getString(R.string.pia_sec_verification_not_complete),
                        getString(R.string.pia_failed_attempt_lock_screen),
                        getString(R.string.pia_alert_ok_action), null,
                        new EmptyPasswordCallback());
            }
        } else if (keyguardCheckPending) {
            keyguardCheckPending = false;
            KeyguardManager kgm = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            // Pay is enabled only once the device reports a secure lock screen.
            if (kgm != null && kgm.isKeyguardSecure()) {
                presenter.setButtonEnabled(payButton, true);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREDENTIALS) {
            // Only RESULT_OK counts as confirmed; a cancel or any other code leaves it false.
            credentialConfirmed = (resultCode == Activity.RESULT_OK);
            // The next onResume handles the result.
            awaitingAuthResult = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("BUNDLE_TOKENIZED_CARD_INFO", cardInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds the 3px theme border only when isSuccess is true; with false the existing background is
     * set back unchanged.
     */
    public final void applyFieldStyle(EditText editText, boolean isSuccess) {
        if (editText != null) {
            GradientDrawable gd = (GradientDrawable) editText.getBackground();
            if (isSuccess) {
                gd.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
            }
            editText.setBackground(gd);
        }
    }

    /**
     * Shows or clears the field error, then builds a fresh background with a 3px border coloured
     * for success or error.
     */
    public final void updateValidationState(boolean isValidInput) {
        if(isValidInput) {
            cvcEditText.setError(null);
            cvcEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            String errorMsg = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
            cvcEditText.setError(errorMsg);
        }
        int height = cvcEditText.getHeight();
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(3);
        gd.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        int borderColor;
        if (isValidInput) {
            borderColor = PiaTheme.getUiTheme(getActivity()).getTextFieldSuccessColor();
        } else {
            borderColor = PiaTheme.getUiTheme(getActivity()).getTextFieldErrorColor();
        }
        gd.setStroke(3, borderColor);
        // A configured corner radius is capped at half the field height: radius 20 on a 30px field
        // gives 15, while radius 10 stays 10.
        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null) {
            int intRoundCorner = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            int newRoundCorner = height / 2;
            if (intRoundCorner >= newRoundCorner) {
                gd.setCornerRadius(newRoundCorner);
            } else {
                gd.setCornerRadius(intRoundCorner);
            }
        }
        cvcEditText.setBackground(gd);
    }

    /**
     * Clears the error and rebuilds a neutral background with the configured radius, or 3 when
     * none is set; a border is drawn only while the field has focus.
     */
    public final void resetFieldStyle() {
        cvcEditText.setError(null);
        cvcEditText.setBackground(null);
        boolean hasFocus = cvcEditText.hasFocus();
        GradientDrawable gd = new GradientDrawable();
        float roundCorner;
        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() == null) {
            roundCorner = 3;
        } else {
            roundCorner = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner().intValue();
        }
        gd.setCornerRadius(roundCorner);
        gd.setColor(PiaTheme.getUiTheme(getActivity()).getTextFieldBackgroundColor());
        if (hasFocus) {
            gd.setStroke(3, PiaTheme.getUiTheme(getActivity()).getTextFieldBorderColor());
        }
        cvcEditText.setBackground(gd);
    }

    @Override
    public final PiaPresenter getPresenter() {
        return this.presenter;
    }

    public final void requestDeviceAuth() {
        // Device confirmation applies only to cards that need system auth and no code; every other
        // card goes straight to the host's submit.
        if (cardInfo.isSystemAuthRequired() && !cardInfo.getCVCRequired()) {
            KeyguardManager kgm = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            if (kgm != null && kgm.isKeyguardSecure()) {
                // The intent has no custom title or description.
                Intent intent = kgm.createConfirmDeviceCredentialIntent(null, null);
                this.startActivityForResult(intent, REQUEST_CODE_CREDENTIALS);
            } else {
                // Without a secure lock screen, a dialog offers settings and OK actions, handled
                // by PasswordPromptCallback.
                showDialog(getString(R.string.pia_protect_your_card), getString(R.string.pia_no_lock_screen_error),
                        getString(R.string.pia_alert_settings_action), getString(R.string.pia_alert_ok_action),
                        new PasswordPromptCallback(this));
            }
        } else {
            ((PiaActivity) host).submit();
        }
    }
}
