/*
 * Applies each animated integer value as the height of one view.
 */
package tokenform;

import android.animation.ValueAnimator;
import android.view.View;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final View animatedView;

    public HeightAnimatorListener(View view) {
        animatedView = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an integer animator such as ValueAnimator.ofInt.
        Integer value = (Integer) animation.getAnimatedValue();
        animatedView.getLayoutParams().height = value;
        // The params are set back on the view so the height change triggers a new layout.
        animatedView.setLayoutParams(animatedView.getLayoutParams());

    }
}
