/*
 * Tints an image view with a color state list and reapplies the color matching the view's current
 * drawable state whenever that state changes. The tint comes from XML attributes, and it is white
 * if none is given.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.TypedArrayKt;

/**
 * Custom ImageView that allow to tint it using a ColorStateList which will also refresh the color saved on state change
 */
public class TintedImageView extends AppCompatImageView
{
    private ColorStateList tint;

    /**
     * Skips init, so tint stays null and no filter is set until setColorFilter(ColorStateList) is
     * called.
     */
    public TintedImageView(Context context)
    {
        super(context);
    }

    public TintedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintedImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle)
    {
        TypedArrayKt.use(context.obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.TintedImageView, defStyle, 0), typedArray -> {
            tint = typedArray.getColorStateList(ca.evtara.fiberemote.R.styleable.TintedImageView_tint);
            if (tint == null)
            {
                tint = ColorStateList.valueOf(Color.WHITE);
            }
            return null;
        });
        setColorFilter(tint);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // The null check covers views made with the one-argument constructor, where tint is never
        // set.
        if (tint != null && tint.isStateful())
        {
            updateTintColor();
        }
    }

    /**
     * colors must not be null. The color for the current state is applied, or transparent when the
     * list has none for that state.
     */
    public void setColorFilter(ColorStateList colors)
    {
        this.tint = colors;
        super.setColorFilter(colors.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }

    private void updateTintColor()
    {
        // Calls the inherited int overload, so tint itself is kept.
        setColorFilter(tint.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }
}
