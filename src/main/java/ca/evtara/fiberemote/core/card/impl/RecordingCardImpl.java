/*
 * Drives the card for setting up one recording: two RecordingData copies come from
 * RecordingCardDataCreator, visibility filters come from the master TV account's PVR type, and the
 * results are published through behavior subjects for the footer, the action buttons and the
 * vertical layout. Control reaches the synchronized refresh() once in the constructor and then
 * from a selection in an option group, a successful PVR list update while attached, a view attach,
 * or a base-card data change; a save notification only marks the next list update. refresh()
 * raises isRefreshing so the selection events its own re-sync causes are not taken as user edits.
 * The delete-series button is watched on its own subscription manager, replaced on each refresh
 * and cancelled on detach.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.RecordingCardVisibilityAndAvailabilityFilters;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSpacer;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaRadioGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSpacerImpl;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.StopRecordingChoice;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Card where the user sets up, edits or removes the recording of one schedule item.
 * <p>
 * Two copies of the recording options are kept: the original one, read from the PVR cache, and
 * the updated one that the option groups and setting buttons edit. The visibility filters of the
 * current PVR type compare both to decide which groups and buttons are shown. Every change of
 * option, of session or of PVR lists rebuilds the setting buttons, the action buttons, the footer
 * and the vertical layout, and re-syncs visibility and selection of the option groups.
 * <p>
 * The option groups are created once, so getRadioGroups() always returns the same instances;
 * buttons are rebuilt because they capture the data they show.
 */
public class RecordingCardImpl extends CardImpl implements RecordingCard
{
    /**
     * Passed to each action button except the delete-series one.
     */
    private final CardService cardService;
    private final ShowCard.Origin origin;
    /**
     * Protected and set before the option groups are built, so subclass overrides of the
     * isOptionEnabled_RecordingType methods may read it even though they run during construction.
     */
    protected final ScheduleItemInfo scheduleItemInfo;
    protected final ChannelInfo channelInfo;
    private final PvrService pvrService;
    private final PvrStorageService pvrStorageService;
    private final ProgramDetailService programDetailService;
    private final RecordingCardButtonsFactory recordingCardButtonsFactory;
    private final DownloadAndGoAvailability downloadAndGoAvailability;
    /**
     * Created in the constructor before the option groups, so isOptionEnabled_RecordingType_Series
     * can already use it; it also supplies both data copies and the program, channel and timing
     * values the card sends to buttons and routes.
     */
    protected final RecordingCardDataCreator recordingCardDataCreator;

    // Features are read once, from the configuration given at construction.
    private final boolean useSettingButtons;
    /**
     * Adds the NPVR availability line at the head of the footer; npvr60DaysEnabled is passed along
     * when that line is formatted.
     */
    private final boolean showNpvrFooter;
    private final boolean npvr60DaysEnabled;

    // Buttons get this proxy instead of the attached view, so they can be built before a view is
    // attached and keep working when the view changes.
    private final RecordingCardViewProxy recordingCardViewProxy = new RecordingCardViewProxy();
    // The save button notifies the data it saved. The next PVR list update then replaces the
    // edited data with what the PVR reports.
    private final SCRATCHBehaviorSubject<RecordingData> savedRecordingData = SCRATCHObservables.behaviorSubject();
    /**
     * Read and written under the card's monitor; true from a handled save until the next
     * successful list update consumes it.
     */
    private boolean savePending;
    // The subject replays the last save on each attach; that save was already handled.
    private RecordingData lastHandledSavedRecordingData;

    /**
     * Baseline given to the filters and the save button; replaced by a fresh copy from the PVR
     * cache on each successful list update.
     */
    private RecordingData originalRecordingData;
    /**
     * Edited in place by onOptionSelected and handed to the setting and save buttons, so once it
     * is replaced the buttons must be rebuilt, which each refresh does.
     */
    private RecordingData updatedRecordingData;

    /**
     * Built once in the constructor; later refreshes change their visibility and selection, not
     * their items.
     */
    private final MetaRadioGroupImpl<RecordingData.SeriesOrEpisode> seriesOrEpisodeOptionGroup;
    private final MetaRadioGroupImpl<StartTimeChoice> startTimeChoiceOptionGroup;
    private final MetaRadioGroupImpl<FirstRunRerunChoice> firstRunRerunOptionGroup;
    private final MetaRadioGroupImpl<FrequencyChoice> frequencyOptionGroup;
    private final MetaRadioGroupImpl<KeepUntil> keepUntilOptionGroup;
    /**
     * Holds SPACE_IS_NEEDED from the enum and a FOREVER item added by hand in the constructor, in
     * that order.
     */
    private final MetaRadioGroupImpl<KeepUntil> keepUntilOptionGroupMroa;
    private final MetaRadioGroupImpl<KeepUntil> keepUntilOptionGroupMerlin;
    /**
     * The three keep-at-most groups use the same lists as getKeepAtMostChoices: MediaRoom (also
     * shown for MROA), Merlin, and DTH for Windsor.
     */
    private final MetaRadioGroupImpl<KeepAtMost> keepOptionGroupMediaRoom;
    private final MetaRadioGroupImpl<KeepAtMost> keepOptionGroupMerlin;
    private final MetaRadioGroupImpl<KeepAtMost> keepOptionGroupDth;
    private final MetaRadioGroupImpl<StopRecordingChoice> stopRecordingChoiceOptionGroupMediaRoom;
    private final MetaRadioGroupImpl<StopRecordingChoice> stopRecordingChoiceOptionGroupMerlin;
    private final MetaRadioGroupImpl<StopRecordingChoice> stopRecordingChoiceOptionGroupMroa;
    private final MetaRadioGroupImpl<StopRecordingChoice> stopRecordingChoiceOptionGroupDth;
    /**
     * Unmodifiable; its order is the on-screen order when groups are shown instead of setting
     * buttons, and doAttach subscribes to each group in it.
     */
    private final List<MetaRadioGroupImpl<?>> optionGroups;

    /**
     * Replaced on every refresh; read through synchronized getters, which wait while a refresh
     * replaces them.
     */
    private MetaButtonImpl seriesOrEpisodeButton;
    private MetaButtonImpl startTimeButton;
    private MetaButtonImpl firstRunRerunButton;
    private MetaButtonImpl frequencyButton;
    private MetaButtonImpl keepUntilSettingButton;
    private MetaButtonImpl keepAtMostButton;
    private MetaButtonImpl stopRecordingTimeButton;

