/*
 * Shows a card that fetches a PVR item's conflict while attached, lays out a title, a choice of
 * solutions and a button, and sends the chosen solution to the PVR service. On attach the card
 * subscribes to the item's conflict event, and each state that is not pending goes to
 * onConflictLoaded. That method publishes the layout and stores the conflict and its radio group
 * in two fields. The button's callback calls resolveConflict, which reads those fields, and the
 * service's promise reports back through onConflictResolved or onConflictResolutionError. Route,
 * program detail and debug text come from the data creator built in the constructor.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaRadioGroupImpl;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Card that lets the user resolve the conflict of a PVR item.
 * <p>
 * The conflict is fetched from the item while the card is attached. Its vertical layout is a
 * title, a single choice of solutions and a default button that sends the chosen solution; an
 * empty layout means the conflict is still loading. A conflict that cannot be fetched shows an
 * error message instead of the choices.
 * <p>
 * For an episode, the choices are the new recording and the recordings it clashes with, labelled
 * with their titles. For a series, the only choice offered is to record every episode: no
 * localized label exists for recording only the episodes without conflict.
 */
public class RecordingConflictsCardImpl extends CardImpl implements RecordingConflictsCard
{
    private final ShowCard.Origin origin;
    private final ScheduleItemInfo scheduleItemInfo;
    private final ChannelInfo channelInfo;
    /**
     * Its conflict event drives the layout and is subscribed to again on each attach.
     */
    private final BasePvrItem pvrItemInConflict;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final RecordingCardDataCreator recordingCardDataCreator;
    /**
     * Resolution outcomes are sent to this proxy; attachRecordingCardView and
     * detachRecordingCardView only change which view it reaches.
     */
    private final RecordingCardImpl.RecordingCardViewProxy recordingCardViewProxy = new RecordingCardImpl.RecordingCardViewProxy();

    // No initial value: views are published once the conflict is known.
    private final SCRATCHBehaviorSubject<List<MetaView>> verticalFlowLayoutViews = SCRATCHObservables.behaviorSubject();

    /**
     * Set together with solutionChoices by onConflictLoaded and read by resolveConflict, both
     * synchronized. Both stay null until a scheduled or series conflict loads, and are cleared
     * after an error, so resolveConflict then does nothing.
     */
    private PvrConflict conflict;
    private MetaRadioGroupImpl<Object> solutionChoices;

    /**
     * Only the services needed to fetch and resolve the conflict are kept. The remaining
     * parameters match the recording card's, which is built from the same place.
     */
    public RecordingConflictsCardImpl(CardService cardService, ShowCard.Origin origin, ScheduleItemInfo scheduleItemInfo,
            ChannelInfo channelInfo, BasePvrItem pvrItemInConflict, PvrService pvrService, PvrStorageService pvrStorageService,
            FeaturesConfiguration featuresConfiguration, FilteredEpgChannelService filteredEpgChannelService,
            AssetCardArtworkManagerFactory artworkManagerFactory, ProgramDetailService programDetailService,
            RecordingCardButtonsFactory recordingCardButtonsFactory, DownloadAndGoAvailability downloadAndGoAvailability)
    {
        this.origin = origin;
        this.scheduleItemInfo = scheduleItemInfo;
        this.channelInfo = channelInfo;
        this.pvrItemInConflict = pvrItemInConflict;
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        // Supplies the program id, channel, start date and duration used by programDetail,
        // getTargetRoute and the debug info.
        this.recordingCardDataCreator = new RecordingCardDataCreator(pvrService, channelInfo, scheduleItemInfo, origin, null);

        // The artwork is chosen once, from the show type, the artworks and whether the channel is
        // subscribed.
        cardArtworkManager.notifyEvent(artworkManagerFactory.createAssetCardManager(scheduleItemInfo.getShowType(), scheduleItemInfo.getArtworks(), channelInfo.isSubscribed()));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base card attaches first, then the conflict subscription is added to the same
        // subscription manager.
        super.doAttach(subscriptionManager);
        // The card is passed as the parent argument, so the static ConflictCallback gets it on
        // each event without capturing it.
        pvrItemInConflict.getConflictEvent().subscribe(subscriptionManager, this, new ConflictCallback());
    }

