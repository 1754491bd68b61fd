/*
 * Serves as the static entry point that starts each payment flow and holds state shared with the
 * screens it opens. Before launching, each start method records the flow kind in piaMode on the
 * singleton, copies the merchant's test mode and CVC need into FeatureFlags, and clears
 * PaymentState.paymentResult. The current methods then hand off to PiASDK with an
 * ActivityResultLauncher. The deprecated ones instead launch an activity through
 * startActivityForResult with a fixed request code. The platform tag is computed once and cached
 * in a static field, and the Xamarin contract factories overwrite it. A static progressIndicator
 * holds the dialog from addProgressIndicator until dismissProgressIndicator hides it.
 */
package eu.quamera.pia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import config.FeatureFlags;
import config.PiaMode;
import dialog.PlatformProgressDialogFragment;
import dialog.ProgressDialogFragment;
import eu.quamera.pia.card.CardProcess;
import eu.quamera.pia.card.CardProcessActivityLauncherInput;
import eu.quamera.pia.card.CardProcessActivityResultContract;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.card.PayPalActivityLauncherInput;
import eu.quamera.pia.card.PayPalActivityResultContract;
import eu.quamera.pia.card.PayPalPaymentRegistration;
import eu.quamera.pia.card.PaytrailActivityLauncherInput;
import eu.quamera.pia.card.PaytrailActivityResultContract;
import eu.quamera.pia.card.PaytrailPaymentRegistration;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.themes.PiaSDKTheme;
import eu.quamera.pia.ui.wallet.WalletPaymentActivity;
import eu.quamera.pia.ui.webview.PayPalActivity;
import eu.quamera.pia.ui.webview.PaytrailActivity;
import eu.quamera.pia.wallets.MobileWalletListener;
import eu.quamera.pia.wallets.PaymentProcess;
import eu.quamera.pia.wallets.PiASDK;
import eu.quamera.pia.wallets.WalletPaymentRegistration;
import state.PaymentState;

/**
 * Most members are static. The instance holds only piaMode and registerPaymentHandler: start
 * methods write them and the deprecated getters read them back.
 */
public class PiaSDK {

    /**
     * Key for {@link eu.quamera.pia.data.model.MerchantInfo} in bundle
     */
    @Deprecated
    public static final String BUNDLE_MERCHANT_INFO = "BUNDLE_MERCHANT_INFO";

    /**
     * Key for the order info in bundle
     */
    @Deprecated
    public static final String BUNDLE_ORDER_INFO = "BUNDLE_ORDER_INFO";

    /**
     * Key for the token card info in bundle
     */
    @Deprecated
    public static final String BUNDLE_TOKEN_CARD_INFO = "BUNDLE_TOKEN_CARD_INFO";

    /**
     * Key for the transaction info in bundle
     */
    @Deprecated
    public static final String BUNDLE_TRANSACTION_INFO = "BUNDLE_TRANSACTION_INFO";

    /**
     * Key for the complete result in intent
     */
    @Deprecated
    public static final String BUNDLE_COMPLETE_RESULT = "BUNDLE_COMPLETE_RESULT";

    /**
     * Request code for PIA SDK
     */
    @Deprecated
    public static final int PIA_SDK_REQUEST = 1000;

    /**
     * Request code for PIA SDK Vipps payment
     */
    @Deprecated
    public static final int PIA_VIPPS_REQUEST = 1001;

    /**
     * Request code for PIA SDK Swish payment
     */
    @Deprecated
    public static final int PIA_SWISH_REQUEST = 1002;

    /**
     * Request code for PIA SDK Paytrail payment
     */
    @Deprecated
    public static final int PIA_PAYTRAIL_REQUEST = 1003;

    /**
     * Request code for PIA SDK app switch redirect
     */
    @Deprecated
    public static final int PIA_APP_SWITCH_REDIRECT = 1004;

    /**
     * Singleton instance
     */
    public static PiaSDK instance;

    /**
     * Register payment handler
     */
    public RegisterPaymentHandler registerPaymentHandler;