    /**
     * Visible action buttons from the last refresh, without the delete-series button, which
     * publishButtonsAndViews appends when its watch reports it visible.
     */
    private List<MetaButton> actionButtons = Collections.emptyList();
    /**
     * Null unless the last refresh ran while attached with a visible delete button; its flag
     * resets to false on each rebuild and then follows the filters' observable.
     */
    private MetaButtonImpl deleteSeriesRecordingsButton;
    private boolean deleteSeriesRecordingsButtonVisible;

    private final SCRATCHBehaviorSubject<String> footer = SCRATCHObservables.behaviorSubject("");
    // No initial value: the first emission is a complete list.
    private final SCRATCHBehaviorSubject<List<MetaButton>> recordingActionButtons = SCRATCHObservables.behaviorSubject();
    /**
     * Like the action buttons, gets a new unmodifiable list on each publish, even when the content
     * has not changed.
     */
    private final SCRATCHBehaviorSubject<List<MetaView>> verticalFlowLayoutViews = SCRATCHObservables.behaviorSubject();

    /**
     * Transient, so after deserialization these start as null and false; the delete-series watch
     * then stays off until the next attach.
     */
    private transient SCRATCHSubscriptionManager attachSubscriptionManager;
    private transient SCRATCHSubscriptionManager buttonsSubscriptionManager;
    private transient boolean isRefreshing;

    /**
     * filteredEpgChannelService is not used: everything the card shows about the channel comes
     * from channelInfo.
     */
    public RecordingCardImpl(CardService cardService, ShowCard.Origin origin, ScheduleItemInfo scheduleItemInfo,
            ChannelInfo channelInfo, PvrService pvrService, PvrStorageService pvrStorageService,
            FeaturesConfiguration featuresConfiguration, FilteredEpgChannelService filteredEpgChannelService,
            AssetCardArtworkManagerFactory artworkManagerFactory, ProgramDetailService programDetailService,
            RecordingCardButtonsFactory recordingCardButtonsFactory, DownloadAndGoAvailability downloadAndGoAvailability)
    {
        this.cardService = cardService;
        this.origin = origin;
        this.scheduleItemInfo = scheduleItemInfo;
        this.channelInfo = channelInfo;
        this.pvrService = pvrService;
        this.pvrStorageService = pvrStorageService;
        this.programDetailService = programDetailService;
        this.recordingCardButtonsFactory = recordingCardButtonsFactory;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        // No end date: the data creator derives it from start date and duration.
        this.recordingCardDataCreator = new RecordingCardDataCreator(pvrService, channelInfo, scheduleItemInfo, origin, null);

        // Read before the first refresh, which already needs them for the footer and the layout
        // mode.
        this.useSettingButtons = featuresConfiguration.isFeatureEnabled(Feature.ACCESSIBILITY_RECORDING_SETTINGS_USE_BUTTONS);
        this.showNpvrFooter = featuresConfiguration.isFeatureEnabled(Feature.NPVR);
        this.npvr60DaysEnabled = featuresConfiguration.isFeatureEnabled(Feature.NPVR_60_DAYS);

        // Two separate instances: the option groups edit the updated one in place.
        this.originalRecordingData = recordingCardDataCreator.createRecordingData();
        this.updatedRecordingData = recordingCardDataCreator.createRecordingData();

        // Chooses the artwork manager from show type, artworks and channel subscription, and
        // pushes it through the inherited cardArtworkManager.
        cardArtworkManager.notifyEvent(artworkManagerFactory.createAssetCardManager(scheduleItemInfo.getShowType(), scheduleItemInfo.getArtworks(), channelInfo.isSubscribed()));

        // The keep-until, keep and stop-recording titles are shared by the per-PVR variants of
        // each group.
        String keepUntilTitle = CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_GROUP_TITLE.get();
        String keepTitle = CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_GROUP_TITLE.get();
        String stopRecordingTitle = CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_GROUP_TITLE.get();

        // getSeriesOrEpisodeChoices runs the overridable checks here, so this group's items are
        // fixed at construction, while createSettingButtons asks for the choices again on each
        // refresh.
        seriesOrEpisodeOptionGroup = newOptionGroup("SERIES_OR_EPISODE", CoreLocalizedStrings.SHOWCARD_RECORDING_SERIESOREPISODE_GROUP_TITLE.get(), getSeriesOrEpisodeChoices());
        // Start time, first run and frequency groups offer every enum value, in declaration order.
        startTimeChoiceOptionGroup = newOptionGroup("START_TIME_CHOICE", CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_GROUP_TITLE.get(), Arrays.asList(StartTimeChoice.values()));
        firstRunRerunOptionGroup = newOptionGroup("FIRST_RUN_RERUN", CoreLocalizedStrings.SHOWCARD_RECORDING_FIRSTRUNRERUN_GROUP_TITLE.get(), Arrays.asList(FirstRunRerunChoice.values()));
        frequencyOptionGroup = newOptionGroup("FREQUENCY", CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_TITLE.get(), Arrays.asList(FrequencyChoice.values()));
        keepUntilOptionGroup = newOptionGroup("KEEP_UNTIL", keepUntilTitle, Arrays.asList(KeepUntil.values()));
        // MROA keeps "forever" recordings for at most one year, and says so in the label.
        keepUntilOptionGroupMroa = newOptionGroup("KEEP_UNTIL_MROA", keepUntilTitle, Collections.singletonList(KeepUntil.SPACE_IS_NEEDED));
        String foreverOrOneYear = CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER_OR_ONE_YEAR.get();
        // FOREVER is added directly as an item rather than from its item source so it can carry
        // the forever-or-one-year text; it lands after SPACE_IS_NEEDED.
        keepUntilOptionGroupMroa.addItem(new OptionGroupImpl.ItemImpl<KeepUntil>(KeepUntil.FOREVER, foreverOrOneYear, foreverOrOneYear, ""));
        keepUntilOptionGroupMerlin = newOptionGroup("KEEP_UNTIL_MERLIN", keepUntilTitle, Arrays.asList(KeepUntil.values()));
        // These lists match what getKeepAtMostChoices and getStopRecordingChoices give the setting
        // buttons for the same PVR type, so groups and buttons offer the same entries.
        keepOptionGroupMediaRoom = newOptionGroup("KEEP_OPTION_MEDIA_ROOM", keepTitle, KeepAtMost.KEEP_UNTIL_CHOICES_MEDIA_ROOM);
        keepOptionGroupMerlin = newOptionGroup("KEEP_OPTION_MERLIN", keepTitle, KeepAtMost.KEEP_UNTIL_CHOICES_MERLIN);
        keepOptionGroupDth = newOptionGroup("KEEP_OPTION_DTH", keepTitle, KeepAtMost.KEEP_UNTIL_CHOICES_DTH);
        stopRecordingChoiceOptionGroupMediaRoom = newOptionGroup("STOP_RECORDING_MEDIAROOM", stopRecordingTitle, StopRecordingChoice.mediaRoomRecordingChoices);
        stopRecordingChoiceOptionGroupMerlin = newOptionGroup("STOP_RECORDING_MERLIN", stopRecordingTitle, StopRecordingChoice.merlinRecordingChoices);
        stopRecordingChoiceOptionGroupMroa = newOptionGroup("STOP_RECORDING_MROA", stopRecordingTitle, StopRecordingChoice.mroaRecordingChoices);
        stopRecordingChoiceOptionGroupDth = newOptionGroup("STOP_RECORDING_DTH", stopRecordingTitle, StopRecordingChoice.dthRecordingChoices);

        // Display order of the groups.
        optionGroups = Collections.<MetaRadioGroupImpl<?>>unmodifiableList(Arrays.<MetaRadioGroupImpl<?>>asList(
                seriesOrEpisodeOptionGroup,
                startTimeChoiceOptionGroup,
                firstRunRerunOptionGroup,
                frequencyOptionGroup,
                keepUntilOptionGroup,
                keepUntilOptionGroupMroa,
                keepUntilOptionGroupMerlin,
                keepOptionGroupMediaRoom,
                keepOptionGroupMerlin,
                keepOptionGroupDth,
                stopRecordingChoiceOptionGroupMediaRoom,
                stopRecordingChoiceOptionGroupMerlin,
                stopRecordingChoiceOptionGroupMroa,
                stopRecordingChoiceOptionGroupDth));

        // Until the session configuration arrives on attach, this uses the PVR type of the
        // default session.
        refresh();
    }

