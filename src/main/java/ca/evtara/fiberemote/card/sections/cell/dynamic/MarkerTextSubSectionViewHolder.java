/*
 * Shows a MarkerTextSubSection as a single marker label. newInstance inflates
 * item_cell_marker_text and returns it typed as a plain PanelViewHolder, and the private
 * constructor binds the marker field through ButterKnife. doBind passes the sub-section's marker
 * text and the subscription manager to the shared bindMetaLabel helper, and doUnbind empties the
 * label.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.MarkerTextSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MarkerTextSubSectionViewHolder extends PanelViewHolder<MarkerTextSubSection> {

    @BindView(R.id.cell_marker)
    TextView marker;

    public static PanelViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_marker_text, parent, false);
        return new MarkerTextSubSectionViewHolder(view);
    }

    private MarkerTextSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(MarkerTextSubSection object, SCRATCHSubscriptionManager subscriptionManager, NavigationService flowActivityService) {
        // The helper receives the subscription manager, so any subscription it makes belongs to
        // that manager rather than to this holder.
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, marker, object.getMarkerText(), subscriptionManager);
    }

    @Override
    public void doUnbind() {
        marker.setText(null);
    }
}
