/*
 * Shows an asset's description text in a panel cell: newInstance inflates the cell layout, the
 * constructor binds the TextView through ButterKnife, doBind copies the sub-section's description
 * into it, and doUnbind clears it so a reused cell shows no stale text.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptionSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AssetDescriptionSubSectionViewHolder extends PanelViewHolder<AssetDescriptionSubSection> {

    @BindView(R.id.asset_description)
    TextView assetDescription;

    /**
     * The layout is inflated with attachToRoot false, so parent only supplies the context and
     * layout params, and whoever owns parent attaches the view later.
     */
    public static PanelViewHolder<AssetDescriptionSubSection> newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_asset_description, parent, false);
        return new AssetDescriptionSubSectionViewHolder(view);
    }

    private AssetDescriptionSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(AssetDescriptionSubSection assetDescriptionSubSection, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        assetDescription.setText(assetDescriptionSubSection.getAssetDescription());
    }

    @Override
    public void doUnbind() {
        assetDescription.setText(null);
    }
}
