package tokencard;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Listener responsible for updating the height of a certain view and updating its layout with the respective
 * new height.
 */
public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View layout;

    /**
     * Instantiates a new HeightUpdateListener
     *
     * @param layout the layout whose height follows the animated value
     */
    public HeightUpdateListener(LinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Updates the height of the layout for this particular listener to the current animated value.
     *
     * @param animation the animation in progress
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Setting the params again triggers a new layout pass. The layout must already have layout
        // params, or this fails.
        params.height = value;
        layout.setLayoutParams(params);
    }
}