    /**
     * PIA mode used during payment
     */
    public PiaMode piaMode;

    /**
     * Creates the object on first use and returns the same one afterwards. The static start
     * methods record piaMode through this call, so they also trigger creation. Because instance is
     * public, setting it to null makes the next call build a fresh object with piaMode and handler
     * both null.
     */
    @Deprecated
    public static PiaSDK getInstance() {
        if (instance == null) instance = new PiaSDK();
        return instance;
    }

    /**
     * Typed as Object because it holds either an AndroidX ProgressDialogFragment or a
     * PlatformProgressDialogFragment, depending on the activity passed to addProgressIndicator. It
     * is null before anything has been shown.
     */
    public static Object progressIndicator;

    /**
     * Cache for platformTag(). It is null until the first call, unless one of the Xamarin contract
     * factories set it first, in which case the classpath probe never runs.
     */
    public static String platformTagValue;

    /**
     * Builds the tag once from a fixed base string and adds a suffix when the React Native
     * activity class can be loaded. Every later call returns the cached string.
     */
    public static String platformTag() {
        // Returning early limits the classpath probe to one attempt per process and keeps any tag
        // already written by the Xamarin factories.
        if (platformTagValue != null) return platformTagValue;
        // Assigned before the probe so the base tag is cached even when the lookup fails.
        platformTagValue = "PiaAndroid;2.7.9;master;c212bee0";

        // Class.forName throws when the class is not on the classpath. The catch swallows that and
        // the base tag is kept as it is.
        try {
            Class.forName("com.facebook.react.ReactActivity");
            platformTagValue = platformTagValue + ";" + "native?RN";
        } catch (Exception ignored) {}

        return platformTagValue;
    }

    /**
     * The PiaSDK Environments
     * */
    public enum Environment {
        /**
         * The default PiaSDK test environment
         * */
        TEST,

        /**
         * The default PiaSDK production environment
         * */
        PROD
    }

    /**
     * Obtain a default PiaSDKTheme that can be
     * used to create a new PiaSDKTheme object
     * matching Nets standard theme for the appropriate UIMode,
     * allowing users to override fields as they see fit.
     *
     * @param mode the UIMode, UI_MODE_NIGHT_NO for light theme background
     *             and UI_MODE_NIGHT_YES for dark theme background
     * @param context the Application or Activity context
     *
     * @return the Nets standard default theme
     * */
    public static PiaSDKTheme netsStandardThemeForUIMode(int mode, Context context) {
        // Only forwards to PiASDK and keeps nothing here, so each call returns whatever object
        // PiASDK builds for the given mode and context.
        return PiASDK.netsThemeForUIMode(mode, context);
    }

    /**
     * Register theme object on the PiaSDK that will be used as theme
     * for UIMode that matching the argument
     *
     * @param theme the theme PIA will subsequently apply to all fields
     * and buttons.
     *
     * @param mode the UIMode,
     * UI_MODE_NIGHT_NO for light theme background and
     * UI_MODE_NIGHT_YES for dark theme background
     * */
    public static void setThemeForUIMode(PiaSDKTheme theme, int mode) {
        // Only forwards; keeping the theme per mode and applying it happen in PiASDK.
        PiASDK.setThemeForUIMode(theme, mode);
    }

    /**
     * Initiate Wallet Payment
     * @param walletPayment WalletPayment
     * @param testMode Boolean
     * @param walletPaymentRegistration WalletPaymentRegistration
     * @return boolean
     */
    public static boolean initiateMobileWallet(PaymentProcess.WalletPayment walletPayment,
                                               boolean testMode,
                                               WalletPaymentRegistration walletPaymentRegistration
    ) {
        // Unlike the card and Paytrail starts, this path writes nothing to piaMode, FeatureFlags
        // or PaymentState itself, and the boolean comes straight from PiASDK.
        return PiASDK.initiateMobileWallet(walletPayment, testMode, walletPaymentRegistration);
    }