    /**
     * Items are added in list order, so each choices list sets the on-screen order of its group;
     * an empty list yields a group with a header and no items.
     */
    private static <K extends OptionGroup.ItemSource> MetaRadioGroupImpl<K> newOptionGroup(String viewId, String headerTitle, List<K> choices)
    {
        MetaRadioGroupImpl<K> group = new MetaRadioGroupImpl<K>(viewId);
        group.setHeaderTitle(headerTitle);
        for (K choice : choices)
        {
            group.addItemSource(choice);
        }
        return group;
    }

    /**
     * The recording types offered, episode first.
     */
    private List<RecordingData.SeriesOrEpisode> getSeriesOrEpisodeChoices()
    {
        // Capacity two for the two possible choices; if a subclass disables both, the list and the
        // group built from it are empty.
        List<RecordingData.SeriesOrEpisode> choices = new ArrayList<RecordingData.SeriesOrEpisode>(2);
        if (isOptionEnabled_RecordingType_Episode())
        {
            choices.add(RecordingData.SeriesOrEpisode.EPISODE);
        }
        if (isOptionEnabled_RecordingType_Series())
        {
            choices.add(RecordingData.SeriesOrEpisode.SERIES);
        }
        return choices;
    }

    /**
     * Called while the card is constructed, so overrides must not read their own fields.
     */
    protected boolean isOptionEnabled_RecordingType_Episode()
    {
        // By default an episode recording is offered for any item.
        return true;
    }

    /**
     * A series recording needs something that is not a movie and that is known as a series,
     * through a PVR series id or its show type. An episode that is already recorded can only be
     * seen as a series when its series is already recorded.
     * <p>
     * Called while the card is constructed, so overrides must not read their own fields.
     */
    protected boolean isOptionEnabled_RecordingType_Series()
    {
        // A blank PVR series id counts as none, so the show type must then be TV_SHOW. Example: an
        // item with no series id and type TV_SHOW counts as a series; the same item with another
        // type does not.
        boolean isSeries = StringUtils.isNotBlank(scheduleItemInfo.getPvrSeriesId()) || scheduleItemInfo.getShowType() == ShowType.TV_SHOW;
        // True when nothing is recorded for this item yet, or the recording was saved as part of a
        // series; an episode recorded on its own gives false, and SERIES is not offered.
        boolean isNotRecordedAlone = recordingCardDataCreator.getPvrRecordedRecording() == null || recordingCardDataCreator.isSavedAsSeriesRecording();
        return recordingCardDataCreator.isNotAMovie() && isSeries && isNotRecordedAlone;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Set before super.doAttach(), whose session subscription already refreshes the card.
        attachSubscriptionManager = subscriptionManager;
        super.doAttach(subscriptionManager);

        // Every group reports selection changes to onOptionSelected; these subscriptions are tied
        // to subscriptionManager, the same one the base card receives.
        for (MetaRadioGroupImpl<?> optionGroup : optionGroups)
        {
            optionGroup.onItemSelectedStateChanged().subscribe(subscriptionManager, this, new OptionSelectedCallback());
        }

        // The three PVR lists share one callback, so a successful update of any of them reloads
        // the baseline and refreshes.
        pvrService.onScheduledRecordingListUpdated().subscribe(subscriptionManager, this, new RecordingListUpdatedCallback());
        pvrService.onSeriesRecordingListUpdated().subscribe(subscriptionManager, this, new RecordingListUpdatedCallback());
        pvrService.onRecordedProgramsListUpdated().subscribe(subscriptionManager, this, new RecordingListUpdatedCallback());
        // A save only sets savePending here; the screen changes on the list update that follows.
        savedRecordingData.subscribe(subscriptionManager, this, new RecordingSavedCallback());
    }

    @Override
    protected void doDetach()
    {
        // Base detach runs first, then under the card's monitor the delete-series watch is
        // cancelled; refresh holds the same monitor, so it cannot build a new watch halfway
        // through this. Later refreshes see a null attachSubscriptionManager and build no
        // delete-series button.
        super.doDetach();
        synchronized (this)
        {
            attachSubscriptionManager = null;
            cancelButtonsSubscriptions();
        }
    }

    /**
     * Also called by the base card when the session configuration changes, which may change the
     * PVR type.
     */
    @Override
    protected void notifyDataChanged()
    {
        // refresh runs after the base notification, so the PVR type is read again and filters,
        // buttons and footer follow a change of session.
        super.notifyDataChanged();
        refresh();
    }

    private PvrType getPvrType()
    {
        // No master account or no PVR type gives NONE, and createFilters then applies MediaRoom
        // rules. Example: a session without a master account shows the MediaRoom groups.
        TvAccount masterTvAccount = currentSessionConfiguration.getMasterTvAccount();
        PvrType pvrType = masterTvAccount != null ? masterTvAccount.getPvrType() : null;
        return pvrType != null ? pvrType : PvrType.NONE;
    }

