/*
 * Template dialog whose texts, picture and button actions come from abstract hooks. onCreateView
 * inflates DialogBinding and calls bindContent, which fills each view, hides parts that have no
 * content and wires the clicks. The picture comes from getBackgroundBitmap, or else from
 * getImageRes. scaleBitmap fits it to the screen and roundCorners then cuts it. onCreateDialog
 * clears the window background so only the inflated layout shows.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.databinding.DialogBinding;
import app.resources.Ids;
import app.util.UiUtils;

import java.util.HashMap;

public abstract class BaseInfoDialog extends BaseDialogFragment {
    /**
     * Assigned in onCreateView just before bindContent, which needs it.
     */
    private DialogBinding binding;

    /**
     * For every text, bindContent calls the string hook only when the resource hook returns 0.
     */
    protected abstract int getTitleRes();

    protected abstract String getTitle();

    protected abstract int getSecondaryTextRes();

    protected abstract String getSecondaryText();

    protected abstract int getPrimaryTextRes();

    protected abstract String getPrimaryText();

    protected abstract int getActionTextRes();

    protected abstract String getActionText();

    protected abstract int getImageRes();

    protected abstract HashMap<String, String> getFormatArgs();

    protected abstract boolean hasCloseButton();

    /**
     * Neither action closes the dialog; an implementation must call dismiss itself, as InfoDialog
     * and ShortCoursePopupDialog do.
     */
    protected abstract void onPrimaryAction();
    protected abstract void onSecondaryAction();

    protected int getGravity() { return Gravity.CENTER_HORIZONTAL; }

    protected Bitmap getBackgroundBitmap() { return null; }

    protected Bitmap roundCorners(Bitmap src) {
        int roundPx = UiUtils.dpToPx(getActivity(), 15);

        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = android.graphics.Color.BLACK;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        // This plain strip over the bottom roundPx rows squares off the lower corners, so only the
        // top two stay rounded.
        final Rect bottomRect = new Rect(0, src.getHeight() - roundPx, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        canvas.drawRect(bottomRect, paint);

        // SRC_IN keeps image pixels only where the black mask was painted; everywhere else stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);

        return output;
    }

    protected Bitmap scaleBitmap(Bitmap src) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: on a 1080 px wide screen where 40 dp is 120 px, newWidth is 840 (a 40 dp margin
        // per side) and min is 540.
        int newWidth = size.x - UiUtils.dpToPx(getActivity(), 40) * 2;
        int min = size.x / 2;
        int width = src.getWidth();
        int height = src.getHeight();

        // Aspect ratio is kept. With those numbers a 1000x500 image becomes 840x420, a 400x300
        // image grows to 540x405, and a 700 px wide image is returned unchanged.
        if (width > newWidth) {
            int newHeight = (int) ((float) newWidth / width * height);
            return Bitmap.createScaledBitmap(src, newWidth, newHeight, false);
        } else if (width < min) {
            int newHeight = (int) ((float) min / width * height);
            return Bitmap.createScaledBitmap(src, min, newHeight, false);
        } else {
            return src;
        }
    }

    protected boolean isPrimaryEnabled() { return true; }
    protected void onAfterClose() {}

    private void onPrimaryClick(View v) {
        onPrimaryAction();
    }

    private void onSecondaryClick(View v) {
        onSecondaryAction();
    }

    /**
     * Only this path calls onAfterClose; closing from the primary or secondary action skips it.
     */
    private void onCloseClick(View v) {
        dismiss();
        onAfterClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogBinding.inflate(inflater, container, false);
        bindContent();
        return binding.getRoot();
    }

    /**
     * Fills the views with the texts, actions and image given by the subclass.
     */
    protected void bindContent() {
        HashMap<String, String> formatArgs = getFormatArgs();

        if (getTitleRes() != 0) {
            binding.title.setXmlResource(getTitleRes(), formatArgs);
        } else {
            binding.title.applyXmlString(getTitle(), formatArgs);
        }
        if (getSecondaryTextRes() != 0) {
            binding.text.setXmlResource(getSecondaryTextRes(), formatArgs);
        } else {
            binding.text.applyXmlString(getSecondaryText(), formatArgs);
        }
        binding.text.setGravity(getGravity());
        if (getPrimaryTextRes() != 0) {
            binding.primaryButton.setXmlResource(getPrimaryTextRes(), formatArgs);
        } else {
            binding.primaryButton.applyXmlString(getPrimaryText(), formatArgs);
        }
        // A disabled primary button stays visible with its text, but it gets no listener and takes
        // the theme's disabled text colour.
        if (isPrimaryEnabled()) {
            binding.primaryButton.setOnClickListener(this::onPrimaryClick);
        } else {
            binding.primaryButton.setTextColor(UiUtils.resolveThemeColor(activity, Ids.disabledTextColor));
        }

        // The secondary button counts as present when it has a resource id or non-empty text;
        // otherwise its container and divider are hidden.
        if (getActionTextRes() != 0 || !TextUtils.isEmpty(getActionText())) {
            if (getActionTextRes() != 0) {
                binding.secondaryButton.setXmlResource(getActionTextRes(), formatArgs);
            } else {
                binding.secondaryButton.applyXmlString(getActionText(), formatArgs);
            }
            binding.secondaryButton.setOnClickListener(this::onSecondaryClick);
        } else {
            binding.secondaryButtonContainer.setVisibility(View.GONE);
            binding.secondaryButtonDivider.setVisibility(View.GONE);
        }

        // Without a close button, the view keeps its inflated visibility and has no listener.
        if (hasCloseButton()) {
            binding.closeButton.setVisibility(View.VISIBLE);
            binding.closeButton.setOnClickListener(this::onCloseClick);
        }

        Bitmap bitmap = getBackgroundBitmap();
        if (bitmap == null && getImageRes() != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), getImageRes());
        }

        // Scaling comes before rounding so the 15 dp corners are cut at display size; with no
        // bitmap the image view is removed.
        if (bitmap != null) {
            bitmap = roundCorners(scaleBitmap(bitmap));
            binding.image.setImageBitmap(bitmap);
        } else {
            binding.image.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Remove the dialog container background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }
}
