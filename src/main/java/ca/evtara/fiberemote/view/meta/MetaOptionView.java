/*
 * A FrameLayout row that inflates a given layout into itself and binds its title, subtitle and
 * start icon views with ButterKnife. Subclasses can supply their own layout as long as that layout
 * holds those ids.
 */
package ca.evtara.fiberemote.view.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class MetaOptionView extends FrameLayout
{

    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.subtitle)
    public TextView subtitle;
    @BindView(R.id.start_icon)
    public ImageView startIcon;

    public MetaOptionView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0, R.layout.view_meta_option);
    }

    public MetaOptionView(Context context, int layoutResId)
    {
        this(context, null, 0, layoutResId);
    }

    /**
     * Inflation with attachToRoot set to true must come before bind. Binding looks up the child
     * views by id and fails on a required view that isn't there yet.
     */
    public MetaOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int layoutResId)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        ButterKnife.bind(this);
    }

    public void setTitleColor(int resId, Context context)
    {
        title.setTextColor(ContextCompat.getColorStateList(context, resId));
    }

}
