/*
 * Builds a horizontal toolbar in code from three weighted children: a left container, a vertical
 * content layout holding a centred title, and a right container. Every constructor goes through
 * setupLayout, which takes colours and the font from the theme and interface configuration.
 * Callers then fill the side containers with setLeftView and setupRightView, set the title, and
 * set the public callback. The right view's click handler expects that callback to be a
 * ToolbarHost so it can call its activity.
 */
package eu.quamera.pia.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import eu.quamera.pia.PiaInterfaceConfiguration;
import eu.quamera.pia.ui.main.PiaActivity.ToolbarHost;
import eu.quamera.pia.ui.themes.PiaTheme;

/**
 * Toolbar with a centered title and custom views at left and right.
 */
public class PiaToolbar extends LinearLayout {

    public TextView titleView;
    public LinearLayout contentLayout;
    /**
     * Read from the theme once in setupLayout; setTitleTextColor changes only the view and leaves
     * this field unchanged.
     */
    public int titleColor;
    public View rightView;
    public RelativeLayout rightContainer;
    public RelativeLayout leftContainer;
    public ToolbarCallback callback;
    public View leftView;

    /**
     * Declares no methods; the click handlers only test it for null, and the right-side handler
     * casts it to ToolbarHost.
     */
    public interface ToolbarCallback {
    }

    public PiaToolbar(Context context) {
        this(context, null);
    }

    public PiaToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PiaToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    public final void setupLayout() {
        setOrientation(HORIZONTAL);
        this.setBackgroundColor(PiaTheme.getUiTheme(getContext()).getToolbarColor());
        titleColor = PiaTheme.getUiTheme(getContext()).getToolbarTitleColor();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Weights 2, 5 and 2 split the width left over after margins into about 2/9, 5/9 and 2/9:
        // with 900 px left over, each side gets 200 and the title area 500.
        params.weight = 2;
        params.leftMargin = 20;
        params.gravity = Gravity.CENTER;
        leftContainer = new RelativeLayout(getContext());
        leftContainer.setLayoutParams(params);
        addView(leftContainer);

        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 5;

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(params);

        titleView = new TextView(getContext());
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(titleColor);
        Typeface font = PiaInterfaceConfiguration.getInstance().getLabelFont();
        if (font != null) {
            titleView.setTypeface(PiaInterfaceConfiguration.getInstance().getLabelFont());
        }
        contentLayout.addView(titleView);
        // Filters also run on setText, so a title longer than 30 characters is cut to its first
        // 30.
        titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        addView(contentLayout);

        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 2;
        params.rightMargin = 20;
        params.gravity = Gravity.CENTER;
        rightContainer = new RelativeLayout(getContext());
        rightContainer.setLayoutParams(params);
        addView(rightContainer);
    }

    public void setTitle(int resId) {
        // Makes the content layout visible before setting the text, whatever its visibility was.
        contentLayout.setVisibility(View.VISIBLE);
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        contentLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setupRightView(View rightView) {
        this.rightView = rightView;
        RelativeLayout.LayoutParams rightContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightContainerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightContainerParams.rightMargin = 10;
        this.rightView.setLayoutParams(rightContainerParams);
        this.rightView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The cast assumes the callback is a ToolbarHost; any other implementation would
                // throw here on a click.
                if (callback != null) {
                    ((ToolbarHost) callback).activity.onRightViewClicked();
                }

            }
        });
        // Clears the container first, so it only ever holds the newest right view.
        rightContainer.removeAllViews();
        rightContainer.addView(this.rightView);
    }

    public void setLeftView(View leftView) {
        this.leftView = leftView;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Fixed at 100 by 100 pixels with 10 pixels of padding on each side, so the content gets
        // an 80 by 80 area.
        params.height = 100;
        params.width = 100;
        this.leftView.setLayoutParams(params);
        leftView.setPadding(10, 10, 10, 10);
        leftView.setOnClickListener(v -> {
            PiaToolbar.ToolbarCallback toolbarCallback = callback;
            if (toolbarCallback != null) {
                toolbarCallback.getClass();
            }

        });
        // Like the right side, this replaces any earlier left view.
        leftContainer.removeAllViews();
        leftContainer.addView(leftView);
    }
}
