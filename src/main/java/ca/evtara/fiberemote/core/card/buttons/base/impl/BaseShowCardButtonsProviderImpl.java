/*
 * Builds the list of action buttons shown on a show card, as an observable that re-emits whenever
 * the asset actions change. buttonsFor derives shared flags such as unlock visibility, recorded
 * state and download status, then asks one helper per button to build it. Most buttons are then
 * wrapped so they are hidden while the unlock button is showing, and some also while the
 * pay-per-view button is showing. The buttons go into a list with one slot per Button constant.
 * AsButtons then fills the timeshift and fallback slots on each asset-action emission and returns
 * the present buttons in Button declaration order.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.TimeshiftAction;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.CardButtonsProvider;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.EpgScheduleItemTimeshiftButton;
import ca.evtara.fiberemote.core.card.buttons.base.BaseShowCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.impl.CardUnlockButton;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.DownloadableTransformers;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds only the injected collaborators, which are set once in the constructor. Each buttonsFor
 * call builds its own observables and its own slot list, so the per-card state lives in that call
 * rather than in this instance.
 */
public class BaseShowCardButtonsProviderImpl implements BaseShowCardButtonsProvider {
    private final GetPlayableBookmarkUseCase getPlayableBookmarkUseCase;
    private final MediaPlayer mediaPlayer;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final NavigationService navigationService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ParentalControlService parentalControlService;
    private final DateFormatter dateFormatter;
    private final ReceiversService receiversService;
    private final CardService cardService;
    private final PvrService pvrService;
    private final PpvService ppvService;
    private final Toaster toaster;
    private final DownloadAndGoAvailability downloadAndGoAvailability;
    private final LocalNotificationService localNotificationService;
    private final LocalNotificationFactory localNotificationFactory;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHAlarmClock alarmClock;
    private final NetworkStateService networkStateService;
    /**
     * Only passed on to the download button helper.
     */
    private final SCRATCHObservable<MobileApplicationState> mobileApplicationState;
    /**
     * Only passed on to the play button helper.
     */
    private final SCRATCHObservable<String> onOfferPurchased;

    /**
     * Stores each collaborator as given, with no checks or copies, for later buttonsFor calls.
     */
    public BaseShowCardButtonsProviderImpl(GetPlayableBookmarkUseCase getPlayableBookmarkUseCase,
                                           MediaPlayer mediaPlayer,
                                           MetaUserInterfaceService metaUserInterfaceService,
                                           NavigationService navigationService,
                                           PlaybackAvailabilityService playbackAvailabilityService,
                                           ParentalControlService parentalControlService,
                                           DateFormatter dateFormatter,
                                           ReceiversService receiversService,
                                           CardService cardService,
                                           PvrService pvrService,
                                           PpvService ppvService,
                                           Toaster toaster,
                                           DownloadAndGoAvailability downloadAndGoAvailability,
                                           LocalNotificationService localNotificationService,
                                           LocalNotificationFactory localNotificationFactory,
                                           MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                           ApplicationPreferences applicationPreferences,
                                           SCRATCHAlarmClock alarmClock,
                                           NetworkStateService networkStateService,
                                           SCRATCHObservable<MobileApplicationState> mobileApplicationState,
                                           SCRATCHObservable<String> onOfferPurchased) {
        this.getPlayableBookmarkUseCase = getPlayableBookmarkUseCase;
        this.mediaPlayer = mediaPlayer;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.navigationService = navigationService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.parentalControlService = parentalControlService;
        this.dateFormatter = dateFormatter;
        this.receiversService = receiversService;
        this.cardService = cardService;
        this.pvrService = pvrService;
        this.ppvService = ppvService;
        this.toaster = toaster;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        this.localNotificationService = localNotificationService;
        this.localNotificationFactory = localNotificationFactory;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.applicationPreferences = applicationPreferences;
        this.alarmClock = alarmClock;
        this.networkStateService = networkStateService;
        this.mobileApplicationState = mobileApplicationState;
        this.onOfferPurchased = onOfferPurchased;
    }