    private synchronized void onConflictLoaded(SCRATCHStateData<PvrConflict> conflictStateData)
    {
        // A pending state leaves the last published layout in place; before the first settled
        // state nothing is published at all.
        if (conflictStateData.isPending())
        {
            return;
        }

        List<MetaView> views = new ArrayList<MetaView>();
        // The title comes first whether the conflict loaded or failed.
        views.add(new MetaLabelImpl().setText(CoreLocalizedStrings.SHOWCARD_RECORDINGCONFLICT_TITLE.get()).setStyle(MetaLabel.Style.CARD_MESSAGE_TITLE));

        // An error state and a successful state with no data both lead to the error branch below.
        PvrConflict loadedConflict = conflictStateData.hasErrors() ? null : conflictStateData.getData();
        MetaRadioGroupImpl<Object> choices = loadedConflict != null ? createSolutionChoices(loadedConflict) : null;
        // A failed fetch, missing data and a conflict of an unknown kind all show the same error
        // message. Each clears both fields, so an earlier conflict can no longer be resolved from
        // this layout.
        if (choices == null)
        {
            conflict = null;
            solutionChoices = null;
            views.add(new MetaLabelImpl().setText(CoreLocalizedStrings.SHOWCARD_RECORDINGCONFLICT_ERROR_FETCHING_CONFLICT_FROM_SERVER.get()).setStyle(MetaLabel.Style.CARD_MESSAGE));
        }
        else
        {
            conflict = loadedConflict;
            solutionChoices = choices;
            // Only a series conflict adds its series title under the heading, because its one
            // choice label does not name the show.
            if (loadedConflict instanceof PvrSeriesConflict)
            {
                views.add(new MetaLabelImpl().setText(((PvrSeriesConflict) loadedConflict).getSeriesTitle()).setStyle(MetaLabel.Style.CARD_MESSAGE));
            }
            views.add(choices);
            // Pressing the button calls resolveConflict through ResolveConflictCallback; the label
            // is the one used for saving an existing recording.
            views.add(new MetaButtonImpl("RESOLVE_CONFLICT")
                    .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_EXISTING_RECORDING.get())
                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                    .setExecuteCallback(new ResolveConflictCallback(this)));
        }
        // Each settled state replaces the whole layout with a new read-only list.
        verticalFlowLayoutViews.notifyEvent(Collections.unmodifiableList(views));
    }

    /**
     * The solution already set on the conflict is selected, else the first choice. Returns null
     * for a conflict of an unknown kind.
     */
    private static MetaRadioGroupImpl<Object> createSolutionChoices(PvrConflict conflict)
    {
        // The radio group's keys are the Solution values of the conflict's own type, which
        // resolveConflict later casts back.
        MetaRadioGroupImpl<Object> choices = new MetaRadioGroupImpl<Object>("CONFLICT_SOLUTIONS");
        Object selectedSolution;
        if (conflict instanceof PvrScheduledConflict)
        {
            PvrScheduledConflict scheduledConflict = (PvrScheduledConflict) conflict;
            List<String> oldTitleList = scheduledConflict.getOldTitles();
            // A null old-title list gives an empty label. For example, the old titles ["News",
            // "Movie"] become the label "News, Movie".
            String oldTitles = oldTitleList != null ? SCRATCHStringUtils.join(oldTitleList, ", ") : "";
            // KEEP_NEW is added first, so index 0, the fallback selection, keeps the new
            // recording.
            choices.addItem(new OptionGroupImpl.ItemImpl<Object>(PvrScheduledConflict.Solution.KEEP_NEW, scheduledConflict.getNewTitle(), scheduledConflict.getNewTitle(), ""));
            choices.addItem(new OptionGroupImpl.ItemImpl<Object>(PvrScheduledConflict.Solution.KEEP_OLD, oldTitles, oldTitles, ""));
            selectedSolution = scheduledConflict.getSolution();
        }
        else if (conflict instanceof PvrSeriesConflict)
        {
            String allEpisodes = CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_ALL_EPISODES.get();
            // One item only, so the fallback index 0 is always KEEP_ALL.
            choices.addItem(new OptionGroupImpl.ItemImpl<Object>(PvrSeriesConflict.Solution.KEEP_ALL, allEpisodes, allEpisodes, ""));
            selectedSolution = ((PvrSeriesConflict) conflict).getSolution();
        }
        else
        {
            // A null result makes onConflictLoaded show the fetch error instead of the choices.
            return null;
        }

        // Index 0 is selected when the conflict has no solution yet, or when setSelectedKey
        // reports false for the stored one.
        if (selectedSolution == null || !choices.setSelectedKey(selectedSolution))
        {
            choices.setSelectedIndex(0);
        }
        return choices;
    }

    /**
     * Sends the selected solution. The view is told of the outcome; on success the PVR lists are
     * refreshed so the recordings show the new state.
     */
    private synchronized void resolveConflict()
    {
        // Guards against a press before the conflict has loaded, or after a failed load.
        if (conflict == null || solutionChoices == null)
        {
            return;
        }

        SCRATCHPromise<SCRATCHNoContent> resolution;
        // The key is a Solution of the stored conflict's type, because createSolutionChoices added
        // only such keys; the casts below rely on this.
        Object solution = solutionChoices.getSelectedKey();
        if (conflict instanceof PvrScheduledConflict)
        {
            PvrScheduledConflict scheduledConflict = (PvrScheduledConflict) conflict;
            // The solution is written onto the conflict object itself, which is then passed whole
            // to the service.
            scheduledConflict.setSolution((PvrScheduledConflict.Solution) solution);
            resolution = pvrService.resolveSchedulingConflict(scheduledConflict);
        }
        else
        {
            // Any conflict that is not scheduled is taken as a series conflict. This holds because
            // onConflictLoaded stores only conflicts for which createSolutionChoices built
            // choices.
            PvrSeriesConflict seriesConflict = (PvrSeriesConflict) conflict;
            seriesConflict.setSolution((PvrSeriesConflict.Solution) solution);
            resolution = pvrService.resolveSeriesConflict(seriesConflict);
        }

        // The indicator is shown once the request has been sent. It is hidden by whichever of the
        // two callbacks runs.
        metaUserInterfaceService.showAppModalActivityIndicator(CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_SAVING_RECORDING.get());
        // Both callbacks keep a plain reference to the card until the promise settles.
        resolution.onSuccess(new ConflictResolvedCallback(this)).onError(new ConflictResolutionErrorCallback(this));
    }

    private void onConflictResolved()
    {
        // On success the indicator is hidden, a toast is shown, the PVR lists are refreshed and
        // the view is notified, in that order.
        metaUserInterfaceService.hideAppModalActivityIndicator();
        toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_UPDATING_EXISTING_RECORDING, Toast.Style.INFO));
        pvrService.refreshLists();
        recordingCardViewProxy.notifyRecordingUpdated();
    }

    private void onConflictResolutionError()
    {
        // On failure no toast is shown and no refresh is made; only the view is told.
        metaUserInterfaceService.hideAppModalActivityIndicator();
        recordingCardViewProxy.notifyRecordingError();
    }

    @Override
    public SCRATCHObservable<String> footer()
    {
        // This card has no footer text.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail()
    {
        // Keyed by the program id that the data creator derives from the schedule item.
        return programDetailService.programDetail(recordingCardDataCreator.getProgramId());
    }

    @Override
    public SCRATCHObservable<List<MetaView>> verticalFlowLayoutViews()
    {
        return verticalFlowLayoutViews;
    }

    @Override
    public void attachRecordingCardView(RecordingCardView recordingCardView)
    {
        recordingCardViewProxy.attach(recordingCardView);
    }

    @Override
    public void detachRecordingCardView(RecordingCardView recordingCardView)
    {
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
        // The route is rebuilt from the schedule and channel data on each call. If RouteUtil
        // returns null, the promise still resolves, with an empty optional.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(RouteUtil.createRecordingConflictsCardRoute(recordingCardDataCreator.getStartDate(),
                recordingCardDataCreator.getDurationInMinutes(), recordingCardDataCreator.getProgramId(), scheduleItemInfo.getTitle(),
                scheduleItemInfo.getShowType(), true, recordingCardDataCreator.getChannelId(), recordingCardDataCreator.getChannelNumber(),
                scheduleItemInfo.getSeriesId(), recordingCardDataCreator.getPvrSeriesId(), channelInfo.isSubscribed())));
    }

    @Override
    protected SCRATCHObservable<String> createDebugInfoObservable()
    {
        // One field per line, ending with the string form of the PVR item.
        return SCRATCHObservables.just("origin: " + origin
                + "\nprogramId: " + recordingCardDataCreator.getProgramId()
                + "\nchannelId: " + recordingCardDataCreator.getChannelId()
                + "\nstartDate: " + recordingCardDataCreator.getStartDate()
                + "\npvrItemInConflict: " + pvrItemInConflict);
    }

    /**
     * The card comes in as the second argument, given as the parent when doAttach subscribes.
     */
    private static class ConflictCallback implements SCRATCHConsumer2<SCRATCHStateData<PvrConflict>, RecordingConflictsCardImpl>
    {
        @Override
        public void accept(SCRATCHStateData<PvrConflict> conflictStateData, RecordingConflictsCardImpl card)
        {
            card.onConflictLoaded(conflictStateData);
        }
    }

    /**
     * Runs resolveConflict on the card given at construction each time the button executes.
     */
    private static class ResolveConflictCallback extends Executable.CallbackWithWeakParent<MetaButton, RecordingConflictsCardImpl>
    {
        ResolveConflictCallback(RecordingConflictsCardImpl card)
        {
            super(card);
        }

        @Override
        public void onExecute(MetaButton button, RecordingConflictsCardImpl card)
        {
            card.resolveConflict();
        }
    }

    /**
     * Holds the card so the promise's success can call back into it.
     */
    private static class ConflictResolvedCallback implements SCRATCHConsumer<SCRATCHNoContent>
    {
        private final RecordingConflictsCardImpl card;

        ConflictResolvedCallback(RecordingConflictsCardImpl card)
        {
            this.card = card;
        }

        @Override
        public void accept(SCRATCHNoContent noContent)
        {
            card.onConflictResolved();
        }
    }

    /**
     * The error itself is not used; any failure takes the same path.
     */
    private static class ConflictResolutionErrorCallback implements SCRATCHConsumer<SCRATCHOperationError>
    {
        private final RecordingConflictsCardImpl card;

        ConflictResolutionErrorCallback(RecordingConflictsCardImpl card)
        {
            this.card = card;
        }

        @Override
        public void accept(SCRATCHOperationError error)
        {
            card.onConflictResolutionError();
        }
    }
}
