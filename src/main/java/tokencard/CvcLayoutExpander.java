package tokencard;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * A runnable that implements the animation used to reveal the CVC layout in the tokenized card screen.
 */
public final class CvcLayoutExpander implements Runnable {
    public final TokenizedCardFragment fragment;

    public CvcLayoutExpander(TokenizedCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Animates the height of the CVC layout gradually from 1 to its full height,
     * i.e. expanding it until all inner content becomes visible. The full height is found
     * by measuring the layout without size constraints.
     */
    @Override
    public void run() {
        // The panel is made visible before measuring. Unspecified specs give its full content
        // height with no width or height limit.
        fragment.secCodeLayout.setVisibility(View.VISIBLE);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        fragment.secCodeLayout.measure(widthSpec, heightSpec);
        final int targetHeight = fragment.secCodeLayout.getMeasuredHeight();

        //Animate
        ValueAnimator animator = ValueAnimator.ofInt(1, targetHeight);
        animator.addUpdateListener(new HeightUpdateListener(fragment.secCodeLayout));
        animator.start();
    }
}