    /**
     * Every input is an observable or subject supplied by the card, so the returned list can
     * change when any of them changes. Some inputs are only forwarded to helpers, while others
     * feed the visibility rules combined here.
     */
    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttonsFor(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail,
                                                        SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                        SCRATCHObservable<Set<RecordingState>> recordingStates,
                                                        SCRATCHObservable<RightsOwner> rightsOwner,
                                                        SCRATCHObservable<ShowCard.PlayingState> playingState,
                                                        SCRATCHObservable<KompatInstant> currentInstant,
                                                        SCRATCHObservable<KompatInstant> endInstant,
                                                        SCRATCHObservable<KompatInstant> lastUpdateInstant,
                                                        SCRATCHObservable<ShowCard.Origin> origin,
                                                        SCRATCHObservable<String> ppvOfferId,
                                                        SCRATCHObservable<Integer> recordingPadding,
                                                        SCRATCHObservable<String> channelId,
                                                        SCRATCHObservable<String> seriesId,
                                                        SCRATCHObservable<String> title,
                                                        SCRATCHObservable<Long> durationSeconds,
                                                        SCRATCHObservable<ShowType> showType,
                                                        SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState,
                                                        final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItem,
                                                        final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel,
                                                        SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAsset,
                                                        SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableRecording,
                                                        SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                                        final PpvData ppvData,
                                                        SCRATCHSubscriptionManager subscriptionManager,
                                                        FirebaseLogger logger,
                                                        boolean debugEnabled,
                                                        SCRATCHObservable<String> debugInformation,
                                                        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions,
                                                        SCRATCHObservable<Boolean> ppvAvailable,
                                                        OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase) {
        // share() lets the unlock rule and the play, delete and download helpers all reuse this
        // one derived status stream instead of each composing its own.
        SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus = downloadableRecording.compose(DownloadableTransformers.<RecordingAsset>asDownloadStatus()).share();

        // The unlock button is visible only when rated content is blocked and the download status
        // is lockable. For example, blocked content whose status is CHECKED_IN shows the unlock
        // button.
        SCRATCHObservable<Boolean> isPlaybackBlocked = isPlaybackBlocked(programDetail, parentalControlService);
        SCRATCHObservable<Boolean> isLockableDownloadStatus = isLockableDownloadStatus(downloadStatus);
        SCRATCHObservable<Boolean> isUnlockButtonVisible = isUnlockButtonVisible(isPlaybackBlocked, isLockableDownloadStatus);

        // Computed once and handed to the subscribe, play, recording and delete helpers so they
        // all read the same recorded flag.
        SCRATCHObservable<Boolean> isRecorded = isRecorded(recordingStates);

        // The unlock button gets the combined visibility directly and is never wrapped with an
        // extra condition.
        CardUnlockButton unlockButton = new CardUnlockButton(isUnlockButtonVisible, metaUserInterfaceService, metaConfirmationDialogFactory, parentalControlService);

        CardButtonEx subscribeButton = BaseShowCardSubscribeButtonHelper.getButton(epgChannel, isRecorded, sessionConfiguration, navigationService, onScreenPurchaseOfferForChannelUseCase);

        // The raw visibility of this PPV button is used further down to hide play, recording and
        // delete, so it must be read before the button is wrapped.
        CardButtonEx ppvButton = BaseShowCardPpvButtonHelper.getButton(
                ppvData,
                ppvItemState,
                currentInstant,
                endInstant,
                ppvOfferId,
                sessionConfiguration,
                ppvAvailable,
                epgChannel,
                metaUserInterfaceService,
                metaConfirmationDialogFactory,
                dateFormatter,
                ppvService,
                toaster);

        CardButtonEx playButton = BaseShowCardPlayButtonHelper.getButton(epgChannel, recordingAsset, downloadStatus, rightsOwner,
                ppvItemState, playingState, isRecorded, sessionConfiguration, applicationPreferences, alarmClock,
                playbackAvailabilityService, metaConfirmationDialogFactory, mediaPlayer, metaUserInterfaceService, networkStateService,
                onOfferPurchased);

        // noReceiverSelectedReason() is called once here, at build time, and its result goes to
        // the recording helper.
        CardButtonEx recordingButton = BaseShowCardRecordingButtonHelper.getButton(playingState, endInstant, recordingStates,
                isRecorded, receiversService.noReceiverSelectedReason(), sessionConfiguration, epgChannel, programDetail, origin,
                ppvOfferId, recordingPadding, channelId, seriesId, title, durationSeconds, showType, ppvItemState,
                navigationService, metaUserInterfaceService, toaster, cardService, pvrService,
                metaConfirmationDialogFactory);

        CardButtonEx deleteRecordingButton = BaseShowCardDeleteRecordingButtonHelper.getButton(playingState, isRecorded,
                downloadStatus, downloadableRecording, metaUserInterfaceService, pvrService, toaster, sessionConfiguration,
                subscriptionManager, downloadAndGoAvailability);

        CardButtonEx reminderButton = BaseShowCardReminderButtonHelper.getButton(epgChannel, currentInstant, playingState,
                epgScheduleItem, sessionConfiguration, localNotificationService, localNotificationFactory);

        CardButtonEx downloadRecordingButton = BaseShowCardDownloadableAssetButtonHelper.getDownloadRecordingButton(downloadableRecording,
                downloadStatus, epgScheduleItemRecordingState, downloadAndGoAvailability, metaUserInterfaceService, toaster,
                isUnlockButtonVisible, mobileApplicationState, subscriptionManager);

        // The debug button is never wrapped, so only its own visibility rule applies to it.
        CardButtonEx debugButton = BaseShowCardSendDebugInformationButtonHelper.getButton(logger, debugInformation, debugEnabled);

        // True while the unlock button is hidden. Subscribe, PPV, reminder and download are only
        // shown in that case.
        SCRATCHObservable<Boolean> buttonNotVisible = isButtonNotVisible(isUnlockButtonVisible);

        // True only when both unlock and PPV are hidden. For example, unlock hidden and PPV
        // visible gives false, which hides play, recording and delete.
        SCRATCHObservable<Boolean> unlockAndPpvButtonNotVisible = areUnlockAndPpvButtonNotVisible(isUnlockButtonVisible, ppvButton.isVisible());

        // One slot per Button value, indexed by its ordinal
        List<SCRATCHOptional<CardButtonEx>> cardButtons = initializeOptionalButtons();

        // The cast picks the CardButtonEx type for the optional so it fits the slot list.
        cardButtons.set(Button.UNLOCK.ordinal(), SCRATCHOptional.ofNullable((CardButtonEx) unlockButton));
        // Each wrapped button is a copy whose visibility is its own visibility ANDed with the
        // extra condition. The slot stores that copy, not the helper's original.
        cardButtons.set(Button.SUBSCRIBE.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(subscribeButton, buttonNotVisible)));
        cardButtons.set(Button.PPV.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(ppvButton, buttonNotVisible)));
        // Play, recording and delete use the stricter condition, so a visible PPV button takes
        // their place even when content is unlocked.
        cardButtons.set(Button.PLAY.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(playButton, unlockAndPpvButtonNotVisible)));
        cardButtons.set(Button.RECORDING.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(recordingButton, unlockAndPpvButtonNotVisible)));
        cardButtons.set(Button.DELETE_RECORDING.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(deleteRecordingButton, unlockAndPpvButtonNotVisible)));
        cardButtons.set(Button.REMINDER.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(reminderButton, buttonNotVisible)));
        cardButtons.set(Button.DOWNLOAD.ordinal(), SCRATCHOptional.ofNullable(createButtonWithAdditionalVisibility(downloadRecordingButton, buttonNotVisible)));
        // TIMESHIFT and FALLBACK are left empty here, and AsButtons fills them once asset actions
        // arrive.
        cardButtons.set(Button.DEBUG.ordinal(), SCRATCHOptional.ofNullable(debugButton));

        // The same slot list is captured by AsButtons and changed on every emission. The timeshift
        // and fallback slots therefore follow the latest asset actions, while the other slots keep
        // the buttons built above.
        return assetActions.map(new AsButtons(getPlayableBookmarkUseCase, cardButtons));
    }

    /**
     * Returns a list with one empty optional for each Button constant, 11 in all.
     */
    private List<SCRATCHOptional<CardButtonEx>> initializeOptionalButtons() {
        int size = Button.values().length;
        List<SCRATCHOptional<CardButtonEx>> buttons = new ArrayList<>(size);
        // The capacity given to ArrayList creates no elements, so the empties must be added.
        // Otherwise the set() calls by ordinal would throw IndexOutOfBoundsException.
        for (int i = 0; i < size; i++) {
            buttons.add(SCRATCHOptional.<CardButtonEx>empty());
        }
        return buttons;
    }

    /**
     * Emits true when the set of recording states contains RECORDED. distinctUntilChanged drops
     * repeats so the helpers that use it only react to real changes.
     */
    static SCRATCHObservable<Boolean> isRecorded(SCRATCHObservable<Set<RecordingState>> recordingStates) {
        return recordingStates
                .map(SCRATCHMappers.contains(RecordingState.RECORDED))
                .distinctUntilChanged()
                .setName("isRecorded");
    }

    /**
     * SCRATCHMappers.successValueOrDefault(false) turns the state data into a plain Boolean, using
     * false as the default. Content counts as not blocked unless the service reports a value.
     */
    static SCRATCHObservable<Boolean> isPlaybackBlocked(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail, ParentalControlService parentalControlService) {
        return parentalControlService
                .isPlaybackBlockedForRatedContent(programDetail)
                .map(SCRATCHMappers.<Boolean>successValueOrDefault(false))
                .distinctUntilChanged()
                .setName("isPlaybackBlocked");
    }

    /**
     * Emits whether the current download status is one of the lockable statuses listed in
     * IsLockableDownloadStatus.
     */
    static SCRATCHObservable<Boolean> isLockableDownloadStatus(SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus) {
        return downloadStatus
                .map(new IsLockableDownloadStatus())
                .distinctUntilChanged()
                .setName("isLockableDownloadStatus");
    }

    /**
     * Combines the two flags and emits true only when both are true. For example, blocked with
     * status READY_TO_DOWNLOAD gives true, while blocked with a status outside the lockable set
     * gives false.
     */
    static SCRATCHObservable<Boolean> isUnlockButtonVisible(SCRATCHObservable<Boolean> isPlaybackBlocked, SCRATCHObservable<Boolean> isLockableDownloadStatus) {
        return new SCRATCHObservableCombinePair<>(isPlaybackBlocked, isLockableDownloadStatus)
                .map(Mappers.areBothTrue())
                .distinctUntilChanged()
                .setName("isUnlockButtonVisible");
    }

    /**
     * Negates the given visibility, so true in gives false out.
     */
    static SCRATCHObservable<Boolean> isButtonNotVisible(SCRATCHObservable<Boolean> isVisible) {
        return isVisible
                .map(SCRATCHMappers.isFalse())
                .distinctUntilChanged()
                .setName("isButtonNotVisible");
    }

    /**
     * Uses the builder to copy every property of the button and replaces only its visibility with
     * the AND of the old visibility and the extra condition. Unlike the named flags, this combined
     * stream has no distinctUntilChanged.
     */
    private static CardButtonEx createButtonWithAdditionalVisibility(CardButtonEx button, SCRATCHObservable<Boolean> additionalVisibility) {
        return BaseShowCardButton.builder()
                .from(button)
                .isVisible(new SCRATCHObservableCombinePair<>(button.isVisible(), additionalVisibility)
                        .map(Mappers.areBothTrue()))
                .build();
    }

    /**
     * Uses the helper's own PPV visibility rather than the wrapped one. Because the result also
     * requires unlock to be hidden, the unlock condition is checked either way.
     */
    private SCRATCHObservable<Boolean> areUnlockAndPpvButtonNotVisible(SCRATCHObservable<Boolean> unlockButtonVisible, SCRATCHObservable<Boolean> ppvButtonVisible) {
        return new SCRATCHObservableCombinePair<>(unlockButtonVisible, ppvButtonVisible)
                .map(Mappers.areBothFalse())
                .distinctUntilChanged()
                .setName("areUnlockAndPpvButtonNotVisible");
    }

    /**
     * Membership test against a fixed set. Any status not in the set maps to false, which keeps
     * the unlock button hidden.
     */
    private static class IsLockableDownloadStatus implements SCRATCHFunction<DownloadAsset.DownloadStatus, Boolean> {
        /**
         * NONE, READY_TO_DOWNLOAD and CHECKED_IN are the lockable statuses.
         */
        private static final Set<DownloadAsset.DownloadStatus> LOCKABLE_DOWNLOAD_STATUSES =
                TiCollectionsUtils.setOf(
                        DownloadAsset.DownloadStatus.NONE, DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                        DownloadAsset.DownloadStatus.CHECKED_IN);

        @Override
        public Boolean apply(DownloadAsset.DownloadStatus downloadStatus) {
            return LOCKABLE_DOWNLOAD_STATUSES.contains(downloadStatus);
        }
    }

    /**
     * Each constant's ordinal is its slot index in the button list, and the emitted list keeps
     * this order. Reordering the constants changes both the slot positions and the order in which
     * buttons are returned.
     */
    public enum Button {
        UNLOCK, SUBSCRIBE, PPV, PLAY, TIMESHIFT, RECORDING, REMINDER, DOWNLOAD, DELETE_RECORDING, DEBUG, FALLBACK
    }

    /**
     * Turns each asset-action emission into the visible button list. It does this by updating the
     * shared slot list in place and then collecting the slots that hold a button.
     */
    private static class AsButtons implements SCRATCHFunction<SCRATCHStateData<List<AssetAction>>, List<CardButtonEx>> {

        private final GetPlayableBookmarkUseCase getPlayableBookmarkUseCase;
        /**
         * The same list that buttonsFor filled. It is changed on every emission, so state carries
         * over from one emission to the next.
         */
        private final List<SCRATCHOptional<CardButtonEx>> cardButtons;

        AsButtons(GetPlayableBookmarkUseCase getPlayableBookmarkUseCase, List<SCRATCHOptional<CardButtonEx>> cardButtons) {
            this.getPlayableBookmarkUseCase = getPlayableBookmarkUseCase;
            this.cardButtons = cardButtons;
        }

        @Override
        public List<CardButtonEx> apply(SCRATCHStateData<List<AssetAction>> assetActions) {
            // Timeshift and fallback are rebound only when action data is present. Otherwise the
            // slots are returned as they are, including any timeshift or fallback buttons set by
            // an earlier emission.
            if (assetActions != null && assetActions.getData() != null) {
                bindTimeshiftButton(assetActions.getNonNullData());
                bindFallbackButton();
                return nonEmptyCardButtonExes(cardButtons);
            }
            return nonEmptyCardButtonExes(cardButtons);
        }

        /**
         * Clears the timeshift slot first, so actions that no longer contain a TimeshiftAction
         * drop the old button.
         */
        private void bindTimeshiftButton(List<AssetAction> assetActions) {
            cardButtons.set(Button.TIMESHIFT.ordinal(), SCRATCHOptional.<CardButtonEx>empty());
            for (AssetAction assetAction : assetActions) {
                // Each TimeshiftAction replaces the slot, so with two such actions only the button
                // for the last one remains.
                if (assetAction instanceof TimeshiftAction) {
                    EpgScheduleItemTimeshiftButton timeshiftButton = new EpgScheduleItemTimeshiftButton(getPlayableBookmarkUseCase, (TimeshiftAction) assetAction);
                    cardButtons.set(Button.TIMESHIFT.ordinal(), SCRATCHOptional.<CardButtonEx>ofNullable(timeshiftButton));
                }
            }
        }

        /**
         * Runs after the timeshift slot is bound, so the fallback factory sees the current
         * timeshift button in the slot list it receives.
         */
        private void bindFallbackButton() {
            cardButtons.set(Button.FALLBACK.ordinal(), SCRATCHOptional.<CardButtonEx>ofNullable(CardButtonsProvider.createFallbackButton(cardButtons)));
        }

        /**
         * Skips empty slots and keeps Button ordinal order. For example, if only the PLAY and
         * DEBUG slots are filled, the result has two buttons, play before debug.
         */
        private List<CardButtonEx> nonEmptyCardButtonExes(List<SCRATCHOptional<CardButtonEx>> cardButtons) {
            List<CardButtonEx> cardButtonExes = new ArrayList<>();
            for (SCRATCHOptional<CardButtonEx> cardButtonOptional : cardButtons) {
                if (cardButtonOptional.isPresent()) {
                    cardButtonExes.add(cardButtonOptional.get());
                }
            }

            return cardButtonExes;
        }
    }

}
