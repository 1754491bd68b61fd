/*
 * What the saved-card form of this version does for its presenter.
 */
package tokencard;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ui.ProgressView;

public interface TokenizedCardView extends ProgressView {
    void readArguments(Bundle bundle);

    void bindViews(View container);

    void enableHostInput();

    void showValidation(boolean isValid);

    void resetField();

    void setPayButtonEnabled(boolean isEnabled);

    void hideKeyboard();

    String getCvc();

    FragmentActivity getHostActivity();
}
