/*
 * A frame whose width is derived from the height it is offered before the normal frame measuring
 * runs.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LetterBoxFrameLayout extends FrameLayout
{
    public LetterBoxFrameLayout(Context context)
    {
        super(context);
    }

    public LetterBoxFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LetterBoxFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Width follows the height at a 4:3 ratio
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(heightMeasureSpec) * 1.3333334f),
            MeasureSpec.getMode(MeasureSpec.EXACTLY));
        // Children are measured against the rewritten width spec and the untouched height spec.
        // For example, a height of 300 gives 300 × 1.3333334 = 400.00002, which truncates to a
        // width of 400.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