    /**
     * Initiate Wallet Payment, it will use testMode=true
     * @param walletPayment WalletPayment
     * @param walletPaymentRegistration WalletPaymentRegistration
     * @return boolean
     */
    public static boolean initiateMobileWallet(PaymentProcess.WalletPayment walletPayment,
                                               WalletPaymentRegistration walletPaymentRegistration
    ) {
        // Always passes testMode as true, so a production wallet payment needs the three-argument
        // overload.
        return PiASDK.initiateMobileWallet(walletPayment, true, walletPaymentRegistration);
    }

    /**
     * Start the card payment process
     * @param launcher ActivityResultLauncher and its generic type is CardProcessActivityLauncherInput
     * ActivityResultLauncher<CardProcessActivityLauncherInput>
     * @param cardProcess CardProcess.CardPayment, CardProcess.CardTokenization or CardProcess.TokenizedCardPayment
     */
    public static void startCardProcessActivity(ActivityResultLauncher<CardProcessActivityLauncherInput> launcher, CardProcess cardProcess, Boolean cvcRequired) {
        // Maps the concrete CardProcess type to piaMode: CardPayment gives PAY_WITH_NEW_CARD,
        // CardTokenization gives SAVE_CARD, TokenizedCardPayment gives PAY_WITH_TOKEN_CARD. An
        // object that matches none of these checks leaves piaMode as the previous start set it.
        if(cardProcess instanceof CardProcess.CardPayment)
            getInstance().piaMode = PiaMode.PAY_WITH_NEW_CARD;
        else if(cardProcess instanceof CardProcess.CardTokenization)
            getInstance().piaMode = PiaMode.SAVE_CARD;
        else if(cardProcess instanceof CardProcess.TokenizedCardPayment)
            getInstance().piaMode = PiaMode.PAY_WITH_TOKEN_CARD;

        // Test mode comes from the merchant details inside cardProcess. A null cardProcess fails
        // all the instanceof checks and then throws a NullPointerException here.
        FeatureFlags.testMode = cardProcess.getMerchantDetails().isTest();

        // Clearing the stored result before launch means no outcome from an earlier flow is still
        // present when this one begins.
        PaymentState.paymentResult = null;
        // The flag is stored globally and also passed to PiASDK, so the shared flag and the launch
        // carry the same value.
        FeatureFlags.cvcEnabled = cvcRequired;
        // All the shared state above has to be written before this call, because the card screens
        // are launched from here.
        PiASDK.startCardProcess(launcher, cardProcess, cvcRequired);
    }

    /**
     * Overwrites the cached platform tag with a Xamarin-marked string, so later platformTag()
     * calls return it without probing the classpath. It then returns a new, raw-typed card
     * contract.
     */
    public static ActivityResultContract cardPaymentActivityContractXamarin() {
        platformTagValue = "PiaAndroid;2.7.9;master;c212bee0;native?Xamarin";
        return new CardProcessActivityResultContract();
    }

    /**
     * Same tag override as the card factory, returning a new PayPal contract.
     */
    public static ActivityResultContract paypalPaymentActivityContractXamarin() {
        platformTagValue = "PiaAndroid;2.7.9;master;c212bee0;native?Xamarin";
        return new PayPalActivityResultContract();
    }

    /**
     * Same tag override again, returning a new Paytrail contract.
     */
    public static ActivityResultContract paytrailPaymentActivityContractXamarin() {
        platformTagValue = "PiaAndroid;2.7.9;master;c212bee0;native?Xamarin";
        return new PaytrailActivityResultContract();
    }

    /**
     * Start the card process with the card scanner disabled
     * @param launcher ActivityResultLauncher and its generic type is CardProcessActivityLauncherInput
     * ActivityResultLauncher<CardProcessActivityLauncherInput>
     * @param cardProcess CardProcess.CardPayment, CardProcess.CardTokenization or CardProcess.TokenizedCardPayment
     */
    public static void startSBusinessCardProcessActivity(ActivityResultLauncher<CardProcessActivityLauncherInput> launcher, CardProcess cardProcess, Boolean cvcRequired) {
        // Changes the caller's CardProcess before delegating, so the same object keeps the scanner
        // disabled if it is reused later.
        cardProcess.setAllowsCardScanner(false);
        startCardProcessActivity(launcher, cardProcess, cvcRequired);
    }

