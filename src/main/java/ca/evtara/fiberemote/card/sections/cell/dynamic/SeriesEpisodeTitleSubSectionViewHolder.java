/*
 * View holder for one panel cell that shows a series episode title. newInstance inflates the
 * layout, and the private constructor fills the TextView field through ButterKnife. doBind copies
 * the subsection's episode title into the view, and doUnbind blanks it. Build instances through
 * newInstance so the field is bound before any doBind call.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeTitleSubSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SeriesEpisodeTitleSubSectionViewHolder extends PanelViewHolder<SeriesEpisodeTitleSubSection> {

    @BindView(R.id.series_episode_title) TextView seriesEpisodeTitle;

    public static SeriesEpisodeTitleSubSectionViewHolder newInstance(ViewGroup viewGroup) {
        // Passing false only borrows the parent's layout params; whoever holds the view is
        // responsible for attaching it.
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.item_cell_series_episode_title, viewGroup, false);
        return new SeriesEpisodeTitleSubSectionViewHolder(view);
    }

    private SeriesEpisodeTitleSubSectionViewHolder(View view) {
        super(view);
        // Must run before doBind, or seriesEpisodeTitle is still null when the text is set.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void doBind(SeriesEpisodeTitleSubSection seriesEpisodeTitle, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService) {
        // The parameter shares the field's name, so this. is needed to reach the TextView rather
        // than the subsection.
        this.seriesEpisodeTitle.setText(seriesEpisodeTitle.getEpisodeTitle());
    }

    @Override
    protected void doUnbind() {
        // Clearing the text keeps a reused holder from briefly showing the previous episode's
        // title.
        this.seriesEpisodeTitle.setText(null);
    }
}
