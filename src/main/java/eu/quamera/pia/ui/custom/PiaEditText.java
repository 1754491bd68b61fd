/*
 * Styles an AppCompat edit text from the theme and interface configuration, and controls pasting
 * through a static flag shared by every instance. When inflated with attributes it sets text and
 * hint colours, an optional bold font and a stroked, rounded background, then reads an XML
 * attribute that can turn the flag on. getSelectionStart checks the flag on every call and hides
 * the selection from any call chain that passes through canPaste.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.R;
import eu.quamera.pia.ui.themes.PiaTheme;
import eu.quamera.pia.utils.StringUtils;

public class PiaEditText extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * Static, so one field that turns it on in XML turns it on for every instance; the shown code
     * only ever sets it to true.
     */
    public static boolean copyAndPasteEnabled = false;
    public PiaEditText(Context context) {
        super(context);
    }

    /**
     * Styling runs before the paste attribute is read.
     */
    public PiaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyStyle(context,attrs);
        readCopyAndPasteAttribute(attrs);
    }

    public PiaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public final void applyStyle(Context context, AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PiaEditText, 0, 0);

        GradientDrawable background;
        a.getBoolean(R.styleable.PiaEditText_use_default_only, false);
        // Recycled at once because nothing later reads from the array.
        a.recycle();

        this.setTextColor(PiaTheme.getUiTheme(context).getTextFieldTextColor());

        Typeface font = PiaInterfaceConfiguration.getInstance().getFieldFont();
        if (font != null) {
            this.setTypeface(font, Typeface.BOLD);
        }
        // Reuses the view's existing background as a GradientDrawable when there is one, so the
        // style builds on it; otherwise it starts from a new drawable.
        if ((background = ( GradientDrawable) this.getBackground()) == null){
            background = new GradientDrawable();
        }

        background.setCornerRadius(3.0F);
        background.setColor(PiaTheme.getUiTheme(context).getTextFieldBackgroundColor());
        this.setBackground(background);

        background.setStroke(3, ContextCompat.getColor(this.getContext(), (R.color.pia_gray_tint_color)));


        if (PiaInterfaceConfiguration.getInstance().getFieldRoundCorner() != null){
            // An unspecified measure gives a height before layout.
            this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int height = this.getMeasuredHeight();
            int fieldRoundCorner = PiaInterfaceConfiguration.getInstance().getFieldRoundCorner();
            // Caps the radius at half the measured height: with height 120, a setting of 80 gives
            // 60 (fully round ends) and 40 stays 40. height/2 is integer division, so a height of
            // 121 also gives 60.
            if (fieldRoundCorner >= (height/2)){
                background.setCornerRadius(height/2);
            }
            else {
                background.setCornerRadius(fieldRoundCorner);
            }

            this.setBackground(background);
        }
        else{
           background.setCornerRadius(3);
            this.setBackground(background);        }


        this.setHintTextColor(PiaTheme.getUiTheme(context).getTextFieldHintColor());
    }

    @Override
    public int getSelectionStart() {


        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        boolean lastCallFromCanPaste = false;

        // Scans every frame without stopping early; while the flag is set, a frame named canPaste
        // anywhere in the stack makes the result -1.
        for (StackTraceElement ste : stElements) {
            if (copyAndPasteEnabled && ste.getMethodName().equals("canPaste")) {
                lastCallFromCanPaste = true;
            }
        }

        return lastCallFromCanPaste ? -1 : super.getSelectionStart();
    }

    public final void readCopyAndPasteAttribute(AttributeSet attrs) {
        boolean copyAndPasteEnabledInXML = attrs.getAttributeBooleanValue(StringUtils.getPackage_name(), StringUtils.getEdittext_attribute_copy_and_paste(), false);
        // Ignored in the layout editor preview, and a false value never clears a flag that another
        // field has already set.
        if (copyAndPasteEnabledInXML && !this.isInEditMode()) {
            copyAndPasteEnabled = copyAndPasteEnabledInXML;
        }

    }

}
