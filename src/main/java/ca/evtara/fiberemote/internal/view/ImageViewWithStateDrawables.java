/*
 * Swaps the displayed image between two caller-supplied drawables whenever the view's drawable
 * state changes. It shows the pressed drawable while IntsUtil.contains finds state_pressed in the
 * state array, and the default drawable otherwise.
 */
package ca.evtara.fiberemote.internal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ca.evtara.fiberemote.util.IntsUtil;

public class ImageViewWithStateDrawables extends AppCompatImageView
{
    private Drawable defaultDrawable;
    private Drawable pressedDrawable;

    public ImageViewWithStateDrawables(Context context)
    {
        super(context);
    }

    public ImageViewWithStateDrawables(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ImageViewWithStateDrawables(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged()
    {
        // The superclass call updates the state that getDrawableState returns below.
        super.drawableStateChanged();

        if (IntsUtil.contains(getDrawableState(), android.R.attr.state_pressed)) {
            // If that drawable was never set, the image is cleared.
            setImageDrawable(pressedDrawable);
        } else {
            setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Setters only store the drawable; the image changes at the next state change, not
     * immediately.
     */
    public void setDefaultDrawable(Drawable defaultDrawable)
    {
        this.defaultDrawable = defaultDrawable;
    }

    public void setPressedDrawable(Drawable pressedDrawable)
    {
        this.pressedDrawable = pressedDrawable;
    }

}
