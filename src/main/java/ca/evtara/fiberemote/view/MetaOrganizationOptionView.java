/*
 * A frame that inflates the meta organization layout and exposes its logo image as a public field
 * for callers to fill. It reports itself to accessibility services as a Button. The shorter
 * constructors chain to the three-argument one with null attributes or a default style of 0.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class MetaOrganizationOptionView extends FrameLayout
{
    /**
     * Bound from the inflated layout during construction, so it is set once the constructor
     * returns.
     */
    @BindView(R.id.logo)
    public ImageView logo;

    public MetaOrganizationOptionView(@NonNull Context context)
    {
        this(context,null,0);
    }

    public MetaOrganizationOptionView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public MetaOrganizationOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true so the layout's views become children of this frame
        // before binding looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_meta_organization, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public CharSequence getAccessibilityClassName()
    {
        // Button class for talkback feature
        return Button.class.getName();
    }
}
