/*
 * Builds the list cell for one PVR recording. The cell takes its title and two text lines from the
 * recording, from the inherited program detail and from the chosen start-date format, and answers
 * route, playable and id queries from the recording. When attached, it requests the program
 * detail, but only while no successful result is held, and it requests the channel every time. The
 * callbacks push these results into the inherited observables, rebuild the texts and notify the
 * current listener. setListener ties attach and detach to whether a listener is present. The
 * formatters, the listener holder and its subscription manager are transient, so readObject
 * rebuilds them after deserialization.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetailExcerpt;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.impl.BaseRecordingCell;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingCell;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.concurrent.atomic.AtomicReference;

public abstract class RecordingCellImpl extends BaseRecordingCell
{
    /**
     * Chooses how the start date is rendered; each value has its own branch in both the visible
     * and the accessible date formatting.
     */
    public enum StartDateFormatting
    {
        HOUR_MINUTES, RELATIVE_DATE, RELATIVE_DATE_AND_TIME
    }

    private final ProgramDetailService programDetailService;
    private final boolean displayEpisodeTitleIfAvailable;
    private final StartDateFormatting startDateFormatting;
    private final Executable.Callback<Cell> executeCallback;
    private final CardService cardService;
    /**
     * Source of titles, dates, ids and the show type; equals compares cells by this item's
     * recording id.
     */
    protected final BaseSinglePvrItem recording;

    /**
     * These transient fields are set by initializeTransients, both in the constructor and in
     * readObject, because deserialization leaves transient fields null.
     */
    protected transient SCRATCHSubscriptionManager subscriptionManagerForCurrentListener;
    protected transient AtomicReference<RecordingCell.OnRecordingDetailsLoadedListener> currentListener;
    protected transient DateFormatter dateFormatter;
    protected transient DateFormatterAccessible dateFormatterAccessible;

    /**
     * Not transient, so the last texts built by configureCellTexts survive serialization; they are
     * rebuilt on each program detail result.
     */
    protected CellText titleText;
    protected CellText text1;
    protected CellText text2;

    RecordingCellImpl(BaseSinglePvrItem recording, PvrService pvrService,
                      ProgramDetailService programDetailService,
                      ArtworkService artworkService, DateProvider dateProvider,
                      CardService cardService,
                      boolean displayEpisodeTitleIfAvailable,
                      StartDateFormatting startDateFormatting,
                      Executable.Callback<Cell> executeCallback)
    {
        super(pvrService, dateProvider, artworkService);
        // Must run before configureCellTexts below, because the date formatting reads
        // dateFormatter and dateFormatterAccessible, which would otherwise still be null.
        initializeTransients();
        this.recording = recording;
        this.programDetailService = programDetailService;
        this.cardService = cardService;
        this.displayEpisodeTitleIfAvailable = displayEpisodeTitleIfAvailable;
        this.startDateFormatting = startDateFormatting;
        this.executeCallback = executeCallback;
        // Playability is fixed to true here, and epgChannelObservableToIsPlayableObservable also
        // always reports true.
        setIsPlayable(true);
        // Called last because it reads recording, startDateFormatting and
        // displayEpisodeTitleIfAvailable, which are all assigned above.
        configureCellTexts();
    }

    /**
     * defaultReadObject restores the non-transient fields; the listener reference then starts
     * empty, so a listener set before serialization is not carried over.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients()
    {
        subscriptionManagerForCurrentListener = new SCRATCHSubscriptionManager();
        currentListener = new AtomicReference<>();
        dateFormatter = EnvironmentFactory.currentServiceFactory.provideDateFormatter();
        dateFormatterAccessible = EnvironmentFactory.currentServiceFactory.provideDateFormatterAccessible();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // A successful detail is fetched only once; a pending or failed last result makes each
        // attach request it again.
        if (!onProgramDetailUpdated.getLastResult().isSuccess())
        {
            this.programDetailService.programDetail(recording.getProgramId()).subscribe(new ProgramDetailCallback(subscriptionManager, this));
        }
        // Uses the first channel id of the recording; the result is forwarded whatever its state.
        EnvironmentFactory.currentServiceFactory.provideEpgChannelService().channelById(getChannelId()).subscribe(new GetChannelCallback(subscriptionManager, this));
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Boolean>> epgChannelObservableToIsPlayableObservable()
    {
        // Replaces the base channel-based check, so a recording counts as playable even when its
        // channel is unknown or unavailable.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(true));
    }

    /**
     * A static nested class, so it keeps no implicit reference to the cell; the cell arrives as
     * the parent argument of onEvent.
     */
    private static class ProgramDetailCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<ProgramDetail>, RecordingCellImpl>
    {

        private ProgramDetailCallback(SCRATCHSubscriptionManager subscriptionManager, RecordingCellImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<ProgramDetail> event, RecordingCellImpl parent)
        {
            // On error the texts are still rebuilt, but the listener is not told; pending events
            // are ignored entirely.
            if (event.hasErrors())
            {
                parent.onProgramDetailUpdated.notifyErrors(event.getErrors());
                parent.configureCellTexts();
            }
            else if (!event.isPending())
            {
                parent.onProgramDetailUpdated.notifySuccess(event.getData());
                parent.configureCellTexts();
                // The listener is read at event time, so whichever listener setListener installed
                // most recently gets the notice.
                RecordingCell.OnRecordingDetailsLoadedListener listener = parent.currentListener.get();
                if (listener != null)
                {
                    listener.onRecordingDetailsLoaded();
                }
            }
        }
    }

    private static class GetChannelCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<EpgChannel>, RecordingCellImpl>
    {
        private GetChannelCallback(SCRATCHSubscriptionManager subscriptionManager, RecordingCellImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<EpgChannel> event, RecordingCellImpl parent)
        {
            // Unlike the program detail callback, this notifies the listener for every event,
            // including pending and error states.
            parent.onEpgChannelUpdated.notifyEventIfChanged(event);
            RecordingCell.OnRecordingDetailsLoadedListener listener = parent.currentListener.get();
            if (listener != null)
            {
                listener.onChannelLoaded();
            }
        }
    }

    /**
     * With a season text, the title gets 1 and text1 holds the episode while text2 holds the date;
     * without one, the title gets 2, text1 holds the date and text2 is null.
     */
    protected void configureCellTexts()
    {
        CellText seasonText = getSeasonText();
        CellText textDateTime = new CellTextImpl(getFormattedDateTime(), getFormattedDateTimeAccessibleDescription(), CellText.Style.DETAILS, 1);
        // The season text is computed first because whether the episode title may replace the
        // series title depends on it.
        String title = getRecordingTitle(seasonText);

        titleText = new CellTextImpl(title, CellText.Style.TITLE, seasonText == null ? 2 : 1);
        text1 = seasonText != null ? seasonText : textDateTime;
        text2 = seasonText == null ? null : textDateTime;
    }

    /**
     * Returns null when no program detail is loaded yet or when it has no formatted episode, and
     * that null drives the two-line title layout.
     */
    private CellText getSeasonText()
    {
        ProgramDetailExcerpt programDetailExcerpt = getProgramDetail();
        if (programDetailExcerpt == null)
        {
            return null;
        }
        String episodeTitle = programDetailExcerpt.getFormattedEpisode();
        if (episodeTitle == null)
        {
            return null;
        }
        return new CellTextImpl(episodeTitle, CellText.Style.DETAILS, 1);
    }

    /**
     * HOUR_MINUTES shows only the start time; both relative variants compare the provider's
     * current time with the start date and use the short month and day date format.
     */
    private String getFormattedDateTime()
    {
        switch (startDateFormatting)
        {
            case HOUR_MINUTES:
                return dateFormatter.formatTime(recording.getStartDate(), DateFormatter.TimeFormat.HOUR_MINUTES);
            case RELATIVE_DATE:
                return DateFormatterUtils.formatRelativeDate(dateFormatter, getDateProvider().now(), recording.getStartDate(), DateFormatter.DateFormat.SHORT_MONTH_SHORT_DAY);
            case RELATIVE_DATE_AND_TIME:
                return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, getDateProvider().now(), recording.getStartDate(), DateFormatter.DateFormat.SHORT_MONTH_SHORT_DAY);
            default:
                throw new UnexpectedEnumValueException(startDateFormatting);
        }
    }

    /**
     * Mirrors getFormattedDateTime for screen readers. The relative variants use the accessible
     * formatter with the long month and day format, while HOUR_MINUTES reuses the visible time
     * text.
     */
    private String getFormattedDateTimeAccessibleDescription()
    {
        switch (startDateFormatting)
        {
            case HOUR_MINUTES:
                return dateFormatter.formatTime(recording.getStartDate(), DateFormatter.TimeFormat.HOUR_MINUTES);
            case RELATIVE_DATE:
                return DateFormatterUtils.formatRelativeDate(dateFormatterAccessible, getDateProvider().now(), recording.getStartDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
            case RELATIVE_DATE_AND_TIME:
                return DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, getDateProvider().now(), recording.getStartDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
            default:
                throw new UnexpectedEnumValueException(startDateFormatting);
        }
    }

    /**
     * Example: with the flag on, a season text present and an episode title of "Pilot", the result
     * is "Pilot"; if the episode title is blank or the flag is off, the recording title is used.
     */
    private String getRecordingTitle(CellText seasonText)
    {
        String episodeTitle;
        if (displayEpisodeTitleIfAvailable && seasonText != null && StringUtils.isNotBlank(recording.getEpisodeTitle()))
        {
            episodeTitle = recording.getEpisodeTitle();
        }
        else
        {
            episodeTitle = recording.getTitle();
        }
        return episodeTitle;
    }

    private EpgChannel getFallbackPvrEpgChannel()
    {
        return EnvironmentFactory.currentServiceFactory.provideEpgChannelService().getPvrChannel();
    }

    @Override
    public KompatInstant getStartDate()
    {
        return recording.getStartDate();
    }

    @Override
    public long getDurationInMinutes()
    {
        return recording.getDurationInMinutes();
    }

    @Override
    public ShowCard createShowCard()
    {
        return cardService.createShowCard(recording);
    }

    @Override
    public String getEpisodeTitle()
    {
        return recording.getEpisodeTitle();
    }

    @Override
    public String getTitle()
    {
        return recording.getTitle();
    }

    @Override
    public String getTargetRoute()
    {
        // When no channel is loaded, the PVR channel is used; if that is also null, the channel id
        // becomes an empty string.
        EpgChannel epgChannel = getEpgChannel();
        if (epgChannel == null)
        {
            epgChannel = getFallbackPvrEpgChannel();
        }

        KompatInstant npvrAvailabilityStartTime = null;
        KompatInstant npvrAvailabilityEndTime = null;
        String programId = "";
        String channelId = epgChannel != null ? epgChannel.getId() : "";
        String title = "";

        // Only recorded recordings supply the availability window, program id and title; other
        // items keep null times and empty strings here.
        if (recording instanceof PvrRecordedRecording)
        {
            PvrRecordedRecording record = (PvrRecordedRecording) recording;
            npvrAvailabilityStartTime = record.getNpvrAvailabilityStartTime();
            npvrAvailabilityEndTime = record.getNpvrAvailabilityEndTime();
            programId = record.getProgramId();
            title = record.getTitle();
        }

        // A loaded program detail overrides the program id and title taken from the recording.
        ProgramDetailExcerpt details = getProgramDetail();
        if (details != null)
        {
            programId = details.getProgramId();
            title = details.getTitle();
        }

        return RouteUtil.createRecordingCardRoute(recording.getRecordingId(), getStartDate(), getDurationInMinutes(), channelId, programId, title,
                npvrAvailabilityStartTime, npvrAvailabilityEndTime, getShowType(), true);
    }

    @Override
    public Playable getPlayable()
    {
        // A recorded recording is itself the Playable; any other recording type yields null.
        if (recording instanceof PvrRecordedRecording)
        {
            return (PvrRecordedRecording) recording;
        }
        return null;
    }

    @Override
    public String getChannelId()
    {
        // Returns null when the recording lists no channel ids.
        return SCRATCHCollectionUtils.firstOrNull(recording.getChannelIds());
    }

    @Override
    public String getProgramId()
    {
        return recording.getProgramId();
    }

    @Override
    public String getPvrSeriesId()
    {
        return recording.getPvrSeriesId();
    }

    public void setListener(final RecordingCell.OnRecordingDetailsLoadedListener listener)
    {
        // Drop the current listener
        subscriptionManagerForCurrentListener.cancel();

        // Create a new subscription manager to handle the new program detail and channel updates
        subscriptionManagerForCurrentListener = new SCRATCHSubscriptionManager();

        // Change the listener
        RecordingCell.OnRecordingDetailsLoadedListener previousListener = currentListener.getAndSet(listener);

        // A first listener attaches, and removing the last listener detaches. A replacement gets
        // both callbacks at once so that it can show data that loaded earlier. When both old and
        // new listeners are null, nothing is sent.
        if (previousListener == null && listener != null)
        {
            // Restart the subscription
            attach();
        }
        else if (previousListener != null && listener == null)
        {
            detach();
        }
        else
        {
            // The listener was simply replaced
            // Send the update if there was one while the subscription was ongoing
            final RecordingCell.OnRecordingDetailsLoadedListener loadedListener = currentListener.get();
            if (loadedListener != null)
            {
                loadedListener.onChannelLoaded();
                loadedListener.onRecordingDetailsLoaded();
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Subclasses never equal each other, even for the same recording, because the exact
        // runtime class must match.
        if (o == null || getClass() != o.getClass()) return false;

        RecordingCellImpl that = (RecordingCellImpl) o;

        return recording.getRecordingId().equals(that.recording.getRecordingId());
    }

    @Override
    public int hashCode()
    {
        return recording.hashCode();
    }

    @Override
    public ShowType getShowType()
    {
        return recording.getShowType();
    }

    /**
     * Adapts the data change listener: both the program detail and the channel events become
     * onDataUpdated. Passing null clears the listener, which detaches the cell if one was set.
     */
    @Override
    public void setDataChangeListener(final AssetCell.DataChangeListener dataChangeListener)
    {
        if (dataChangeListener != null)
        {
            RecordingCell.OnRecordingDetailsLoadedListener recordingListener = new RecordingCell.OnRecordingDetailsLoadedListener()
            {
                @Override
                public void onRecordingDetailsLoaded()
                {
                    dataChangeListener.onDataUpdated();
                }

                @Override
                public void onChannelLoaded()
                {
                    dataChangeListener.onDataUpdated();
                }
            };
            setListener(recordingListener);
        }
        else
        {
            setListener(null);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Emits a single fixed value: true only when an execute callback was supplied.
        return SCRATCHObservables.just(executeCallback != null);
    }

    @Override
    public void execute()
    {
        // Reads only the first value, so the subscription ends after one check; without a callback
        // nothing is run.
        this.canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, Boolean canExecute)
            {
                if (canExecute)
                {
                    executeCallback.onExecute(RecordingCellImpl.this);
                }
            }
        });
    }

    /**
     * These getters return the texts from the last configureCellTexts run; text2 is null when
     * there is no season text.
     */
    @Override
    public CellText getText1()
    {
        return text1;
    }

    @Override
    public CellText getText2()
    {
        return text2;
    }

    @Override
    public CellText getTitleText()
    {
        return titleText;
    }
}