    /**
     * Start the PayPal payment process
     * @param launcher ActivityResultLauncher and its generic type is PayPalActivityLauncherInput
     * ActivityResultLauncher<PayPalActivityLauncherInput>
     * @param merchantAndEnvironment Pair consists of merchantId and Environment
     * @param payPalPaymentRegistration PayPalPaymentRegistration
     */
    public static void startPayPalPayment(ActivityResultLauncher<PayPalActivityLauncherInput> launcher, Pair<String, Environment> merchantAndEnvironment, PayPalPaymentRegistration payPalPaymentRegistration) {
        // Builds MerchantDetails from the Pair of merchant id and Environment; its test mode is
        // copied into FeatureFlags before launch.
        MerchantDetails merchantDetails = new MerchantDetails(merchantAndEnvironment);
        FeatureFlags.testMode = merchantDetails.isTest();
        // This path leaves piaMode and the CVC flag as they were and only resets the stored
        // result.
        PaymentState.paymentResult = null;
        PiASDK.startPayPalActivity(launcher, merchantDetails, payPalPaymentRegistration);
    }

    /**
     * Start the Paytrail payment process
     * @param launcher ActivityResultLauncher and its generic type is PaytrailActivityLauncherInput
     * ActivityResultLauncher<PaytrailActivityLauncherInput>
     * @param merchantAndEnvironment Pair consists of merchantId and Environment
     * @param paytrailPaymentRegistration PaytrailPaymentRegistration
     */
    public static void startPaytrailPayment(ActivityResultLauncher<PaytrailActivityLauncherInput> launcher, Pair<String, Environment> merchantAndEnvironment, PaytrailPaymentRegistration paytrailPaymentRegistration) {
        MerchantDetails merchantDetails = new MerchantDetails(merchantAndEnvironment);
        // piaMode is set before the launch so it already reads PAY_WITH_PAYTRAIL while the
        // Paytrail flow runs.
        getInstance().piaMode = PiaMode.PAY_WITH_PAYTRAIL;
        FeatureFlags.testMode = merchantDetails.isTest();
        PaymentState.paymentResult = null;
        PiASDK.startPaytrailActivity(launcher, merchantDetails, paytrailPaymentRegistration);
    }

    /**
     * Handle the result url received in deep link.
     * @param intent        Intent
     * @param mobileWalletListener mobile wallet listener
     * @return boolean      Returns 'true' if given intent URL was known and handled by the
     * SDK. Returns 'false' otherwise.
     */
    public static boolean willHandleRedirectWithIntent(Intent intent, MobileWalletListener mobileWalletListener) {
        // Pure delegation; it returns true only when PiASDK reports that it recognized and handled
        // the intent.
        return PiASDK.willHandleRedirectWithIntent(intent, mobileWalletListener);
    }

    /**
     * Picks the dialog type by activity. A FragmentActivity gets the AndroidX
     * ProgressDialogFragment on its support fragment manager. Any other Activity gets
     * PlatformProgressDialogFragment on the framework FragmentManager. Both are shown under the
     * tag "progressDialog", and the new dialog takes over the progressIndicator field.
     */
    public static void addProgressIndicator(Activity activity) {
        if(activity instanceof FragmentActivity) {
            progressIndicator = new ProgressDialogFragment();

            ((ProgressDialogFragment)progressIndicator).show(((FragmentActivity)activity).getSupportFragmentManager(), "progressDialog");
        } else {
            // A plain Activity has no support fragment manager, so the framework android.app
            // dialog and manager are used instead.
            progressIndicator = new PlatformProgressDialogFragment();

            ((PlatformProgressDialogFragment)progressIndicator).show(activity.getFragmentManager(), "progressDialog");
        }
    }