    /**
     * MediaRoom rules apply to every PVR type without rules of its own.
     */
    private RecordingCardVisibilityAndAvailabilityFilters createFilters(PvrType pvrType)
    {
        // A new filter object is made on each refresh from the current copies, so it sees the
        // latest edits and reloads.
        switch (pvrType)
        {
            case MROA:
                return new RecordingCardMroaVisibilityAndAvailabilityFilters(originalRecordingData, updatedRecordingData, recordingCardDataCreator);
            case MERLIN:
                return new RecordingCardMerlinVisibilityAndAvailabilityFilters(originalRecordingData, updatedRecordingData, recordingCardDataCreator);
            case WINDSOR:
                // A recording skipped by the user is only found among the skipped ones.
                PvrScheduledRecording skippedRecording = pvrService.getCachedSkippedScheduledRecording(recordingCardDataCreator.getChannelId(),
                        recordingCardDataCreator.getProgramId(), recordingCardDataCreator.getStartDate());
                // The skipped recording is looked up in the PVR cache on each refresh and given to
                // the Windsor filters as found.
                return new RecordingCardWindsorVisibilityAndAvailabilityFilters(originalRecordingData, updatedRecordingData, recordingCardDataCreator, skippedRecording);
            default:
                return new RecordingCardMediaRoomVisibilityAndAvailabilityFilters(originalRecordingData, updatedRecordingData, recordingCardDataCreator);
        }
    }

    /**
     * MROA falls to the MediaRoom list, matching updateOptionGroups, which shows the MediaRoom
     * keep group for MROA; Windsor uses the DTH list.
     */
    private static List<KeepAtMost> getKeepAtMostChoices(PvrType pvrType)
    {
        switch (pvrType)
        {
            case MERLIN:
                return KeepAtMost.KEEP_UNTIL_CHOICES_MERLIN;
            case WINDSOR:
                return KeepAtMost.KEEP_UNTIL_CHOICES_DTH;
            default:
                return KeepAtMost.KEEP_UNTIL_CHOICES_MEDIA_ROOM;
        }
    }

    /**
     * Unlike keep-at-most, MROA has its own stop-recording list here.
     */
    private static List<StopRecordingChoice> getStopRecordingChoices(PvrType pvrType)
    {
        switch (pvrType)
        {
            case MROA:
                return StopRecordingChoice.mroaRecordingChoices;
            case MERLIN:
                return StopRecordingChoice.merlinRecordingChoices;
            case WINDSOR:
                return StopRecordingChoice.dthRecordingChoices;
            default:
                return StopRecordingChoice.mediaRoomRecordingChoices;
        }
    }

    /**
     * Rebuilds everything shown from the current data and PVR type. Selection events raised while
     * the groups are re-synced are ignored.
     */
    private synchronized void refresh()
    {
        // Set under the card's monitor; Java monitors are reentrant, so a selection event raised
        // by this thread during the re-sync enters onOptionSelected, sees true and returns. The
        // finally block clears it even if a step throws, so later user selections are not ignored.
        isRefreshing = true;
        try
        {
            PvrType pvrType = getPvrType();
            RecordingCardVisibilityAndAvailabilityFilters filters = createFilters(pvrType);

            // Order matters: publishButtonsAndViews reads the group visibility, setting buttons
            // and action buttons that the calls before it set.
            updateOptionGroups(filters);
            createSettingButtons(filters, pvrType);
            createActionButtons(filters, pvrType);
            // The footer is built from the same filters as the buttons, so the PVR message matches
            // what is shown.
            footer.notifyEventIfChanged(createFooter(filters, pvrType));
            publishButtonsAndViews();
        }
        finally
        {
            isRefreshing = false;
        }
    }

    private void updateOptionGroups(RecordingCardVisibilityAndAvailabilityFilters filters)
    {
        RecordingData data = updatedRecordingData;
        // The data holds stop padding as minutes, not as a choice, so each stop group is given the
        // entry that findBestMatchingStopRecording picks from its own list for those minutes.
        int stopRecordingInMinutes = data.getStopRecordingInMinutes();

        updateOptionGroup(seriesOrEpisodeOptionGroup, filters.sectionShowTypeOptionGroupIsVisible(), data.getSeriesOrEpisode());
        updateOptionGroup(startTimeChoiceOptionGroup, filters.sectionStartTimeChoiceOptionGroupIsVisible(), data.getStartTimeChoice());
        updateOptionGroup(firstRunRerunOptionGroup, filters.sectionFirstRunRerunOptionGroupIsVisible(), data.getFirstRunRerunChoice());
        updateOptionGroup(frequencyOptionGroup, filters.sectionFrequencyOptionGroupIsVisible(), data.getFrequencyChoice());
        // All three keep-until groups get the same KeepUntil; the filters decide which of them
        // show.
        updateOptionGroup(keepUntilOptionGroup, filters.sectionKeepUntilOptionGroupIsVisible(), data.getKeepUntil());
        updateOptionGroup(keepUntilOptionGroupMroa, filters.sectionKeepUntilOptionGroupMroaIsVisible(), data.getKeepUntil());
        updateOptionGroup(keepUntilOptionGroupMerlin, filters.sectionKeepUntilOptionGroupMerlinIsVisible(), data.getKeepUntil());
        // MROA offers the same "keep at most" choices as MediaRoom.
        updateOptionGroup(keepOptionGroupMediaRoom, filters.sectionKeepChoiceMediaRoomOptionGroupIsVisible() || filters.sectionKeepChoiceMroaOptionGroupIsVisible(), data.getKeepAtMost());
        updateOptionGroup(keepOptionGroupMerlin, filters.sectionKeepChoiceMerlinOptionGroupIsVisible(), data.getKeepAtMost());
        updateOptionGroup(keepOptionGroupDth, filters.sectionKeepChoiceWindsorOptionGroupIsVisible(), data.getKeepAtMost());
        updateOptionGroup(stopRecordingChoiceOptionGroupMediaRoom, filters.sectionStopRecordingChoiceMediaRoomOptionGroupIsVisible(),
                StopRecordingChoice.findBestMatchingStopRecording(stopRecordingInMinutes, StopRecordingChoice.mediaRoomRecordingChoices));
        updateOptionGroup(stopRecordingChoiceOptionGroupMerlin, filters.sectionStopRecordingChoiceMerlinOptionGroupIsVisible(),
                StopRecordingChoice.findBestMatchingStopRecording(stopRecordingInMinutes, StopRecordingChoice.merlinRecordingChoices));
        updateOptionGroup(stopRecordingChoiceOptionGroupMroa, filters.sectionStopRecordingChoiceMroaOptionGroupIsVisible(),
                StopRecordingChoice.findBestMatchingStopRecording(stopRecordingInMinutes, StopRecordingChoice.mroaRecordingChoices));
        updateOptionGroup(stopRecordingChoiceOptionGroupDth, filters.sectionStopRecordingChoiceWindsorOptionGroupIsVisible(),
                StopRecordingChoice.findBestMatchingStopRecording(stopRecordingInMinutes, StopRecordingChoice.dthRecordingChoices));
    }

