/*
 * Gives an AppCompat text view the theme's label colour and, when a label font is configured, that
 * font in bold or normal weight as the is_font_bold attribute chooses.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.R;
import eu.quamera.pia.ui.themes.PiaTheme;

public class PiaTextView extends androidx.appcompat.widget.AppCompatTextView {

    public PiaTextView(Context context) {
        super(context);
    }

    public PiaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyStyle(attrs,0);
    }

    public PiaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes defStyleAttr on so a theme default style can supply is_font_bold; the
        // two-argument form passes 0, and the one-argument form applies no style.
        this.applyStyle(attrs,defStyleAttr);

    }


    public final void applyStyle(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PiaTextView, defStyleAttr, 0);

        a.getBoolean(R.styleable.PiaTextView_use_default_only, false);
        final boolean isFontBold = a.getBoolean(R.styleable.PiaTextView_is_font_bold, false);
        a.recycle();
        this.setTextColor(PiaTheme.getUiTheme(this.getContext()).getLabelTextColor());

        Typeface font = PiaInterfaceConfiguration.getInstance().getLabelFont();
        // Without a configured font the bold flag has no effect, because the typeface is left
        // unchanged.
        if (font != null) {
            this.setTypeface(font,isFontBold ? Typeface.BOLD: Typeface.NORMAL);
        }
    }
}
