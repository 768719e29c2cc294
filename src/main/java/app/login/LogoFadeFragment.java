/*
 * Fades in the two flags and the icon of the current user's course over two seconds when the
 * screen opens. It has a backdrop and blocks back presses. If the registration view model has no
 * current user, it asks the host to complete or defer and shows the layout without animating. Each
 * animator tick goes through onAnimationUpdate to applyAlpha.
 */
package app.login;

import app.databinding2.FlagPairBinding;
import app.data.CoursesTable;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import io.selvotra.android.registration.activity.RegistrationActivity;

public class LogoFadeFragment extends BaseRegistrationFragment<RegistrationActivity> {

    private FlagPairBinding binding;

    @Override
    public boolean hasBackdrop() {
        return true;
    }

    @Override
    public boolean isBackPressAllowed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FlagPairBinding.inflate(inflater);

        CoursesTable course = getRegistrationActivity().createRegistrationViewModel().getCurrentUser();

        // With no current user, nothing can be drawn, so the flags are never bound and no
        // animation starts.
        if (course == null) {
            getRegistrationActivity().completeOrDefer();
            return binding.getRoot();
        }

        binding.leftFlag.setCoursesTableFlag(course, true);
        binding.rightFlag.setCoursesTableFlag(course, false);

        // Drives alpha from 0 to 1 over 2000 ms. Each frame calls onAnimationUpdate.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(2000);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();

        Drawable icon = binding.iconImage.getDrawable();
        // The drawable may be the compat or the framework animated vector type. Any other drawable
        // type is left static.
        if (icon instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) icon).start();
        } else if (icon instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) icon).start();
        }

        return binding.getRoot();
    }

    private void onAnimationUpdate(ValueAnimator va) {
        // The animator keeps ticking after the fragment is detached. Skipping those ticks avoids
        // touching views that are no longer shown.
        if (!isAdded()) {
            return;
        }

        float alpha = (float) va.getAnimatedValue();

        applyAlpha(alpha);
    }

    private void applyAlpha(float alpha) {
        binding.leftFlag.setAlpha(alpha);
        binding.rightFlag.setAlpha(alpha);
        // Image alpha takes an int from 0 to 255. Example: 0.5 × 255 = 127.5, which truncates to
        // 127.
        binding.iconImage.setImageAlpha((int) (alpha * 255));
    }
}
