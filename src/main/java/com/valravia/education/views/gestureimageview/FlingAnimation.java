/*
 * Drives a fling by a decaying velocity: each update turns the current velocity times
 * timeInMillis/1000 into an offset for the listener, then multiplies the velocity by factor. The
 * slowdown therefore happens once per call, not per elapsed time.
 */
package com.valravia.education.views.gestureimageview;

public class FlingAnimation implements Animation {

    private float factor = 0.95f;
    private float threshold = 10f;
    private float velocityX;
    private float velocityY;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long timeInMillis) {
        float timeFactor = timeInMillis / 1000f;

        float deltaX = velocityX * timeFactor;
        float deltaY = velocityY * timeFactor;

        velocityX *= factor;
        velocityY *= factor;

        // True means keep going. For example, factor 0.95 turns 100 into 95 per call; once both
        // axes are at or below 10, onComplete fires and false is returned.
        boolean end = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(deltaX, deltaY);
            if (!end) {
                listener.onComplete();
            }
        }

        return end;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
