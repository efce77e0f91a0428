/*
 * Builds a search-result cell for a scheduled program from its detail, channel, start time and
 * duration. The constructor publishes the program detail to the base recording cell and
 * precomputes a title line and a detail line. Attaching and detaching follow
 * setDataChangeListener; attaching publishes the channel and, when progress is enabled, recomputes
 * progress each clock second. Executing hands the cell to the supplied callback when one exists.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetailExcerpt;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.impl.BaseRecordingCell;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.TvShowCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class SearchProgramCell extends BaseRecordingCell implements TvShowCell {

    private final CellText titleText;
    /**
     * Detail line: the relative start date when one can be formatted, otherwise the episode title.
     */
    private final CellText text1;
    private final Route route;
    /**
     * May be null; then canExecute emits false and execute does nothing.
     */
    private final Executable.Callback<Cell> executeCallback;
    /**
     * Channel from construction; getChannelId prefers a channel published later on
     * onEpgChannelUpdated.
     */
    private final EpgChannel epgChannel;
    private final KompatInstant startDate;
    private final long durationInMinutes;
    /**
     * When false, attaching starts no per-second progress updates.
     */
    private final boolean progressAvailable;
    private final SCRATCHClock clock;
    private final Marker cellMarker;

    public SearchProgramCell(PvrService pvrService,
                             DateProvider dateProvider,
                             DateFormatter dateFormatter,
                             DateFormatterAccessible dateFormatterAccessible,
                             ProgramDetail programDetail,
                             ArtworkService artworkService,
                             EpgChannel epgChannel,
                             KompatInstant startTime,
                             long durationInMinutes,
                             boolean progressAvailable,
                             SCRATCHClock clock,
                             Route route,
                             Executable.Callback<Cell> executeCallback) {
        super(pvrService, dateProvider, artworkService);
        this.epgChannel = epgChannel;
        this.route = route;
        this.executeCallback = executeCallback;

        this.startDate = SCRATCHDateUtils.cloneDate(startTime);
        this.durationInMinutes = durationInMinutes;
        this.progressAvailable = progressAvailable;
        this.clock = clock;
        // Seeds the base cell's program-detail stream with the given detail as a success, before
        // any attach.
        this.onProgramDetailUpdated.notifySuccess(programDetail);

        // The visible title uses the short season and episode format, while a separate accessible
        // description is built from the same title, season and episode for screen readers.
        final String title = ProgramUtils.formatTitleWithSeriesEpisodeNumberShort(programDetail.getTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
        final String contentDescription = ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(programDetail.getTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());

        titleText = new CellTextImpl(title, contentDescription, CellText.Style.TITLE, 2);

        String text1Str = programDetail.getEpisodeTitle();
        final String accessibilityDescription = text1Str;
        // The visible and accessible date strings use different formatters on the same start time,
        // so each can be chosen independently below.
        final String date = DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, dateProvider.now(), startTime, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        final String accessibilityDate = DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, dateProvider.now(),
                startTime, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);

        // Both the text and its accessible description switch together: a non-empty date shows the
        // date and the accessible date, while an empty date shows the episode title for both, e.g.
        // if the formatter returns an empty string, the line reads the episode title.
        final boolean hasDate = SCRATCHStringUtils.isNotEmpty(date);
        text1Str = hasDate ? date : text1Str;
        text1 = new CellTextImpl(text1Str, hasDate ? accessibilityDate : accessibilityDescription, CellText.Style.DETAILS, 1);

        this.cellMarker = Marker.NONE;
    }

    @Override
    public String getEpisodeTitle() {
        // Read from the current program detail, not the constructor argument, so it returns null
        // while no detail is present.
        final ProgramDetailExcerpt programDetail = getProgramDetail();
        return programDetail == null ? null : programDetail.getEpisodeTitle();
    }

    @Override
    public ShowType getShowType() {
        final ProgramDetailExcerpt programDetail = getProgramDetail();
        return programDetail == null ? null : programDetail.getShowType();
    }

    @Override
    public void setDataChangeListener(AssetCell.DataChangeListener dataChangeListener) {
        //When we receive a non null listener, we need to call onDataUpdated on it
        //Else, we shouldn't be attached anymore.
        if (dataChangeListener != null) {
            // The listener is notified before attaching, and attach runs only when not yet
            // attached, so repeated non-null listeners each get notified but the cell attaches
            // once.
            dataChangeListener.onDataUpdated();
            if (!isAttached()) {
                attach();
            }
        } else {
            // Detaching only when attached makes a null listener harmless on a cell that is
            // already detached.
            if (isAttached()) {
                detach();
            }
        }
    }

    @Override
    public CellText getTitleText() {
        return titleText;
    }

    @Override
    public CellText getText1() {
        return text1;
    }

    @Override
    public CellText getText2() {
        return null;
    }

    @Override
    public String getTargetRoute() {
        return route != null ? route.getPersistableString() : null;
    }

    @Override
    public String getTitle() {
        return isProgramDetailAvailable() ? getProgramDetail().getTitle() : null;
    }

    @Override
    public String getChannelId() {
        final EpgChannel epgChannel = getEpgChannelInternal();
        return epgChannel == null ? null : epgChannel.getId();
    }

    private EpgChannel getEpgChannelInternal() {
        // A channel with data on onEpgChannelUpdated wins; the constructor channel is the fallback
        // when the latest result holds no data.
        EpgChannel epgChannelUpdated = onEpgChannelUpdated.getLastResult().getData();
        return epgChannelUpdated == null ? epgChannel : epgChannelUpdated;
    }

    @Override
    public String getProgramId() {
        return isProgramDetailAvailable() ? getProgramDetail().getProgramId() : null;
    }

    @Override
    public String getPvrSeriesId() {
        return isProgramDetailAvailable() ? getProgramDetail().getPvrSeriesId() : null;
    }

    @Override
    public KompatInstant getStartDate() {
        return SCRATCHDateUtils.cloneDate(startDate);
    }

    @Override
    public ShowCard createShowCard() {
        return null;
    }

    @Override
    public long getDurationInMinutes() {
        return durationInMinutes;
    }

    @Override
    public Playable getPlayable() {
        return null;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        return SCRATCHObservables.just(executeCallback != null);
    }

    @Override
    public void execute() {
        canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>() {
            @Override
            public void onEvent(SCRATCHObservableToken token, Boolean canExecute) {
                // canExecute emits whether a callback was supplied, so executeCallback is
                // dereferenced only when it is non-null.
                if (canExecute) {
                        executeCallback.onExecute(SearchProgramCell.this);
                }
            }
        });
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // Re-publishes the construction channel on each attach, so getChannelId then returns it
        // until another channel is published.
        onEpgChannelUpdated.notifyEvent(SCRATCHStateData.createSuccess(this.epgChannel));

        if (progressAvailable){
            // The tick subscription is added to the attach manager, so per-second updates are tied
            // to the attached period.
            subscriptionManager.add(clock.tickBySecond().subscribe(new SCRATCHObservableCallback<SCRATCHMoment>() {
                @Override
                public void onEvent(SCRATCHObservableToken token, SCRATCHMoment moment) {
                    double progressPercentage = computeProgressPercentage();
                    // The base cell's progress value is treated as a fraction: from 0.0 to 1.0 the
                    // bar is shown with that value, anything outside hides it, e.g. 0.25 shows a
                    // quarter-filled bar, while -0.1 or 1.2 hides it. notifyEventIfChanged keeps
                    // the same value from being re-emitted every second.
                    if (progressPercentage >= 0.0 && progressPercentage <= 1.0) {
                        progressDisplayed.notifyEventIfChanged(true);
                        progress.notifyEventIfChanged(progressPercentage);
                    }
                    else {
                        progressDisplayed.notifyEventIfChanged(false);
                    }
                }
            }));
        }
    }
}
