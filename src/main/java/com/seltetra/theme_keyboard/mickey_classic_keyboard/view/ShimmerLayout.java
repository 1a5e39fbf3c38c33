/*
 * Paints a moving highlight over a FrameLayout's children. startShimmerAnimation runs an endless
 * 1.5-second animator from 0 to 1, and each frame stores the fraction in progress and invalidates
 * the view. dispatchDraw then uses that fraction to place a gradient band drawn on top of the
 * children. Until the animator exists, only the children are drawn.
 */
package com.seltetra.theme_keyboard.mickey_classic_keyboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// A layout that, once started, sweeps a light band across its children from left to right, over and over.
public class ShimmerLayout extends FrameLayout {

    private final Paint bandPaint = new Paint();
    private ValueAnimator animator;
    private float progress;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startShimmerAnimation() {
        // A second call returns here, so at most one animator drives progress.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        // Each repeat restarts at 0, so the band jumps back off the left edge.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator == null) return;
        // The band is a third of the width wide and travels from just off the left edge to just off the right.
        float band = getWidth() / 3f;
        // Example with width 300: the band is 100 wide. Progress 0 gives left -100, wholly off the
        // left edge; 0.5 gives -100 + 0.5 × 400 = 100, the middle third; 1 gives 300, just off the
        // right edge.
        float left = -band + progress * (getWidth() + band);
        // A new shader is built every frame because its end points must move with left. Its ends
        // are fully transparent, so the band fades into the children on both sides.
        bandPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), bandPaint);
    }
}
