/*
 * View binding for a header item whose root is itself a NonOverlappingLinearLayout. bind casts the
 * root, then looks up a link TextView and a title TextView among its children. If either lookup
 * returns null, the labeled block is exited and a NullPointerException names the resource of the
 * missing ID.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.NonOverlappingLinearLayout;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class IconHeaderItemBinding {

    @NonNull
    private final NonOverlappingLinearLayout rootView;
    @NonNull
    public final NonOverlappingLinearLayout dynamicPanelHeader;
    @NonNull
    public final TextView dynamicPanelHeaderLink;
    @NonNull
    public final TextView dynamicPanelHeaderTitle;

    private IconHeaderItemBinding(@NonNull NonOverlappingLinearLayout rootView, @NonNull NonOverlappingLinearLayout dynamicPanelHeader, @NonNull TextView dynamicPanelHeaderLink, @NonNull TextView dynamicPanelHeaderTitle) {
        this.rootView = rootView;
        this.dynamicPanelHeader = dynamicPanelHeader;
        this.dynamicPanelHeaderLink = dynamicPanelHeaderLink;
        this.dynamicPanelHeaderTitle = dynamicPanelHeaderTitle;
    }

    @NonNull
    public static IconHeaderItemBinding bind(@NonNull View rootView) {
        // The root doubles as the dynamicPanelHeader field, so a root of any other type fails with
        // ClassCastException before any lookup.
        NonOverlappingLinearLayout dynamicPanelHeader = (NonOverlappingLinearLayout) rootView;

        int id;
        // id always holds the ID being searched, so after a break it names the view that was not
        // found. The title is looked up only once the link has been found.
        missingId: {
            id = R.id.dynamic_panel_header_link;
            TextView dynamicPanelHeaderLink = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dynamicPanelHeaderLink == null) {
                break missingId;
            }

            id = R.id.dynamic_panel_header_title;
            TextView dynamicPanelHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dynamicPanelHeaderTitle == null) {
                break missingId;
            }

            return new IconHeaderItemBinding((NonOverlappingLinearLayout) rootView, dynamicPanelHeader,
                    dynamicPanelHeaderLink, dynamicPanelHeaderTitle);
        }
        // Resources.getResourceName throws NotFoundException if id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
