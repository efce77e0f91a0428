/*
 * A tab layout that loads the default font once and, whenever a tab is added, applies it to the
 * text views that sit directly under that tab's view. It relies on TabLayout's child structure:
 * child 0 is the tab strip, and each tab's view sits in it at the tab's position.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public class FibeTabLayout extends TabLayout
{
    /**
     * Loaded once in the constructor and reused for every tab.
     */
    private final Typeface typeface;


    public FibeTabLayout(Context context)
    {
        this(context, null);
    }

    public FibeTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FibeTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The asset path of the font comes from the font_default string resource.
        typeface = TypefaceUtils.load(context.getAssets(), context.getString(R.string.font_default));
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected)
    {
        // super must run first so that the tab view exists and tab.getPosition() is set.
        super.addTab(tab, position, setSelected);

        ViewGroup slidingTabStrip = (ViewGroup)getChildAt(0);
        // For example, a tab added at position 2 is the strip's third child.
        ViewGroup tabView = (ViewGroup)slidingTabStrip.getChildAt(tab.getPosition());
        int tabChildCount = tabView.getChildCount();
        // Only direct children are checked, so a TextView nested deeper keeps its font.
        for (int i = 0; i < tabChildCount; i++)
        {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView)
            {
                ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
