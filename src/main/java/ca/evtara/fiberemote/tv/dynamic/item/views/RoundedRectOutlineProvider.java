package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the whole view with rounded corners, used to clip artworks to rounded rectangles.
 */
public class RoundedRectOutlineProvider extends ViewOutlineProvider
{
    private final int cornerRadius;

    public RoundedRectOutlineProvider(int cornerRadius)
    {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline)
    {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