    /**
     * Returns at once when no dialog is held, so calling it without a prior addProgressIndicator
     * does nothing.
     */
    public static void dismissProgressIndicator() {

        if(progressIndicator == null) return;

        // The instanceof checks choose which class's dismiss to call. Both branches also set the
        // field back to null.
        if(progressIndicator instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment)progressIndicator).dismiss();
            progressIndicator = null;
        } else if(progressIndicator instanceof PlatformProgressDialogFragment) {
            ((PlatformProgressDialogFragment)progressIndicator).dismiss();
            progressIndicator = null;
        }
    }

    /**
     * Copies the merchant's test mode and CVC requirement into FeatureFlags and clears the
     * previous payment result. A null merchantInfo leaves all three as they were, so values from
     * an earlier flow remain.
     */
    public static void applyMerchantInfo(MerchantInfo merchantInfo) {
        if(merchantInfo == null) return;
        FeatureFlags.testMode = merchantInfo.isTestMode();
        PaymentState.paymentResult = null;
        FeatureFlags.cvcEnabled = merchantInfo.isCvcRequired();
    }

    /**
     * Requires at least one of fragment and activity, which is why each deprecated overload passes
     * the other one as null. Bundle and handler must both be present. Any violation throws
     * IllegalArgumentException before any state is written; for example, start with a null
     * activity throws because the fragment argument is also null.
     */
    public static void validateStartArguments(
            Fragment fragment,
            Activity activity,
            Bundle bundle,
            RegisterPaymentHandler registerPaymentHandler) {
        if (fragment == null && activity == null) {
            throw new IllegalArgumentException("Fragment or Activity parameter should not be null.");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle parameter should not be null.");
        }
        if (registerPaymentHandler == null) {
            throw new IllegalArgumentException("Register Payment Handler parameter should not be null.");
        }
    }

    /**
     * Starts PIA SDK activity given a Bundle and Register Payment Handler
     *
     * @param activity Activity
     * @param bundle   of requested request code
     *                 {@link #BUNDLE_MERCHANT_INFO} mandatory
     *                 {@link #BUNDLE_ORDER_INFO} or {@link #BUNDLE_TOKEN_CARD_INFO} optional
     *                 {@link #BUNDLE_TRANSACTION_INFO} optional
     * @param registerPaymentHandler {@link RegisterPaymentHandler}
     */
    @Deprecated
    public void start(final Activity activity, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        // Validation runs first, so a rejected call changes neither registerPaymentHandler nor
        // piaMode.
        validateStartArguments(null, activity, bundle, registerPaymentHandler);

        // Each start that takes a handler replaces the previous one, and getRegisterPaymentHandler
        // returns the latest.
        this.registerPaymentHandler = registerPaymentHandler;

        // Bundle.getParcelable returns null when the key is missing, and applyMerchantInfo then
        // returns without touching the flags or the stored result.
        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        // Token card info wins. A bundle holding both BUNDLE_TOKEN_CARD_INFO and BUNDLE_ORDER_INFO
        // runs as PAY_WITH_TOKEN_CARD, and a bundle with neither runs as SAVE_CARD. Only the
        // presence of a key matters, not its value.
        if (bundle.containsKey(BUNDLE_TOKEN_CARD_INFO)) {
            piaMode = PiaMode.PAY_WITH_TOKEN_CARD;
        } else if (bundle.containsKey(BUNDLE_ORDER_INFO)) {
            piaMode = PiaMode.PAY_WITH_NEW_CARD;
        } else {
            piaMode = PiaMode.SAVE_CARD;
        }

        // The whole bundle is copied into the extras so PiaActivity reads the same keys. The
        // result returns to this activity's onActivityResult under PIA_SDK_REQUEST.
        final Intent piaSdkIntent = new Intent(activity, PiaActivity.class);
        piaSdkIntent.putExtras(bundle);
        activity.startActivityForResult(piaSdkIntent, PIA_SDK_REQUEST);
    }

    /**
     * Starts PIA SDK activity with a Fragment, rather than from an Activity.
     *
     * @param fragment Fragment
     * @param bundle   of requested request code
     *                 {@link #BUNDLE_MERCHANT_INFO} mandatory
     *                 {@link #BUNDLE_ORDER_INFO} or {@link #BUNDLE_TOKEN_CARD_INFO} optional
     *                 {@link #BUNDLE_TRANSACTION_INFO} optional
     * @param registerPaymentHandler {@link RegisterPaymentHandler}
     */
    @Deprecated
    public void start(final Fragment fragment, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        // Same sequence as the Activity overload; a null fragment with a valid bundle and handler
        // is rejected by validation.
        validateStartArguments(fragment, null, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        if (bundle.containsKey(BUNDLE_TOKEN_CARD_INFO)) {
            piaMode = PiaMode.PAY_WITH_TOKEN_CARD;
        } else if (bundle.containsKey(BUNDLE_ORDER_INFO)) {
            piaMode = PiaMode.PAY_WITH_NEW_CARD;
        } else {
            piaMode = PiaMode.SAVE_CARD;
        }

        // fragment.getActivity() supplies the Context for the Intent, while launching through the
        // fragment sends the result to the fragment's onActivityResult.
        final Intent piaSdkIntent = new Intent(fragment.getActivity(), PiaActivity.class);
        piaSdkIntent.putExtras(bundle);
        fragment.startActivityForResult(piaSdkIntent, PIA_SDK_REQUEST);
    }

    /**
     * Starts PayPal process given a Bundle and Register Payment Handler
     *
     * @param activity Activity
     * @param bundle   of requested request code
     *                 {@link #BUNDLE_MERCHANT_INFO} mandatory
     *                 {@link #BUNDLE_TRANSACTION_INFO} optional
     * @param registerPaymentHandler {@link RegisterPaymentHandler}
     */
    @Deprecated
    public void startPayPalProcess(final Activity activity, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        // Unlike start, this leaves piaMode as the previous start set it.
        validateStartArguments(null, activity, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        // Uses PIA_SDK_REQUEST, the same code as the card flow, so the request code alone does not
        // tell a PayPal result from a card result.
        final Intent paypalActivity = new Intent(activity, PayPalActivity.class);
        paypalActivity.putExtras(bundle);
        activity.startActivityForResult(paypalActivity, PIA_SDK_REQUEST);
    }

    /**
     * Starts PayPal process with a Fragment, rather than from an Activity.
     *
     * @param fragment Fragment
     * @param bundle   of requested request code
     *                 {@link #BUNDLE_MERCHANT_INFO} mandatory
     *                 {@link #BUNDLE_TRANSACTION_INFO} optional
     * @param registerPaymentHandler {@link RegisterPaymentHandler}
     */
    @Deprecated
    public void startPayPalProcess(final Fragment fragment, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        validateStartArguments(fragment, null, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        // Same request code as the Activity overload, delivered to the fragment instead.
        final Intent paypalActivity = new Intent(fragment.getActivity(), PayPalActivity.class);
        paypalActivity.putExtras(bundle);
        fragment.startActivityForResult(paypalActivity, PIA_SDK_REQUEST);
    }

    /**
     * Vipps and Swish both open WalletPaymentActivity; only piaMode and the request code tell them
     * apart.
     */
    @Deprecated
    public void startVippsProcess(final Activity activity, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        validateStartArguments(null, activity, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;
        // The mode is set before applyMerchantInfo, but the order has no effect because
        // applyMerchantInfo never reads piaMode.
        piaMode = PiaMode.PAY_WITH_VIPPS;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        final Intent vippsActivity = new Intent(activity, WalletPaymentActivity.class);
        vippsActivity.putExtras(bundle);
        // PIA_VIPPS_REQUEST lets the caller's onActivityResult tell this flow apart from the card
        // and Swish flows.
        activity.startActivityForResult(vippsActivity, PIA_VIPPS_REQUEST);
    }

    @Deprecated
    public void startVippsProcess(final Fragment fragment, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        validateStartArguments(fragment, null, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;
        // Same mode as the Activity overload; the fragment receives the result under
        // PIA_VIPPS_REQUEST.
        piaMode = PiaMode.PAY_WITH_VIPPS;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        final Intent vippsActivity = new Intent(fragment.getActivity(), WalletPaymentActivity.class);
        vippsActivity.putExtras(bundle);
        fragment.startActivityForResult(vippsActivity, PIA_VIPPS_REQUEST);
    }

    @Deprecated
    public void startSwishProcess(final Activity activity, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        validateStartArguments(null, activity, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;
        // PAY_WITH_SWISH is the only thing, together with the request code, that makes this differ
        // from the Vipps start.
        piaMode = PiaMode.PAY_WITH_SWISH;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        final Intent swishActivity = new Intent(activity, WalletPaymentActivity.class);
        swishActivity.putExtras(bundle);
        // PIA_SWISH_REQUEST marks the result as coming from the Swish flow.
        activity.startActivityForResult(swishActivity, PIA_SWISH_REQUEST);
    }

    @Deprecated
    public void startSwishProcess(final Fragment fragment, Bundle bundle, RegisterPaymentHandler registerPaymentHandler) {
        validateStartArguments(fragment, null, bundle, registerPaymentHandler);

        this.registerPaymentHandler = registerPaymentHandler;
        piaMode = PiaMode.PAY_WITH_SWISH;

        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        final Intent swishActivity = new Intent(fragment.getActivity(), WalletPaymentActivity.class);
        swishActivity.putExtras(bundle);
        fragment.startActivityForResult(swishActivity, PIA_SWISH_REQUEST);
    }

    /**
     * Takes no RegisterPaymentHandler, so it does its own null checks and leaves
     * registerPaymentHandler as an earlier start set it.
     */
    @Deprecated
    public void startPaytrailProcess(final Activity activity, Bundle bundle) {
        if (activity == null) {
            throw new IllegalArgumentException("Fragment or Activity parameter should not be null.");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle parameter should not be null.");
        }

        // Set only after both checks pass, so a rejected call keeps the previous mode.
        piaMode = PiaMode.PAY_WITH_PAYTRAIL;
        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        final Intent paytrailActivity = new Intent(activity, PaytrailActivity.class);
        paytrailActivity.putExtras(bundle);
        // PIA_PAYTRAIL_REQUEST marks the result as coming from this flow.
        activity.startActivityForResult(paytrailActivity, PIA_PAYTRAIL_REQUEST);
    }

    @Deprecated
    public void startPaytrailProcess(final Fragment fragment, Bundle bundle) {
        if (fragment == null) {
            throw new IllegalArgumentException("Fragment or Activity parameter should not be null.");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle parameter should not be null.");
        }
        // Same order as the Activity overload: validate first, then the mode, then the merchant
        // flags.
        piaMode = PiaMode.PAY_WITH_PAYTRAIL;
        final MerchantInfo merchantInfo = bundle.getParcelable(BUNDLE_MERCHANT_INFO);
        applyMerchantInfo(merchantInfo);

        final Intent paytrailActivity = new Intent(fragment.getActivity(), PaytrailActivity.class);
        paytrailActivity.putExtras(bundle);
        fragment.startActivityForResult(paytrailActivity, PIA_PAYTRAIL_REQUEST);
    }

    @Deprecated
    public RegisterPaymentHandler getRegisterPaymentHandler() {
        // Returns null until a start method that accepts a handler has run on this instance.
        return registerPaymentHandler;
    }

    @Deprecated
    public String getTechnicalVersion() {
        // A fixed string kept apart from platformTag(); the Xamarin factories do not change it.
        return "master.c212bee0.3018";
    }

    @Deprecated
    public String getVersionName() {
        // A fixed string that matches the version part built into platformTag().
        return "2.7.9";
    }

    @Deprecated
    public PiaMode getPiaMode() {
        // Reflects the last start call that set a mode, static or deprecated. It is null before
        // any such call on this instance.
        return piaMode;
    }
}
