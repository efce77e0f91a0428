/*
 * Fills the holder's view fields by id from the inflated root and reads its dimensions in pixels,
 * then releases the view fields on unbind. Required views cause an error when the layout lacks
 * them. The three header views are looked up as optional and may be left null.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class HorizontalFlowPanelViewHolder_ViewBinding implements Unbinder {
    private HorizontalFlowPanelViewHolder target;

    @UiThread
    public HorizontalFlowPanelViewHolder_ViewBinding(HorizontalFlowPanelViewHolder target, View source) {
        this.target = target;

        // The description string names the field in the error raised when a required view is
        // missing or has a different type.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.artwork = Utils.findRequiredViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.textPlaceHolder = Utils.findRequiredViewAsType(source, R.id.text_placeholder, "field 'textPlaceHolder'", TextView.class);
        // Optional lookups return null instead of failing, which is why the holder null-checks
        // title, menu and headerLink.
        target.title = Utils.findOptionalViewAsType(source, R.id.dynamic_panel_header_title, "field 'title'", TextView.class);
        target.menu = Utils.findOptionalViewAsType(source, R.id.dynamic_panel_header_menu, "field 'menu'", Spinner.class);
        target.headerLink = Utils.findOptionalViewAsType(source, R.id.dynamic_panel_header_link, "field 'headerLink'", TextView.class);
        target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyInfoDescription = Utils.findRequiredViewAsType(source, R.id.empty_info_description, "field 'emptyInfoDescription'", TextView.class);
        target.emptyInfoAction = Utils.findRequiredViewAsType(source, R.id.empty_info_action, "field 'emptyInfoAction'", Button.class);

        // getDimensionPixelSize rounds each dimension to whole pixels, so 7.5 pixels becomes 8.
        final Resources resources = source.getContext().getResources();
        target.viewAnimatorDefaultTopMargin = resources.getDimensionPixelSize(R.dimen.horizontal_flow_panel_view_animator_top_margin);
        target.viewAnimatorBrandedTitleHeight = resources.getDimensionPixelSize(R.dimen.horizontal_flow_panel_branded_view_title_height);
        target.textLineHeight = resources.getDimensionPixelSize(R.dimen.content_item_text_line_height);
        target.largeTextLineHeight = resources.getDimensionPixelSize(R.dimen.content_item_large_text_line_height);
    }

    @Override
    @CallSuper
    public void unbind() {
        HorizontalFlowPanelViewHolder target = this.target;
        // A second unbind is rejected because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view references are released; the dimension ints stay set on the holder.
        target.container = null;
        target.artwork = null;
        target.background = null;
        target.textPlaceHolder = null;
        target.title = null;
        target.menu = null;
        target.headerLink = null;
        target.viewAnimator = null;
        target.recyclerView = null;
        target.emptyInfoDescription = null;
        target.emptyInfoAction = null;
    }
}
