/*
 * The card screen: it shows the manual-entry form for a new card or for saving a card, and the
 * saved-card form for a token payment, below a toolbar with a cancel control. Its input comes from
 * the card contract (a CardProcessLauncherInput) or, for the bundle-based start, from the bundle's
 * keys. Submitting shows progress and registers the payment off the main thread; the presenter then
 * posts the card data, and the 3-D Secure screen's result comes back through onActivityResult.
 */
package eu.quamera.pia.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cardflow.CardProcessPresenter;
import cardflow.CardProcessView;
import cardflow.RegisterPaymentTask;
import config.PiaMode;
import dialog.ProgressDialogFragment;
import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.R;
import eu.quamera.pia.card.CardProcess;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.OrderInfo;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TokenCardInfo;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.ui.custom.PiaToolbar;
import eu.quamera.pia.ui.themes.PiaTheme;
import manualentry.ManualEntryFragment;
import pia.base.PiaBaseActivity;
import pia.base.PiaPresenter;
import tokenform.TokenizedCardFragment;

public class PiaActivity extends PiaBaseActivity implements CardProcessView {

    /**
     * The merchant.
     */
    public MerchantInfo merchantInfo;

    /**
     * The order; null when a card is only saved.
     */
    public OrderInfo orderInfo;

    public TokenCardInfo tokenCardInfo;

    /**
     * A transaction the bundle-based start registered already; null when the payment is registered
     * on submit.
     */
    public TransactionInfo transactionInfo;

    public CardProcessLauncherInput launchInput;
    public CardProcessPresenter presenter;
    public PiaToolbar toolbar;
    public FrameLayout container;

    public static final class ToolbarHost implements PiaToolbar.ToolbarCallback {
        public final PiaBaseActivity activity;

        public ToolbarHost(PiaBaseActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchInput = registrationCapture instanceof CardProcessLauncherInput ? (CardProcessLauncherInput) registrationCapture : null;
        if (launchInput != null) {
            CardProcess cardProcess = launchInput.getCardProcess();
            MerchantDetails merchantDetails = cardProcess.getMerchantDetails();
            merchantInfo = new MerchantInfo(merchantDetails.getMerchantID(), merchantDetails.isTest(), launchInput.isCVCRequired());
            if (cardProcess instanceof CardProcess.CardPayment) {
                orderInfo = ((CardProcess.CardPayment) cardProcess).getOrderInfo();
            } else if (cardProcess instanceof CardProcess.TokenizedCardPayment) {
                orderInfo = ((CardProcess.TokenizedCardPayment) cardProcess).getOrderInfo();
                tokenCardInfo = ((CardProcess.TokenizedCardPayment) cardProcess).getTokenCardInfo();
            }
        } else {
            Intent intent = getIntent();
            merchantInfo = intent.getParcelableExtra(PiaSDK.BUNDLE_MERCHANT_INFO);
            orderInfo = intent.getParcelableExtra(PiaSDK.BUNDLE_ORDER_INFO);
            tokenCardInfo = intent.getParcelableExtra(PiaSDK.BUNDLE_TOKEN_CARD_INFO);
            transactionInfo = intent.getParcelableExtra(PiaSDK.BUNDLE_TRANSACTION_INFO);
        }
        presenter = new CardProcessPresenter(this, launchInput);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = addCancelToolbar(root, PiaTheme.getUiTheme(this).getToolbarItemsColor());
        if (PiaInterfaceConfiguration.getInstance().getLogoDrawable() != null) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(PiaInterfaceConfiguration.getInstance().getLogoDrawable());
            toolbar.setLeftView(logo);
        }
        container = new FrameLayout(this);
        container.setId(R.id.pia_fragment_container);
        container.setBackgroundColor(PiaTheme.getUiTheme(this).getBackgroundColor());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState == null) {
            Fragment fragment;
            String tag;
            if (PiaSDK.getInstance().getPiaMode() == PiaMode.PAY_WITH_TOKEN_CARD) {
                fragment = new TokenizedCardFragment();
                if (tokenCardInfo != null) {
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("BUNDLE_TOKENIZED_CARD_INFO", tokenCardInfo);
                    fragment.setArguments(arguments);
                }
                tag = "TAG_TOKENIZED_CARD_FRAGMENT";
            } else {
                fragment = new ManualEntryFragment();
                tag = "TAG_CARD_FORM_FRAGMENT";
            }
            getSupportFragmentManager().beginTransaction().add(R.id.pia_fragment_container, fragment, tag).commit();
        }
    }

    @Override
    public PiaPresenter getPresenter() {
        return presenter;
    }

    /**
     * Shows or hides the toolbar and the form.
     */
    public void setFormVisible(boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        toolbar.setVisibility(visibility);
        container.setVisibility(visibility);
    }

    /**
     * Submits the form: shows progress and registers the payment, unless the bundle brought a
     * registered transaction.
     */
    public void submit() {
        session.progressDialog = new ProgressDialogFragment();
        session.progressDialog.show(getSupportFragmentManager(), "progressDialog");
        if (transactionInfo != null) {
            presenter.onTransactionInfo(transactionInfo);
            return;
        }
        boolean storeCard = false;
        PiaMode mode = PiaSDK.getInstance().getPiaMode();
        if (mode == PiaMode.SAVE_CARD) {
            storeCard = true;
        } else if (mode == PiaMode.PAY_WITH_NEW_CARD) {
            ManualEntryFragment form = (ManualEntryFragment) getSupportFragmentManager().findFragmentByTag("TAG_CARD_FORM_FRAGMENT");
            storeCard = form != null && form.saveCardLayout.getVisibility() == View.VISIBLE && form.saveCardSwitch.isChecked();
        }
        // Off the main thread: the bundle start's handler registers synchronously.
        new Thread(new RegisterPaymentTask(presenter.submitter, storeCard, launchInput)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The 3-D Secure screen answers with RESULT_FIRST_USER and both results as extras.
        if (resultCode == RESULT_FIRST_USER && data != null) {
            finishWithResult((ProcessResult) data.getParcelableExtra("PROCESS_RESULT_INTENT_KEY"),
                    (PiaResult) data.getParcelableExtra("PIA_RESULT_INTENT_KEY"));
        } else {
            onRightViewClicked();
        }
    }
}
