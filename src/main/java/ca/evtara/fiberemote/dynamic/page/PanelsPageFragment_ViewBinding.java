/*
 * Connects PanelsPageFragment's @BindView fields to the views of an inflated layout. The parent
 * binding handles the base class's views first. Then each field is looked up by id in the source
 * view and, where typed, checked against the field's class. A missing or mistyped view fails with
 * a message naming the field.
 */
package ca.evtara.fiberemote.dynamic.page;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_ViewBinding;
import ca.evtara.fiberemote.view.FibeSwipeRefreshLayout;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.virginmobile.tv.android.R;

public class PanelsPageFragment_ViewBinding extends BaseContentWithHeaderFragment_ViewBinding {
    private PanelsPageFragment target;

    public PanelsPageFragment_ViewBinding(PanelsPageFragment target, View source) {
        super(target, source);

        this.target = target;

        // togglePageContentSwitch is declared as a plain View, so it is looked up without a type
        // check.
        target.togglePageContentSwitch = Utils.findRequiredView(source, R.id.layout_toggle_page_content_switch, "field 'togglePageContentSwitch'");
        target.toggleButtonLeft = Utils.findRequiredViewAsType(source, R.id.toggle_page_content_switch_left, "field 'toggleButtonLeft'", TextView.class);
        target.toggleButtonRight = Utils.findRequiredViewAsType(source, R.id.toggle_page_content_switch_right, "field 'toggleButtonRight'", TextView.class);
        target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.pagePlaceHolderView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'pagePlaceHolderView'", PagePlaceHolderView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", FibeSwipeRefreshLayout.class);
    }
}
