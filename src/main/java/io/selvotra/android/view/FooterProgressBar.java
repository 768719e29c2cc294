package io.selvotra.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.ResourceIds;
import app.logging2.ErrorReporter;

/**
 * Draws a bar split into total equal slots. Slots from 0 to start are filled with the background
 * colour, the next count slots with the progress colour, and the rest is left undrawn.
 */
public class FooterProgressBar extends View {
    private ErrorReporter log = new ErrorReporter(this.getClass().getSimpleName());
    private Paint backgroundPaint;
    private int backgroundColor;
    private Paint progressPaint;
    private int progressColor;

    private int height;
    private int width;

    private int count;
    private int start;
    private int total;

    public FooterProgressBar(Context context) {
        super(context);
        // Without attributes both colours stay 0, which is fully transparent.
        initPaints();
    }

    public FooterProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public FooterProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.FooterProgressBar, 0, 0);
        try {
            // Indices 0 and 1 follow the order of the FooterProgressBar styleable array, and an
            // absent attribute gives 0.
            backgroundColor = a.getColor(0, 0);
            progressColor = a.getColor(1, 0);
        } finally {
            a.recycle();
        }
    }

    public void setProgress(int total, int start, int count, int color) {
        this.total = total;
        this.start = start;
        this.count = count;

        // color is a colour resource id, not a colour value; 0 restores the colour from the
        // attributes.
        if (color != 0) {
            progressPaint.setColor(getContext().getResources().getColor(color));
        } else {
            progressPaint.setColor(progressColor);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A total of 0 or less draws nothing, which also avoids dividing by zero.
        if (total > 0) {
            // This is integer division: width 100 with total 3 gives slots of 33, so one pixel on
            // the right stays unpainted even when every slot is filled.
            int partWidth = width / total;
            int fillWidth = partWidth * start;
            int fillLength = partWidth * count;


            // fill background
            canvas.drawRect(0, 0, fillWidth, height, backgroundPaint);

            // fill progress
            canvas.drawRect(fillWidth, 0, fillWidth + fillLength, height, progressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken from the specs whatever their mode, and onDraw uses them.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
