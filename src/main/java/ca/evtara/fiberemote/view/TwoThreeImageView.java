/*
 * An image view whose height always follows its width by the two-by-three artwork ratio, whatever
 * height the parent offers.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public class TwoThreeImageView extends AppCompatImageView
{
    public TwoThreeImageView(Context context)
    {
        super(context);
    }

    public TwoThreeImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TwoThreeImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the size of the width spec is used, its mode and heightMeasureSpec are ignored, and
        // super.onMeasure is never called, so the drawable's own size plays no part.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = ArtworkRatio.RATIO_2x3.calculateHeight(widthSize);
        setMeasuredDimension(widthSize, heightSize);
    }
}
