/*
 * A frame that inflates the device space usage layout and exposes its device name, used, app and
 * free text views, plus the progress bar container, as public fields for callers to fill in. The
 * shorter constructors chain to the three-argument one with null attributes or a default style of
 * 0.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class DeviceSpaceUsageView extends FrameLayout
{
    @BindView(R.id.device_space_usage_device_name_text)
    public TextView deviceNameTextView;
    @BindView(R.id.device_space_usage_used_text)
    public TextView usedTextView;
    @BindView(R.id.device_space_usage_app_text)
    public TextView appTextView;
    @BindView(R.id.device_space_usage_free_text)
    public TextView freeTextView;
    @BindView(R.id.space_usage_progress_bar)
    public LinearLayout spaceUsageProgressBarLinearLayout;

    public DeviceSpaceUsageView(Context context)
    {
        this(context,null,0);
    }

    public DeviceSpaceUsageView(Context context, @Nullable AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public DeviceSpaceUsageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this frame before binding, so every bound id is found
        // among its children.
        LayoutInflater.from(context).inflate(R.layout.view_device_space_usage, this, true);
        ButterKnife.bind(this);
    }
}
