/*
 * Restyles the CVC field of the tokenized card form whenever its focus changes.
 */
package tokenform;

import android.view.View;
import android.widget.EditText;

import eu.quamera.pia.R;

public final class CvcFocusListener implements View.OnFocusChangeListener {

    public final TokenizedCardFragment host;

    public CvcFocusListener(TokenizedCardFragment host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // findViewById also matches the focused view itself when it carries this id.
        EditText et = v.findViewById(R.id.token_cvc_et);

        host.applyFieldStyle(et, hasFocus);
    }
}
