/*
 * Binds the guide fragment's views and one dimension from a layout root into the fragment's
 * fields. It runs the parent binding first for the shared header content, then looks up each view
 * by id, and finally reads the top padding resource from the same context.
 */
package ca.evtara.fiberemote.epg;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.epg.view.EpgHeaderLayout;
import ca.evtara.fiberemote.epg.view.EpgView;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_ViewBinding;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.virginmobile.tv.android.R;

@SuppressWarnings("checkstyle:javadoctype")
public class EpgFragment_ViewBinding extends BaseContentWithHeaderFragment_ViewBinding
{

    private EpgFragment target;

    @UiThread
    public EpgFragment_ViewBinding(EpgFragment target, View source)
    {
        super(target, source);

        this.target = target;

        // Each required lookup fails at bind time if the layout lacks the id or the view has
        // another type, and the quoted field name appears in that failure message.
        target.epgView = Utils.findRequiredViewAsType(source, R.id.epg_view, "field 'epgView'", EpgView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", EpgHeaderLayout.class);
        target.shadowTimebar = Utils.findRequiredView(source, R.id.epg_shadow_timebar, "field 'shadowTimebar'");
        target.shadowChannelBar = Utils.findRequiredView(source, R.id.epg_shadow_channel, "field 'shadowChannelBar'");
        target.activityIndicator = Utils.findRequiredView(source, R.id.activityIndicator, "field 'activityIndicator'");
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'emptyView'", SwipeableEmptyView.class);

        Resources resources = source.getContext().getResources();
        // Converted to whole pixels for the current display density at bind time.
        target.epgGuideTopPadding = resources.getDimensionPixelSize(R.dimen.epg_guide_top_padding);
    }
}
