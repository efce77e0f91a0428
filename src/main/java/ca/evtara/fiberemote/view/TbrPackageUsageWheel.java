/*
 * Draws a ring with a gap centered at the bottom, as a background arc plus a fill arc whose length
 * follows a usage fraction. XML attributes set the stroke width, the gap, the colors, the starting
 * fraction and the overage flag, and the paints are built from them once at construction.
 * onSizeChanged fits a square into the view, inset by half the stroke, and onDraw draws only when
 * the fraction is zero or more. The setters store a new fraction or overage flag and redraw;
 * overage changes the background arc color, not the fill.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.TypedArrayKt;

public class TbrPackageUsageWheel extends View
{
    private int layout_height;
    private int layout_width;

    /**
     * Stroke width in pixels; it is also used to inset the circle so that the thick stroke stays
     * inside the view.
     */
    private int barSize = 80;
    private int barFillColor = 0xFF0D50A3;
    private int barRemainingColor = 0xFF343841;
    private int barOverageColor = 0xFF97070E;

    private final Paint fillPaint = new Paint();
    private final Paint remainingPaint = new Paint();
    private final Paint overagePaint = new Paint();

    private RectF circleBounds = new RectF();

    private final int maximumArcAngle = 360;

    private int transparentArcAngleWidth = 50;
    /**
     * Angles are in degrees, measured clockwise from the right as Canvas.drawArc uses them, so 90
     * points straight down.
     */
    private final int middleArcAngleStart = 90;
    /**
     * A value of -1 means not configured: nothing is drawn until a value of zero or more arrives.
     */
    private float progressUsagePercentage = -1;

    private boolean isInOverage = false;

    public TbrPackageUsageWheel(Context context) {
        this(context, null);
    }

    public TbrPackageUsageWheel(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TbrPackageUsageWheel(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        TypedArrayKt.use(context.obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel), typedArray -> {
            barSize = (int) typedArray.getDimension(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_wheelSize, barSize);
            transparentArcAngleWidth = typedArray.getInteger(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_wheelBottomAngleSpace, transparentArcAngleWidth);
            // An odd gap is rounded down, so 51 becomes 50 and half of it, used as the start
            // offset, is exactly 25.
            if (transparentArcAngleWidth%2 != 0)
            {
                transparentArcAngleWidth -= 1; //This value has to be even
            }
            barFillColor = typedArray.getColor(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_wheelFillColor, barFillColor);
            barRemainingColor = typedArray.getColor(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_wheelRemainingColor, barRemainingColor);
            barOverageColor = typedArray.getColor(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_wheelOverageColor, barOverageColor);
            progressUsagePercentage = typedArray.getFloat(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_progressUsagePercentage, progressUsagePercentage);
            isInOverage = typedArray.getBoolean(ca.evtara.fiberemote.R.styleable.TbrPackageUsageWheel_overage, isInOverage);
            return null;
        });
        // The paints read barSize and the colors only here, so this call must follow the attribute
        // reads.
        setupPaints();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (isConfigured()) {
            final int sweepAngle = getFillingAngleSize();
            // With a 50-degree gap, the arc starts at 25 + 90 = 115 and sweeps 310 degrees,
            // leaving the gap centered at the bottom.
            canvas.drawArc(circleBounds, transparentArcAngleWidth / 2 + middleArcAngleStart, maximumArcAngle - transparentArcAngleWidth, false, getBackgroundPaint());
            if (sweepAngle > 0)
            {
                canvas.drawArc(circleBounds, transparentArcAngleWidth / 2 + middleArcAngleStart, sweepAngle, false, fillPaint);
            }
        }
    }

    /**
     * Turns the fraction into degrees of the open ring. Example with a gap of 50: 0.42 gives 42
     * percent, and 42 * 310 / 100 = 130. A value of 0.01 gives 1, which is raised to 5 so that any
     * use shows, and 5 * 310 / 100 = 15. A value of 0 gives 0 and no fill arc.
     */
    private int getFillingAngleSize()
    {
        int percentageInt = (int)(progressUsagePercentage * 100);
        if (progressUsagePercentage > 0)
        {
            percentageInt = Math.max(percentageInt, 5);
        }
        return percentageInt * (maximumArcAngle - transparentArcAngleWidth) / 100;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layout_width = w;
        layout_height = h;

        // The bounds depend on size, so they are rebuilt and redrawn on every size change.
        setupBounds();
        invalidate();
    }

    private void setupPaints() {
        setupPaint(barFillColor, fillPaint);
        setupPaint(barRemainingColor, remainingPaint);
        setupPaint(barOverageColor, overagePaint);
    }

    private void setupPaint(int color, Paint paint) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barSize);
    }

    private void setupBounds() {
        // Width should equal to Height, find the min value to setup the circle
        int min = Math.min(layout_width, layout_height);

        // Calc the Offset if needed
        int xOffset = (layout_width - min) / 2;
        int yOffset = (layout_height - min) / 2;

        // Example with w=300, h=200 and barSize=80: min is 200, xOffset is 50 and yOffset is 0.
        // The rect runs from 90,40 to 210,160, a centered 120-pixel square.
        int width = getWidth();
        int height = getHeight();

        // Add the offset and the barSize
        circleBounds = new RectF(xOffset + barSize/2,
                yOffset + barSize/2,
                width - xOffset - barSize/2,
                height - yOffset - barSize/2);
    }

    /**
     * Set progress usage percentage for the wheel to draw circle; a negative value draws nothing.
     */
    public void setProgressUsagePercentage(float progressUsagePercentage) {
        this.progressUsagePercentage = progressUsagePercentage;
        invalidate();
    }

    public void setIsInOverage(boolean isInOverage)
    {
        this.isInOverage = isInOverage;
        invalidate();
    }

    private Paint getBackgroundPaint()
    {
        return isInOverage ? overagePaint : remainingPaint;
    }

    private boolean isConfigured()
    {
        // Zero counts as configured, so the background ring is drawn with no fill.
        return this.progressUsagePercentage >= 0;
    }
}