    /**
     * A value the group does not offer leaves the selection as it is.
     */
    private static void updateOptionGroup(MetaRadioGroupImpl<?> group, boolean isVisible, Object selectedKey)
    {
        // Visibility is set only when it differs from the current inner value; a group with no
        // value yet gives null, and Boolean.valueOf(...).equals(null) is false, so its first
        // visibility is always set.
        if (!Boolean.valueOf(isVisible).equals(SCRATCHObservableUtil.captureInnerValueOrNull(group.isSectionVisible())))
        {
            group.setIsSectionVisible(isVisible);
        }
        // A null key, such as an unset field in the data, keeps the current selection.
        if (selectedKey != null)
        {
            group.setSelectedKey(selectedKey);
        }
    }

    /**
     * Setting buttons are built in both display modes, so their getters always answer. They show
     * the data at build time, hence the rebuild on every refresh.
     */
    private void createSettingButtons(RecordingCardVisibilityAndAvailabilityFilters filters, PvrType pvrType)
    {
        RecordingData data = updatedRecordingData;

        // setIsVisible returns the button, so each line builds it, sets visibility and stores it
        // in one chain.
        seriesOrEpisodeButton = recordingCardButtonsFactory.newSeriesOrEpisodeButton(data, getSeriesOrEpisodeChoices())
                .setIsVisible(filters.sectionShowTypeOptionGroupIsVisible());
        startTimeButton = recordingCardButtonsFactory.newStartTimeButton(data)
                .setIsVisible(filters.sectionStartTimeChoiceOptionGroupIsVisible());
        firstRunRerunButton = recordingCardButtonsFactory.newFirstRunRerunButton(data)
                .setIsVisible(filters.sectionFirstRunRerunOptionGroupIsVisible());
        frequencyButton = recordingCardButtonsFactory.newFrequencyButton(data)
                .setIsVisible(filters.sectionFrequencyOptionGroupIsVisible());
        // One keep-until button stands for all three keep-until groups; it is told whether the PVR
        // type is MROA and shows when any of those groups would.
        keepUntilSettingButton = recordingCardButtonsFactory.newKeepEpisodeUntilButton(data, pvrType == PvrType.MROA)
                .setIsVisible(filters.sectionKeepUntilOptionGroupIsVisible()
                        || filters.sectionKeepUntilOptionGroupMroaIsVisible()
                        || filters.sectionKeepUntilOptionGroupMerlinIsVisible());
        // One button also stands for the four keep-at-most filters, including MROA's, with the
        // choices of getKeepAtMostChoices.
        keepAtMostButton = recordingCardButtonsFactory.newKeepAtMostButton(data, getKeepAtMostChoices(pvrType))
                .setIsVisible(filters.sectionKeepChoiceMediaRoomOptionGroupIsVisible()
                        || filters.sectionKeepChoiceMroaOptionGroupIsVisible()
                        || filters.sectionKeepChoiceMerlinOptionGroupIsVisible()
                        || filters.sectionKeepChoiceWindsorOptionGroupIsVisible());
        // Same for stop-recording, with the list from getStopRecordingChoices, so the button
        // offers what the matching group would.
        stopRecordingTimeButton = recordingCardButtonsFactory.newStopRecordingTimeButton(data, getStopRecordingChoices(pvrType))
                .setIsVisible(filters.sectionStopRecordingChoiceMediaRoomOptionGroupIsVisible()
                        || filters.sectionStopRecordingChoiceMroaOptionGroupIsVisible()
                        || filters.sectionStopRecordingChoiceMerlinOptionGroupIsVisible()
                        || filters.sectionStopRecordingChoiceWindsorOptionGroupIsVisible());
    }

