/*
 * Chooses the presenter for each item on the recordings page by its runtime type. Content items go
 * to the series information presenter, sections to the header presenter, rows to the episode
 * presenter and page footers to the footer presenter. The four presenters are created once per
 * selector and reused for every matching item. The two that take a subscription manager share the
 * one given to the constructor.
 */
package ca.evtara.fiberemote.tv.recordings;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class RecordingsPagePresenterSelector extends PresenterSelector {
    private final SeriesInformationPresenter seriesInformationPresenter;
    private final RecordingsEpisodeHeaderPresenter recordingsEpisodeHeaderPresenter;
    private final RecordingsEpisodePresenter recordingsEpisodePresenter;
    private final RecordingsEpisodeFooterPresenter recordingsEpisodeFooterPresenter;

    public RecordingsPagePresenterSelector(SCRATCHSubscriptionManager subscriptionManager) {
        seriesInformationPresenter = new SeriesInformationPresenter(subscriptionManager);
        recordingsEpisodeHeaderPresenter = new RecordingsEpisodeHeaderPresenter();
        recordingsEpisodePresenter = new RecordingsEpisodePresenter(subscriptionManager);
        recordingsEpisodeFooterPresenter = new RecordingsEpisodeFooterPresenter();
    }

    @Override
    public Presenter getPresenter(Object item) {
        // The checks run in this order, so an item that matches more than one type gets the first
        // matching presenter.
        if (item instanceof ContentItem) {
            return seriesInformationPresenter;
        } else if (item instanceof TvCompilationController.Section) {
            return recordingsEpisodeHeaderPresenter;
        } else if (item instanceof TvCompilationController.Row) {
            return recordingsEpisodePresenter;
        } else if (item instanceof RecordingPageFooter) {
            return recordingsEpisodeFooterPresenter;
        } else {
            // Any other type ends here. A null item also reaches this line, since instanceof is
            // false for null, and then fails at getClass() with a NullPointerException.
            throw new RuntimeException("No Presenter for " + item.getClass());
        }
    }
}
