/*
 * Draws a gradient overlay drawable on top of the image after the image itself is drawn. The
 * overlay runs from a top edge, the measured height times a stored fraction, down to the bottom.
 */
package ca.evtara.fiberemote.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import ca.virginmobile.tv.android.R;

public class GradientBottomView extends AppCompatImageView
{
    private final int gradientHeight = -1;

    private Drawable drawable;
    private float nonGradientSurfacePercentage;

    public GradientBottomView(Context context)
    {
        super(context);
        init();
    }

    public GradientBottomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GradientBottomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Loaded once per instance and reused by every draw call.
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.card_image_gradient_overlay);

        nonGradientSurfacePercentage = 0.00000000f;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawing the image first lets the gradient land on top of it.
        super.draw(canvas);

        // Draws light gradient at the bottom over image view
        drawable.setBounds(0, (int) (getMeasuredHeight() * nonGradientSurfacePercentage), getMeasuredWidth(), getMeasuredHeight());
        // The bounds set above give top = measuredHeight × fraction, e.g. 200 px × 0.25 = 50; with
        // the zero fraction set in this class the overlay spans the whole view.
        drawable.draw(canvas);
    }

    public void setGradientLevel(float percentageOfProgress)
    {
        // The factor is zero, so the fraction stays 0 for finite input; invalidate schedules a
        // redraw with the new bounds.
        nonGradientSurfacePercentage = 0.00000000f * percentageOfProgress;

        invalidate();
    }
}
