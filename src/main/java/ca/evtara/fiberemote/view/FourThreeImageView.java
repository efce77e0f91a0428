/*
 * An image view that derives its height from the width it is given, using ArtworkRatio.RATIO_4x3.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public class FourThreeImageView extends AppCompatImageView
{
    public FourThreeImageView(Context context)
    {
        super(context);
    }

    public FourThreeImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FourThreeImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is taken whatever the spec mode is, and super.onMeasure is not called, so the
        // drawable's own size does not affect the result.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ArtworkRatio.RATIO_4x3.calculateHeight(width);
        // The incoming height spec is ignored entirely.
        setMeasuredDimension(width, height);
    }
}