    /**
     * Only visible action buttons are kept. The delete-series button depends on the recordings of
     * the series, which arrive later: it is watched while the card is attached and shown once the
     * filters allow it.
     */
    private void createActionButtons(RecordingCardVisibilityAndAvailabilityFilters filters, PvrType pvrType)
    {
        BaseRecordingCard.RecordingCardView view = recordingCardViewProxy;
        // New list on each refresh; its order (save, record, cancel episode, cancel series, manage
        // series, stop, delete) is the on-screen order.
        List<MetaButton> buttons = new ArrayList<MetaButton>();

        // A visible button is added even when disabled; visibility and enabled state come from
        // separate filter checks.
        if (filters.buttonSaveRecordingIsVisible())
        {
            // Receives both copies, the filters and savedRecordingData, the subject
            // RecordingSavedCallback listens on.
            buttons.add(recordingCardButtonsFactory.newSaveRecordingButton(recordingCardDataCreator, view, filters, originalRecordingData,
                    updatedRecordingData, pvrType, cardService, savedRecordingData).setIsEnabled(filters.buttonSaveRecordingIsEnabled()));
        }
        if (filters.buttonRecordEpisodeIsVisible())
        {
            buttons.add(recordingCardButtonsFactory.newRecordEpisodeRecordingButton(recordingCardDataCreator, updatedRecordingData, view, cardService)
                    .setIsEnabled(filters.buttonRecordEpisodeIsEnabled()));
        }
        if (filters.buttonCancelEpisodeIsVisible())
        {
            buttons.add(recordingCardButtonsFactory.newCancelEpisodeRecordingButton(recordingCardDataCreator, view, filters, pvrType, cardService)
                    .setIsEnabled(filters.buttonCancelEpisodeIsEnabled()));
        }
        if (filters.buttonCancelSeriesIsVisible())
        {
            buttons.add(recordingCardButtonsFactory.newCancelSeriesRecordingButton(recordingCardDataCreator, view, filters, pvrType, cardService)
                    .setIsEnabled(filters.buttonCancelSeriesIsEnabled()));
        }
        if (filters.buttonManageSeriesRecordingIsVisible())
        {
            buttons.add(recordingCardButtonsFactory.newManageSeriesRecordingButton(recordingCardDataCreator, view, cardService)
                    .setIsEnabled(filters.buttonManageSeriesRecordingIsEnabled()));
        }
        if (filters.buttonStopRecordingIsVisible())
        {
            buttons.add(recordingCardButtonsFactory.newStopRecordingButton(recordingCardDataCreator, view, cardService)
                    .setIsEnabled(filters.buttonStopRecordingIsEnabled()));
        }
        if (filters.buttonDeleteRecordingIsVisible())
        {
            // Download availability is read on each refresh and given to the delete button, as it
            // is to the delete-series button below.
            buttons.add(recordingCardButtonsFactory.newDeleteEpisodeRecordingButton(recordingCardDataCreator, view, cardService,
                    downloadAndGoAvailability.isDownloadAndNpvrGoAvailable()).setIsEnabled(filters.buttonDeleteRecordingIsEnabled()));
        }
        actionButtons = buttons;

        // The previous watch is cancelled first so only the latest filters drive the delete-series
        // button, and the flag starts false so a new button stays hidden until the watch reports
        // true.
        cancelButtonsSubscriptions();
        deleteSeriesRecordingsButtonVisible = false;
        deleteSeriesRecordingsButton = null;
        // Needs both a visible delete button and an attach; attachSubscriptionManager is only
        // tested for null here, so in the constructor and after detach no delete-series button is
        // made.
        if (filters.buttonDeleteRecordingIsVisible() && attachSubscriptionManager != null)
        {
            deleteSeriesRecordingsButton = recordingCardButtonsFactory.newDeleteSeriesRecordingButton(view,
                    recordingCardDataCreator.findRecordedRecordingsForSeries(), recordingCardDataCreator.findRecordingSeriesId(),
                    downloadAndGoAvailability.isDownloadAndNpvrGoAvailable());
            buttonsSubscriptionManager = new SCRATCHSubscriptionManager();
            // The watch lives on its own manager so the next refresh or a detach can cancel it
            // alone, leaving the attach subscriptions in place.
            filters.buttonDeleteSeriesRecordingsIsVisibleAndEnabled().subscribe(buttonsSubscriptionManager, this, new DeleteSeriesRecordingsVisibilityCallback());
        }
    }

    private void cancelButtonsSubscriptions()
    {
        // Callers hold the card's monitor: refresh is synchronized and doDetach locks before
        // calling. Null means no watch is running, as before attach or when the delete button was
        // hidden.
        if (buttonsSubscriptionManager != null)
        {
            buttonsSubscriptionManager.cancel();
            buttonsSubscriptionManager = null;
        }
    }

    private synchronized void onDeleteSeriesRecordingsVisibilityChanged(boolean isVisible)
    {
        // Publishes only when a button exists and its visibility really changes: after a rebuild
        // the first true publishes, and a repeated true does nothing.
        if (deleteSeriesRecordingsButton != null && isVisible != deleteSeriesRecordingsButtonVisible)
        {
            deleteSeriesRecordingsButtonVisible = isVisible;
            publishButtonsAndViews();
        }
    }

    /**
     * The NPVR availability note comes first, then the message specific to the PVR type.
     */
    private String createFooter(RecordingCardVisibilityAndAvailabilityFilters filters, PvrType pvrType)
    {
        // Example: with NPVR on and a non-blank PVR message the footer has two lines joined by a
        // newline; with NPVR off and a blank message the list is empty.
        List<String> lines = new ArrayList<String>(2);
        if (showNpvrFooter)
        {
            // This line is added whatever it contains, unlike the PVR message, which is dropped
            // when blank.
            lines.add(pvrStorageService.npvrFooterRecordingAvailabilityFormattedStringByType(pvrType, npvr60DaysEnabled));
        }
        String pvrTypeMessage = filters.pvrTypeSpecializedCardMessage();
        if (SCRATCHStringUtils.isNotBlank(pvrTypeMessage))
        {
            lines.add(pvrTypeMessage);
        }
        return SCRATCHStringUtils.join(lines, "\n");
    }

    /**
     * The vertical layout holds the visible settings, as buttons or as option groups depending on
     * the feature, then a spacer and the action buttons.
     */
    private void publishButtonsAndViews()
    {
        // Copied so appending the delete-series button does not change actionButtons; that button
        // goes last.
        List<MetaButton> buttons = new ArrayList<MetaButton>(actionButtons);
        if (deleteSeriesRecordingsButtonVisible && deleteSeriesRecordingsButton != null)
        {
            buttons.add(deleteSeriesRecordingsButton);
        }

        List<MetaView> views = new ArrayList<MetaView>();
        // The feature flag read at construction fixes the mode; both sets are kept up to date, so
        // only the list chosen here changes.
        if (useSettingButtons)
        {
            for (MetaButtonImpl settingButton : Arrays.asList(seriesOrEpisodeButton, startTimeButton, firstRunRerunButton,
                    frequencyButton, keepUntilSettingButton, keepAtMostButton, stopRecordingTimeButton))
            {
                // Reads the current value of each button's visibility; null counts as hidden,
                // since Boolean.TRUE.equals(null) is false.
                if (Boolean.TRUE.equals(SCRATCHObservableUtil.captureInnerValueOrNull(settingButton.isVisible())))
                {
                    views.add(settingButton);
                }
            }
        }
        else
        {
            for (MetaRadioGroupImpl<?> optionGroup : optionGroups)
            {
                // Same rule for the groups, in optionGroups order.
                if (Boolean.TRUE.equals(SCRATCHObservableUtil.captureInnerValueOrNull(optionGroup.isSectionVisible())))
                {
                    views.add(optionGroup);
                }
            }
        }
        // The spacer is added only with at least one button, so a card without actions ends with
        // its last setting.
        if (!buttons.isEmpty())
        {
            views.add(new MetaSpacerImpl().setSize(MetaSpacer.Size.MEDIUM));
            views.addAll(buttons);
        }

        // Both subjects get a new list on each publish; the action buttons are emitted before the
        // layout that contains them.
        recordingActionButtons.notifyEvent(Collections.unmodifiableList(buttons));
        verticalFlowLayoutViews.notifyEvent(Collections.unmodifiableList(views));
    }

