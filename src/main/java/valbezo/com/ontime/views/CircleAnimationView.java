/*
 * Draws one filled circle that grows from a given point; CircularRevealActivity uses it below
 * Lollipop. startAnimation drives setBaseRadius through an ObjectAnimator, and each radius change
 * redraws the view.
 */
package valbezo.com.ontime.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CircleAnimationView extends View {

    private Paint basePaint = new Paint();
    private float radiusBase;
    private ObjectAnimator baseAnimator;
    private ObjectAnimator finalAnimator;
    private int startX, startY;
    private float maxRadius;
    private int color;
    private Animator.AnimatorListener listener;

    /**
     * Must be set before startAnimation, which reads it as the animation's end value.
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public CircleAnimationView(Context context) {
        super(context);
    }

    public CircleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAnimation(int cx, int cy) {
        this.startX = cx;
        this.startY = cy;
        basePaint = new Paint();
        // The property name "baseRadius" makes the animator call setBaseRadius by reflection,
        // going from 0 up to maxRadius over 700 ms.
        baseAnimator = ObjectAnimator.ofFloat(this, "baseRadius", 0, maxRadius).setDuration(700);
        baseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        baseAnimator.start();
    }

    public void setBaseRadius(float radius) {
        this.radiusBase = radius;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing inside the layout editor preview.
        if (!isInEditMode()) {
            basePaint.setColor(color);
            canvas.drawCircle(startX, startY, radiusBase, basePaint);
        }
    }
}
