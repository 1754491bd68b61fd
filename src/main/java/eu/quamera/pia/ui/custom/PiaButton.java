/*
 * Styles an AppCompat button from the shared theme and interface configuration when it is inflated
 * with XML attributes. The text colour and an optional bold font come from the theme and
 * configuration. The background is either a rounded shape built from the configured corner radius
 * or the drawable named in the layout attribute, and either one is then tinted with the theme's
 * button colour.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.ui.themes.PiaTheme;

public class PiaButton extends androidx.appcompat.widget.AppCompatButton {
    public PiaButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor styles the button; the one- and three-argument forms keep the platform
     * defaults.
     */
    public PiaButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.applyStyle(context,attrs);
    }

    public PiaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public final void applyStyle(Context context, AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, eu.quamera.pia.R.styleable.PiaButton, 0, 0);

        Drawable background;
        a.getBoolean(eu.quamera.pia.R.styleable.PiaButton_use_default_only, false);

        this.setTextColor(PiaTheme.getUiTheme(context).getButtonTextColor());
        Typeface font = PiaInterfaceConfiguration.getInstance().getButtonFont();
        if (font != null) {
            this.setTypeface(font, Typeface.BOLD);
        }
        if (PiaInterfaceConfiguration.getInstance().getButtonRoundCorner() != null){
            background = new ShapeDrawable();
            float radius = PiaInterfaceConfiguration.getInstance().getButtonRoundCorner();
            // RoundRectShape takes an x and a y radius for each of the four corners, so eight
            // equal values round every corner alike.
            float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            ShapeDrawable shape = (ShapeDrawable) background;
            shape.setShape(new RoundRectShape(outerRadii, null, null));

        }

        else{
            background =  a.getDrawable(eu.quamera.pia.R.styleable.PiaButton_default_value_drawable);
        }
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours with the theme
        // colour, so both branches end up the same hue.
        background.setColorFilter(PiaTheme.getUiTheme(this.getContext()).getButtonBackgroundColor(), PorterDuff.Mode.SRC_IN);
        setBackground(background);
        // Recycled last because the else branch still reads a drawable from the array.
        a.recycle();


    }
}
