/*
 * Base activity for the payment screens that ties its presenter's view attachment to the activity
 * lifecycle and reports the outcome back to the caller. onCreate registers the activity as the
 * SDK's running activity and reads an optional registration capture from the intent.
 * finishWithResult picks the result shape by whether that capture exists, then clears the running
 * activity and finishes. Subclasses supply the presenter, which is used in every lifecycle step
 * below and so must not be null. The configured language sets the screens' locale, and
 * addCancelToolbar gives a screen the toolbar whose cancel control ends it as back does.
 */
package pia.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import common.SessionState;
import app.tracked.ParcelableResultContract;
import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.R;
import eu.quamera.pia.card.RegistrationResponseCapture;
import eu.quamera.pia.data.model.PiaLanguage;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.ui.custom.PiaToolbar;
import eu.quamera.pia.ui.main.PiaActivity.ToolbarHost;
import eu.quamera.pia.wallets.PiASDK;

public abstract class PiaBaseActivity extends AppCompatActivity implements PiaView {
    public RegistrationResponseCapture registrationCapture;
    public SessionState session;

    @Override
    protected void attachBaseContext(Context base) {
        // The configured language gives the screens their locale.
        PiaLanguage language = PiaInterfaceConfiguration.getInstance().getPiaLanguage();
        if (language != null) {
            Configuration configuration = new Configuration(base.getResources().getConfiguration());
            configuration.setLocale(new Locale(language.getLanguageCode()));
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.session = new SessionState();
        PiASDK.setCurrentRunningActivity(this);
        this.registrationCapture = getIntent().getParcelableExtra(ParcelableResultContract.getKey());
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        getPresenter().attachView(this);
    }

    @Override // android.app.Activity
    public void onStop() {
        // Detaching before super.onStop mirrors the attach in onResume, so the presenter drops the
        // view while the activity is stopped.
        getPresenter().detachView();
        super.onStop();
    }

    @Override // android.app.Activity
    public final void onPause() {
        getPresenter().pause();
        super.onPause();
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        PiASDK.setCurrentRunningActivity(null);
    }

    public abstract PiaPresenter getPresenter();

    @Override // android.app.Activity
    public void onBackPressed() {
        // A back press is reported as a cancellation, as the toolbar's cancel control is; that
        // already calls finish, so the super call runs on an activity that is already finishing.
        onRightViewClicked();
        super.onBackPressed();
    }

    /**
     * Adds to the root a toolbar whose right view is a cancel control in the given colour.
     */
    public PiaToolbar addCancelToolbar(LinearLayout root, int itemsColor) {
        PiaToolbar toolbar = new PiaToolbar(this);
        toolbar.callback = new ToolbarHost(this);
        TextView cancel = new TextView(this);
        cancel.setText(R.string.pia_cancel);
        cancel.setTextColor(itemsColor);
        toolbar.setupRightView(cancel);
        int toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toolbarHeight));
        return toolbar;
    }

    /**
     * The toolbar's cancel control: the user cancels, as with back.
     */
    public void onRightViewClicked() {
        finishWithResult(new ProcessResult.Cancellation(registrationCapture, "User cancelled"), new PiaResult(false));
    }

    public void finishWithResult(ProcessResult processResult, PiaResult piaResult) {
        // With a capture, the result is always RESULT_OK with the ProcessResult under the
        // contract key. Without one, a Cancellation gives RESULT_CANCELED with no data, and
        // anything else gives RESULT_OK with the PiaResult under BUNDLE_COMPLETE_RESULT.
        boolean hasRegistration = this.registrationCapture != null;
        Intent intent = new Intent();
        Pair<Integer, Intent> result;
        if (hasRegistration) {
            intent.putExtra(ParcelableResultContract.getKey(), processResult);
            result = Pair.create(RESULT_OK, intent);
        } else {
            intent.putExtra(PiaSDK.BUNDLE_COMPLETE_RESULT, piaResult);
            if (!(processResult instanceof ProcessResult.Cancellation)) {
                result = Pair.create(RESULT_OK, intent);
            } else {
                result = Pair.create(RESULT_CANCELED, null);
            }
        }
        setResult(result.first, result.second);
        PiASDK.setCurrentRunningActivity(null);
        finish();
    }
}
