/*
 * Shows an availability message and a status icon in a panel cell. doBind sets the message text
 * and passes the image view and status to the inherited subSectionPresenter, which draws the icon.
 * doUnbind clears the text and cancels any GoImageLoader request on the image, so a late load does
 * not land in a reused cell.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AvailabilitySubSectionViewHolder extends PanelViewHolder<AvailabilitySubSection> {
    @BindView(R.id.availability_text)
    TextView text;
    @BindView(R.id.availability_image)
    ImageView image;

    /**
     * Unlike most factories here, this one returns the raw PanelViewHolder type rather than a
     * typed holder.
     */
    public static PanelViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_asset_availability, parent, false);
        return new AvailabilitySubSectionViewHolder(view);
    }

    private AvailabilitySubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(AvailabilitySubSection availabilitySubSection, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        text.setText(availabilitySubSection.getMessage());
        subSectionPresenter.bindAvailabilityStatusIcon(image, availabilitySubSection.getStatus());
    }

    @Override
    protected void doUnbind() {
        text.setText(null);
        // Only the pending load is cancelled; the image itself stays as it is until the next bind.
        GoImageLoader.cancelRequest(image.getContext(), image);
    }
}
