/*
 * Makes the CVC layout visible and grows its height from 1 pixel up to its measured natural
 * height.
 */
package tokenform;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animation for expand the CVC field.
 */
public final class ExpandRunnable implements Runnable {

    public final TokenizedCardFragment host;

    public ExpandRunnable(TokenizedCardFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.secCodeLayout.setVisibility(View.VISIBLE);

        // Zero-size UNSPECIFIED specs impose no limit, so the layout measures its full content
        // height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        host.secCodeLayout.measure( widthSpec, heightSpec );
        int targetHeight = host.secCodeLayout.getMeasuredHeight();
        // For example, a measured height of 120 animates heights 1 through 120, each frame applied
        // by HeightAnimatorListener.
        ValueAnimator animator = ValueAnimator.ofInt(1, targetHeight);
        animator.addUpdateListener(new HeightAnimatorListener(host.secCodeLayout));
        animator.start();
    }
}