    /**
     * Holds the card's monitor. The key's type alone picks the field to change: the three
     * keep-until groups share KeepUntil, the keep-at-most groups share KeepAtMost and the stop
     * groups share StopRecordingChoice, so each family writes one field.
     */
    private synchronized void onOptionSelected(OptionGroup optionGroup, int itemIndex)
    {
        if (isRefreshing)
        {
            return;
        }

        // The key is read from the group that raised the event, at the index of the newly selected
        // item.
        Object key = optionGroup.getItemKey(itemIndex);
        RecordingData data = updatedRecordingData;
        if (key instanceof RecordingData.SeriesOrEpisode)
        {
            data.setSeriesOrEpisode((RecordingData.SeriesOrEpisode) key);
        }
        else if (key instanceof StartTimeChoice)
        {
            data.setStartTimeChoice((StartTimeChoice) key);
        }
        else if (key instanceof FirstRunRerunChoice)
        {
            data.setFirstRunRerunChoice((FirstRunRerunChoice) key);
        }
        else if (key instanceof FrequencyChoice)
        {
            data.setFrequencyChoice((FrequencyChoice) key);
        }
        else if (key instanceof KeepUntil)
        {
            // A KeepUntil from any of the three keep-until groups lands in the same field.
            data.setKeepUntil((KeepUntil) key);
        }
        else if (key instanceof KeepAtMost)
        {
            data.setKeepAtMost((KeepAtMost) key);
        }
        else if (key instanceof StopRecordingChoice)
        {
            // The data keeps the padding minutes, not the choice. Example: picking a stop entry
            // stores its getStopRecordingPaddingInMinutes value, and the next updateOptionGroups
            // reselects each stop group from that number.
            data.setStopRecordingInMinutes(((StopRecordingChoice) key).getStopRecordingPaddingInMinutes());
        }
        // Refresh even for keys of other types; a change can show or hide groups and buttons, and
        // rebuilt buttons pick up the new value.
        refresh();
    }

    /**
     * The original data follows the PVR. The user's edits are kept, unless nothing was edited or
     * a save was just requested, in which case the PVR's values are shown.
     */
    private synchronized void onRecordingListsUpdated()
    {
        // The new baseline is built first; if the edits are dropped, the updated copy gets a
        // second, separate instance, so the two copies stay separate objects.
        RecordingData reloadedRecordingData = recordingCardDataCreator.createRecordingData();
        // Unedited means equal to the old baseline. Example: with no change the card follows the
        // PVR; after picking a new frequency with no save pending, that choice stays while the
        // baseline moves; after a save, both come from the PVR.
        if (savePending || updatedRecordingData.equals(originalRecordingData))
        {
            updatedRecordingData = recordingCardDataCreator.createRecordingData();
            // Consumed here, so only the first successful list update after a save resets the
            // edits.
            savePending = false;
        }
        originalRecordingData = reloadedRecordingData;
        refresh();
    }

    private synchronized void onRecordingSaved()
    {
        // Only the flag is set; nothing is redrawn until the next successful list update.
        savePending = true;
    }

    @Override
    public ShowCard.Origin getOrigin()
    {
        return origin;
    }

    @Override
    public List<RadioGroup> getRadioGroups()
    {
        // A new unmodifiable view on each call, over the same group instances.
        return Collections.<RadioGroup>unmodifiableList(optionGroups);
    }

    @Override
    public SCRATCHObservable<List<MetaButton>> getRecordingActionButtons()
    {
        return recordingActionButtons;
    }

