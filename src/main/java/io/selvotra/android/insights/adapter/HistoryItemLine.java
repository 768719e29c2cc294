/*
 * Draws a vertical connector for a history row. It fills its whole measured area for type 0, draws
 * alternating dash segments for type 2, and draws nothing for any other type. Its size is taken
 * from the measure specs, and setType triggers a redraw.
 */
package io.selvotra.android.insights.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.resources.Colors;
import app.util.UiUtils;

public class HistoryItemLine extends View {

    private int lineType;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private float dashSize;

    public HistoryItemLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        dashSize = UiUtils.dpToPx(getContext(), 2.0f);
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(Colors.historyLine));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineType == 0) {
            //solid line
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        } else if (lineType == 2) {
            // Splits the height into dashSize segments and fills the even ones. For example, a 20
            // px height with 4 px dashes gives 5 segments, and segments 0, 2 and 4 are drawn.
            int dashes = (int) (viewHeight / dashSize);
            for (int i = 0; i < dashes; i++) {
                if (i % 2 == 0) {
                    canvas.drawRect(0, i * dashSize, viewWidth, (i + 1) * dashSize, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode and stores them for onDraw.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setType(int value) {
        this.lineType = value;
        invalidate();
    }


}
