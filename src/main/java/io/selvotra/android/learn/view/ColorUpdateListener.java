/*
 * Runs on each animation frame and blends every dot from its saved fromColor toward its end color,
 * then redraws the bar. Dots below activeDots head to targetColor and the rest head to
 * inactiveColor.
 */
package io.selvotra.android.learn.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int targetColor;
    final DotProgressBar bar;

    ColorUpdateListener(DotProgressBar bar, int targetColor) {
        this.bar = bar;
        this.targetColor = targetColor;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator runs from 0 to 1, so 0.5 gives a halfway mix.
        float fraction = (Float) valueAnimator.getAnimatedValue();
        for (int i = 0; i < bar.dots.size(); i++) {
            DotProgressBar.Dot d = bar.dots.get(i);
            d.color = (Integer) new ArgbEvaluator().evaluate(fraction, d.fromColor, (i < bar.activeDots ? targetColor : bar.inactiveColor));
        }
        bar.invalidate();
    }
}