    @Override
    public SCRATCHObservable<String> footer()
    {
        return footer;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail()
    {
        // Asks the service on each call, with the program id from the data creator.
        return programDetailService.programDetail(recordingCardDataCreator.getProgramId());
    }

    @Override
    public SCRATCHObservable<List<MetaView>> verticalFlowLayoutViews()
    {
        return verticalFlowLayoutViews;
    }

    /**
     * Settings may have been changed from a dialog while no view was attached, so the card is
     * rebuilt for the new view.
     */
    @Override
    public void attachRecordingCardView(RecordingCardView recordingCardView)
    {
        recordingCardViewProxy.attach(recordingCardView);
        refresh();
    }

    @Override
    public void detachRecordingCardView(RecordingCardView recordingCardView)
    {
        // Detaching a view does not refresh or touch the card's subscriptions.
        recordingCardViewProxy.detach(recordingCardView);
    }

    @Override
    public String getTitle()
    {
        return scheduleItemInfo.getTitle();
    }

    @Override
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute()
    {
        // Built from the data creator's timing, ids and channel number and the schedule item's
        // title, show type and series id; ofNullable turns a null route string into an empty
        // optional, and the promise is already resolved.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(RouteUtil.createRecordingSettingsCardRoute(recordingCardDataCreator.getStartDate(),
                recordingCardDataCreator.getDurationInMinutes(), recordingCardDataCreator.getProgramId(), scheduleItemInfo.getTitle(),
                scheduleItemInfo.getShowType(), true, recordingCardDataCreator.getChannelId(), recordingCardDataCreator.getChannelNumber(),
                scheduleItemInfo.getSeriesId(), recordingCardDataCreator.getPvrSeriesId(), channelInfo.isSubscribed()).getPersistableString()));
    }

    /**
     * Describes the schedule item and both copies of the recording options each time the action
     * buttons change.
     */
    @Override
    protected SCRATCHObservable<String> createDebugInfoObservable()
    {
        // Each emission of the action buttons maps to a fresh read of the card's state, so the
        // text follows every refresh.
        return recordingActionButtons.map(new DebugInformationMapper(this));
    }

    /**
     * Synchronized so both copies and the PVR type are read together, not halfway through a
     * refresh or list update.
     */
    private synchronized String getDebugInformation()
    {
        return "origin: " + origin
                + "\nprogramId: " + recordingCardDataCreator.getProgramId()
                + "\nchannelId: " + recordingCardDataCreator.getChannelId()
                + "\nstartDate: " + recordingCardDataCreator.getStartDate()
                + "\ndurationInMinutes: " + recordingCardDataCreator.getDurationInMinutes()
                + "\npvrSeriesId: " + recordingCardDataCreator.getPvrSeriesId()
                + "\npvrType: " + getPvrType()
                + "\noriginalRecordingData: " + originalRecordingData
                + "\nupdatedRecordingData: " + updatedRecordingData;
    }

    /**
     * Group getters need no lock because the groups are final and built once.
     */
    public RadioGroup getSeriesOrEpisodeOptionGroup()
    {
        return seriesOrEpisodeOptionGroup;
    }

    public RadioGroup getStartTimeChoiceOptionGroup()
    {
        return startTimeChoiceOptionGroup;
    }

    public RadioGroup getFirstRunRerunOptionGroup()
    {
        return firstRunRerunOptionGroup;
    }

    public RadioGroup getFrequencyOptionGroup()
    {
        return frequencyOptionGroup;
    }

    public RadioGroup getKeepUntilOptionGroup()
    {
        return keepUntilOptionGroup;
    }

    public RadioGroup getKeepUntilOptionGroupMroa()
    {
        return keepUntilOptionGroupMroa;
    }

    public RadioGroup getKeepUntilOptionGroupMerlin()
    {
        return keepUntilOptionGroupMerlin;
    }

    public RadioGroup getKeepOptionGroupMediaRoom()
    {
        return keepOptionGroupMediaRoom;
    }

    public RadioGroup getKeepOptionGroupDth()
    {
        return keepOptionGroupDth;
    }

    public RadioGroup getStopRecordingChoiceOptionGroupMediaRoom()
    {
        return stopRecordingChoiceOptionGroupMediaRoom;
    }

    public RadioGroup getStopRecordingChoiceOptionGroupMerlin()
    {
        return stopRecordingChoiceOptionGroupMerlin;
    }

    public RadioGroup getStopRecordingChoiceOptionGroupMroa()
    {
        return stopRecordingChoiceOptionGroupMroa;
    }

    public RadioGroup getStopRecordingChoiceOptionGroupDth()
    {
        return stopRecordingChoiceOptionGroupDth;
    }

    /**
     * Synchronized because refresh replaces these buttons under the card's monitor; each may be a
     * different object after the next refresh.
     */
    public synchronized MetaButton getSeriesOrEpisodeButton()
    {
        return seriesOrEpisodeButton;
    }

    public synchronized MetaButton getStartTimeButton()
    {
        return startTimeButton;
    }

    public synchronized MetaButton getFirstRunRerunButton()
    {
        return firstRunRerunButton;
    }

    public synchronized MetaButton getFrequencyButton()
    {
        return frequencyButton;
    }

    public synchronized MetaButton getKeepUntilSettingButton()
    {
        return keepUntilSettingButton;
    }

    public synchronized MetaButton getKeepAtMostButton()
    {
        return keepAtMostButton;
    }

    public synchronized MetaButton getStopRecordingTimeButton()
    {
        return stopRecordingTimeButton;
    }

    /**
     * Forwards to the view attached last; calls are dropped while none is attached. The view is
     * not serialized.
     */
    static class RecordingCardViewProxy implements BaseRecordingCard.RecordingCardView, Serializable
    {
        /**
         * Volatile so the unsynchronized forwarding methods see the view set by the synchronized
         * attach and detach.
         */
        private transient volatile BaseRecordingCard.RecordingCardView recordingCardView;

        synchronized void attach(BaseRecordingCard.RecordingCardView recordingCardView)
        {
            this.recordingCardView = recordingCardView;
        }

        /**
         * Only the view attached last can detach itself.
         */
        synchronized void detach(BaseRecordingCard.RecordingCardView recordingCardView)
        {
            // Example: view A attaches, view B attaches, A detaches: B stays attached.
            if (this.recordingCardView == recordingCardView)
            {
                this.recordingCardView = null;
            }
        }

        @Override
        public void notifyRecordingUpdated()
        {
            // The field is copied once, so a detach between the null check and the call does not
            // leave a null to call; the same pattern repeats below.
            BaseRecordingCard.RecordingCardView view = recordingCardView;
            if (view != null)
            {
                view.notifyRecordingUpdated();
            }
        }

        @Override
        public void notifyRecordingError()
        {
            BaseRecordingCard.RecordingCardView view = recordingCardView;
            if (view != null)
            {
                view.notifyRecordingError();
            }
        }

        @Override
        @Deprecated
        public void navigateToCard(Card targetCard)
        {
            BaseRecordingCard.RecordingCardView view = recordingCardView;
            if (view != null)
            {
                view.navigateToCard(targetCard);
            }
        }

        @Override
        public void closeCard()
        {
            BaseRecordingCard.RecordingCardView view = recordingCardView;
            if (view != null)
            {
                view.closeCard();
            }
        }
    }

    /**
     * Static callbacks get the card as an argument from subscribe, so the callback objects
     * themselves hold no card reference.
     */
    private static class OptionSelectedCallback implements SCRATCHConsumer2<OptionGroup.ItemSelectedStateChangedEventData, RecordingCardImpl>
    {
        @Override
        public void accept(OptionGroup.ItemSelectedStateChangedEventData eventData, RecordingCardImpl card)
        {
            // Each change raises a deselection then a selection; only the selection matters.
            if (eventData.newSelectedState)
            {
                card.onOptionSelected(eventData.sender, eventData.itemIndex);
            }
        }
    }

    /**
     * Pending and failed list states leave the card as it is.
     */
    private static class RecordingListUpdatedCallback implements SCRATCHConsumer2<SCRATCHStateData<?>, RecordingCardImpl>
    {
        @Override
        public void accept(SCRATCHStateData<?> listStateData, RecordingCardImpl card)
        {
            if (listStateData.isSuccess())
            {
                card.onRecordingListsUpdated();
            }
        }
    }

    private static class RecordingSavedCallback implements SCRATCHConsumer2<RecordingData, RecordingCardImpl>
    {
        @Override
        public void accept(RecordingData recordingData, RecordingCardImpl card)
        {
            // Check and set under the card's monitor; the comparison is by identity, so a replayed
            // object is skipped while a new object with equal content counts as a new save.
            synchronized (card)
            {
                if (recordingData == card.lastHandledSavedRecordingData)
                {
                    return;
                }
                card.lastHandledSavedRecordingData = recordingData;
            }
            // Called outside the block; onRecordingSaved takes the monitor itself.
            card.onRecordingSaved();
        }
    }

    private static class DeleteSeriesRecordingsVisibilityCallback implements SCRATCHConsumer2<Boolean, RecordingCardImpl>
    {
        @Override
        public void accept(Boolean isVisibleAndEnabled, RecordingCardImpl card)
        {
            // A null value is treated as hidden.
            card.onDeleteSeriesRecordingsVisibilityChanged(Boolean.TRUE.equals(isVisibleAndEnabled));
        }
    }

    private static class DebugInformationMapper extends SCRATCHFunctionWithWeakParent<List<MetaButton>, String, RecordingCardImpl>
    {
        DebugInformationMapper(RecordingCardImpl card)
        {
            super(card);
        }

        @Override
        protected String apply(List<MetaButton> actionButtons, RecordingCardImpl card)
        {
            // The button list is ignored; it only triggers the read.
            return card.getDebugInformation();
        }

        @Override
        protected String defaultValue()
        {
            return "";
        }
    }
}
