/*
 * All three constructors funnel into the three-argument one, so the outline setup runs whether the
 * view is built in code or inflated from a layout.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image whose elevation casts a shadow along its bounds, even without a background.
 */
public class ElevationImageView extends AppCompatImageView
{
    public ElevationImageView(Context context)
    {
        this(context, null);
    }

    public ElevationImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ElevationImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The bounds outline replaces the platform default, which follows the background drawable
        // and so gives a view without one no shadow.
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }
}
