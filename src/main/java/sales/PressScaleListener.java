/*
 * Gives a touched view a press animation: on down it shrinks and shifts, and on up or cancel it
 * springs back. Only on up does it click the view and queue a deferred cart action to run after
 * the animation ends.
 */
package sales;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public final class PressScaleListener implements View.OnTouchListener {
    public final float translationOffset;
    public final OvershootInterpolator interpolator;
    public final CartFragment callback;

    public PressScaleListener(float translationOffset, OvershootInterpolator interpolator, CartFragment callback) {
        this.translationOffset = translationOffset;
        this.interpolator = interpolator;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, up and cancel are consumed; any other action returns false, so the view's own
        // touch handling still receives it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Scales to 0.85 on both axes and shifts vertically by translationOffset over 60
                // ms, with deceleration.
                v.animate()
                        .scaleX(0.85f)
                        .scaleY(0.85f)
                        .translationY(translationOffset)
                        .setDuration(60)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                return true;
            case MotionEvent.ACTION_UP:
                // Restores scale 1 and zero translation over 150 ms with the supplied overshoot
                // interpolator; CartDeferredAction, built with the fragment and 3, runs only when
                // this animation ends.
                v.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationY(0f)
                        .setDuration(150)
                        .setInterpolator(interpolator)
                        .withEndAction(new CartDeferredAction(callback, 3))
                        .start();
                // Because the listener consumes the touch events, the click is issued here by
                // hand, at once, before the release animation finishes.
                v.performClick();
                return true;
            // Cancel plays the same release animation but neither clicks nor queues the cart
            // action.
            case MotionEvent.ACTION_CANCEL:
                v.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationY(0f)
                        .setDuration(150)
                        .setInterpolator(interpolator)
                        .start();
                return true;
            default:
                return false;
        }
    }
}
