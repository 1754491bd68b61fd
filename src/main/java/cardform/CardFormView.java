/*
 * The presenter drives the form through these methods. It reads field text and moves focus by
 * resource id, toggles submit, and shows the card brand, errors and the save-card option; the ids
 * are those listed in the presenter's fieldIds.
 */
package cardform;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import ui.ProgressView;

import card.CardBrand;

public interface CardFormView extends ProgressView {

    void restoreState(Bundle savedInstanceState);

    void bindView(View view);

    void hideKeyboard();

    void focusField(int fieldId);

    void showCardScheme(CardBrand type);

    void showCvcError();

    void setFieldValid(int fieldId, boolean valid);

    void showCardNumberError(int messageResId);

    void setFocusedField(int fieldId);

    void setSubmitEnabled(boolean enabled);

    String getFieldText(int fieldId);

    void prefillDetectedCard();

    FragmentActivity getHostActivity();

    void enableHostInput();

    void setFieldFocused(EditText v, boolean hasFocus);

    void setSaveCardVisible(boolean visible);
}
