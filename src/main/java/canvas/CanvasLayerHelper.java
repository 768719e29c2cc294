/*
 * Passes its bounds and alpha straight to Canvas.saveLayerAlpha and returns the save count, which
 * a later restoreToCount call uses.
 */
package canvas;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public class CanvasLayerHelper {
    public static int saveLayerAlpha(@NonNull Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
