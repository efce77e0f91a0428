/*
 * Shows a SeriesEpisodeInfoSubSection's episode info as one line of text. The private constructor
 * binds the text view through ButterKnife. doBind copies the episode info in, and doUnbind clears
 * it so a reused holder shows no stale text.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeInfoSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SeriesEpisodeInfoSubSectionViewHolder extends PanelViewHolder<SeriesEpisodeInfoSubSection> {

    @BindView(R.id.series_episode_info)
    TextView seriesEpisodeInfo;

    /**
     * Inflating with attachToRoot false returns the new row view itself, using parent only for
     * layout params and leaving it to the list to add the row.
     */
    public static SeriesEpisodeInfoSubSectionViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell_series_episode_info, parent, false);
        return new SeriesEpisodeInfoSubSectionViewHolder(view);
    }

    private SeriesEpisodeInfoSubSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(final SeriesEpisodeInfoSubSection seriesEpisodeInfoSubSection,
                          final SCRATCHSubscriptionManager scratchSubscriptionManager,
                          final NavigationService flowActivityService) {

        seriesEpisodeInfo.setText(seriesEpisodeInfoSubSection.getEpisodeInfo());
    }

    @Override
    protected void doUnbind() {
        seriesEpisodeInfo.setText(null);
    }
}
