/*
 * Section button whose only bound child is an icon. setNavigationSection loads the drawable that
 * CoreResourceMapper maps to the section.
 */
package ca.evtara.fiberemote.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

public class NavigationSectionButtonView extends LinearLayout {
    @BindView(R.id.icon)
    ImageView icon;

    public NavigationSectionButtonView(Context context) {
        super(context);
    }

    public NavigationSectionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationSectionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the XML children exist. A view built through a constructor alone
        // never reaches this point, which leaves icon null.
        ButterKnife.bind(this);
    }

    public void setNavigationSection(NavigationSection navigationSection) {
        // Requires an inflated view, since icon is only set by the binding in onFinishInflate.
        icon.setImageDrawable(ContextCompat.getDrawable(
                getContext(),
                CoreResourceMapper.getDrawableForNavigationSection(navigationSection)));

    }
}
