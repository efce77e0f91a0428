/*
 * Builds the media player's record button as reactive streams for the tap action, the enabled
 * flag, the icon, the accessibility text, the automation id and the analytics event name. The tap
 * action starts from the receiver-selection reason and switches to the current playable. For an
 * EPG channel it then follows the currently playing schedule item through a recordability and
 * parental-lock check into one of three states. Each state maps to an action: do nothing, show an
 * "unavailable" toast, or open a recording card. A missing receiver replaces any real action with
 * a dialog that explains the reason, and the PVR recording state of the playing item drives the
 * on/off look only while the button is enabled.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.impl.ScheduleItemInfoImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_RECORD_OFF;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_RECORD_ON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.WATCH_ON_BUTTON_RECORD;
import static ca.evtara.fiberemote.core.RecordingHelper.getRecordingStateForDetail;
import static ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName.MEDIA_PLAYER_RECORD;
import static ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName.MEDIA_PLAYER_RECORD_OUT_OF_RANGE;
import static ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName.RECORDING;
import static ca.evtara.fiberemote.core.automation.AutomationId.MEDIA_PLAYER_RECORD_SETTINGS;
import static com.dralanor.scratch.core.event.SCRATCHObservables.just;
import static com.dralanor.scratch.core.event.SCRATCHObservables.justFalse;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Every stream is built once in the constructor, and each accessor hands back that same instance,
 * so all subscribers of one button observe the same derived streams.
 */
public class MediaPlayerRecordButton extends MediaPlayerButton
{
    /**
     * The action run on tap; MetaAction.BooleanNone stands for "nothing to do" and is also what
     * isEnabled tests against.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<FonseAnalyticsEventName> analyticsEventNameObservable;
    /**
     * The label is resolved once, when the button is constructed, and the same observable is
     * returned as the hint.
     */
    private final SCRATCHObservable<String> label = just(WATCH_ON_BUTTON_RECORD.get());

    /**
     * Fields must be assigned in this order: isEnabled reads primaryAction, and the recording flag
     * reads isEnabled.
     */
    public MediaPlayerRecordButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, final SCRATCHObservable<SCRATCHOptional<Playable>> playableObservable,
                                   SCRATCHObservable<Boolean> enabledCriteriaObservable, final PvrService pvrService,
                                   CardService cardService, ParentalControlService parentalControlService, NavigationService navigationService, Toaster toaster, SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItemObservable, ReceiversService receiversService, MetaUserInterfaceService metaUserInterfaceService) {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);
        // One instance serves every receiver-reason emission, because it holds only services and
        // the shared schedule stream.
        final PrimaryActionForPlayable primaryActionForPlayable = new PrimaryActionForPlayable(pvrService, cardService, parentalControlService, navigationService, toaster, currentlyPlayingScheduleItemObservable);
        // Each new receiver reason restarts the whole playable chain through switchMap.
        // startWith(BooleanNone) gives subscribers a "no action" value, and therefore a disabled
        // button, before the receivers service first emits.
        this.primaryAction = receiversService.noReceiverSelectedReason().switchMap(new NoReceiverSelectedReasonMapper(playableObservable, primaryActionForPlayable, metaUserInterfaceService)).startWith(MetaAction.BooleanNone.sharedInstance()).share();
        // The button is enabled exactly when the action isn't BooleanNone and
        // enabledCriteriaObservable allows it; otherwise it falls back to false. A no-receiver
        // dialog action counts as enabled, so the button stays tappable to explain the missing
        // receiver.
        this.isEnabled = primaryAction.map(SCRATCHMappers.isNotEqualTo(MetaAction.BooleanNone.sharedInstance())).compose(SCRATCHTransformers.onlyWhenWithFallback(enabledCriteriaObservable, false)).distinctUntilChanged().share();
        // The recording look is forced to false while the button is disabled, and it starts at
        // false, so the icon shows "off" until the PVR lookup answers. distinctUntilChanged keeps
        // the three mappers below from re-emitting identical values.
        SCRATCHObservable<Boolean> isRecordingObservable = currentlyPlayingScheduleItemObservable.switchMap(new CurrentlyPlayingScheduleItemToRecordingIcon(pvrService)).compose(SCRATCHTransformers.onlyWhenWithFallback(isEnabled, false)).startWith(false).distinctUntilChanged().share();
        // The automation id, description and image all follow this one flag: true selects the
        // record-settings id, the "on" description and the "on" image.
        this.automationId = isRecordingObservable.map(new AutomationIdMapper()).share();
        this.accessibleDescription = isRecordingObservable.map(new AccessibleDescriptionMapper()).share();
        this.image = isRecordingObservable.map(new ImageMapper()).share();
        // The analytics name reads MEDIA_PLAYER_RECORD until the playable stream emits, then
        // follows the playable and its schedule item.
        this.analyticsEventNameObservable = playableObservable.switchMap(new AnalyticsEventNameForPlayable(currentlyPlayingScheduleItemObservable)).startWith(MEDIA_PLAYER_RECORD).share();
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics() {
        return primaryAction;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName() {
        return analyticsEventNameObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return isEnabled;
    }

    /**
     * The hint deliberately shares the label's observable, so both always show the same localized
     * text.
     */
    @Override
    public SCRATCHObservable<String> hint() {
        return label;
    }

    @Override
    public SCRATCHObservable<String> label() {
        return label;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return automationId;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return image;
    }


    /**
     * For each receiver reason, this mapper rebuilds the action chain from the playable stream and
     * wraps each resulting action, so that a missing receiver can override it.
     */
    private static class NoReceiverSelectedReasonMapper implements SCRATCHFunction<ReceiversService.NoReceiverSelectedReason, SCRATCHObservable<MetaAction<Boolean>>> {

        private final SCRATCHObservable<SCRATCHOptional<Playable>> playable;
        private final PrimaryActionForPlayable primaryActionForPlayable;
        private final MetaUserInterfaceService metaUserInterfaceService;

        public NoReceiverSelectedReasonMapper(SCRATCHObservable<SCRATCHOptional<Playable>> playable, PrimaryActionForPlayable primaryActionForPlayable, MetaUserInterfaceService metaUserInterfaceService) {
            this.playable = playable;
            this.primaryActionForPlayable = primaryActionForPlayable;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> apply(final ReceiversService.NoReceiverSelectedReason noReceiverSelectedReason) {
            // switchMap drops the previous playable's chain as soon as a new playable arrives, so
            // a stale channel's action can't leak through.
            return playable.switchMap(primaryActionForPlayable).map(new PlayableActionToShowNoReceiverActionMapper(noReceiverSelectedReason, metaUserInterfaceService));
        }

        /**
         * Action that only opens the prebuilt no-receiver dialog.
         */
        private static class ShowNoReceiverAction implements MetaAction<Boolean> {


            private final MetaUserInterfaceService metaUserInterfaceService;
            private final MetaConfirmationDialogWithCustomState confirmationDialog;

            private ShowNoReceiverAction(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogWithCustomState confirmationDialog) {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.confirmationDialog = confirmationDialog;
            }

            @Override
            public SCRATCHPromise<Boolean> execute() {
                // The promise resolves TRUE at once; it does not wait for the user to dismiss the
                // dialog.
                metaUserInterfaceService.askConfirmation(confirmationDialog);
                return SCRATCHPromise.resolved(TRUE);
            }
        }

        /**
         * Decides per action whether the current receiver reason replaces it.
         */
        private static class PlayableActionToShowNoReceiverActionMapper implements SCRATCHFunction<MetaAction<Boolean>, MetaAction<Boolean>> {
            private final ReceiversService.NoReceiverSelectedReason noReceiverSelectedReason;
            private final MetaUserInterfaceService metaUserInterfaceService;

            public PlayableActionToShowNoReceiverActionMapper(ReceiversService.NoReceiverSelectedReason noReceiverSelectedReason, MetaUserInterfaceService metaUserInterfaceService) {
                this.noReceiverSelectedReason = noReceiverSelectedReason;
                this.metaUserInterfaceService = metaUserInterfaceService;
            }

            @Override
            public MetaAction<Boolean> apply(MetaAction<Boolean> basePrimaryAction) {
                // BooleanNone passes through even without a receiver, so a button with nothing to
                // record stays disabled instead of showing the dialog. A reason of NONE lets the
                // real action through unchanged.
                if (basePrimaryAction == MetaAction.BooleanNone.sharedInstance() || noReceiverSelectedReason == ReceiversService.NoReceiverSelectedReason.NONE) {
                    return basePrimaryAction;
                }
                // Without a selected receiver, the action explains why instead of recording
                MetaConfirmationDialogWithCustomState newConfirmationDialog = new MetaConfirmationDialogWithCustomState();
                // A fresh dialog is built for every mapped action. The title and message come from
                // the reason itself, and the only button is a cancel button with the no-receiver
                // label.
                newConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
                newConfirmationDialog.setState(newConfirmationDialog.newCustomState()
                        .setTitle(noReceiverSelectedReason.getTitle())
                        .setMessage(noReceiverSelectedReason.getMessage())
                        .addButton(newConfirmationDialog.newCancelButton()
                                .setText(RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_BUTTON_LABEL.get())));

                return new ShowNoReceiverAction(metaUserInterfaceService, newConfirmationDialog);
            }
        }
    }

    /**
     * Turns the current playable into a stream of tap actions; only an EPG channel can produce
     * anything other than BooleanNone.
     */
    private static class PrimaryActionForPlayable implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<MetaAction<Boolean>>> {

        private final PvrService pvrService;
        private final CardService cardService;
        private final NavigationService navigationService;
        private final ParentalControlService parentalControlService;
        private final Toaster toaster;
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;

        PrimaryActionForPlayable(PvrService pvrService, CardService cardService, ParentalControlService parentalControlService, NavigationService navigationService, Toaster toaster, SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem) {
            this.pvrService = pvrService;
            this.cardService = cardService;
            this.parentalControlService = parentalControlService;
            this.navigationService = navigationService;
            this.toaster = toaster;
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> apply(SCRATCHOptional<Playable> playable) {
            // An empty optional or any non-channel playable yields a single BooleanNone, which
            // disables the button.
            if (playable.isPresent() && playable.get() instanceof EpgChannel) {
                final EpgChannel epgChannel = (EpgChannel) playable.get();

                // map creates one inner state observable per schedule emission, and
                // distinctUntilChanged compares those observables themselves, not the states they
                // emit. PrimaryActionForState then flattens the latest one into actions.
                return currentlyPlayingScheduleItem
                        .map(new StateForScheduleItem(epgChannel, parentalControlService))
                        .distinctUntilChanged()
                        .switchMap(new PrimaryActionForState(epgChannel, pvrService, cardService, navigationService, toaster));
            } else {
                return just(MetaAction.BooleanNone.sharedInstance());
            }
        }

        /**
         * Each state maps to an action in Mapper: DISABLED to BooleanNone, UNAVAILABLE to the
         * toast, and AVAILABLE to card navigation when an item is present.
         */
        enum State {
            DISABLED,
            UNAVAILABLE,
            AVAILABLE
        }

        /**
         * Flattens one schedule item's state stream into actions; the outer switchMap replaces it
         * when the next schedule item's stream arrives.
         */
        private static class PrimaryActionForState implements SCRATCHFunction<SCRATCHObservable<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>>, SCRATCHObservable<MetaAction<Boolean>>> {
            private final EpgChannel epgChannel;
            private final PvrService pvrService;
            private final CardService cardService;
            private final NavigationService navigationService;
            private final Toaster toaster;

            PrimaryActionForState(EpgChannel epgChannel, PvrService pvrService, CardService cardService, NavigationService navigationService, Toaster toaster) {
                this.epgChannel = epgChannel;
                this.pvrService = pvrService;
                this.cardService = cardService;
                this.navigationService = navigationService;
                this.toaster = toaster;
            }

            @Override
            public SCRATCHObservable<MetaAction<Boolean>> apply(SCRATCHObservable<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>> scheduleStateObservable) {
                return scheduleStateObservable.switchMap(new Mapper(toaster, epgChannel, pvrService, cardService, navigationService));
            }

            /**
             * Maps a (state, optional item) pair to a single-value action stream.
             */
            private static class Mapper implements SCRATCHFunction<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>, SCRATCHObservable<MetaAction<Boolean>>> {

                private final Toaster toaster;
                private final EpgChannel epgChannel;
                private final PvrService pvrService;
                private final CardService cardService;
                private final NavigationService navigationService;

                public Mapper(Toaster toaster, EpgChannel epgChannel, PvrService pvrService, CardService cardService, NavigationService navigationService) {
                    this.toaster = toaster;
                    this.epgChannel = epgChannel;
                    this.pvrService = pvrService;
                    this.cardService = cardService;
                    this.navigationService = navigationService;
                }

                @Override
                public SCRATCHObservable<MetaAction<Boolean>> apply(SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>> pair) {
                    State state = pair.value0;
                    // Example: a recordable, unblocked, live item arrives as (AVAILABLE, item) and
                    // yields a NavigateToRecordingCardAction for that item. The same item when it
                    // isn't live arrives as (UNAVAILABLE, empty) and yields the toast action.
                    switch (state) {
                        case DISABLED:
                            return just(MetaAction.BooleanNone.sharedInstance());
                        case UNAVAILABLE:
                            return just((MetaAction<Boolean>) new ShowRecordUnavailableToastAction(toaster));
                        case AVAILABLE:
                            SCRATCHOptional<EpgScheduleItem> scheduleItem = pair.value1;
                            if (scheduleItem.isPresent()) {
                                return just((MetaAction<Boolean>) new NavigateToRecordingCardAction(epgChannel, scheduleItem.get(), pvrService, cardService, navigationService));
                            } else {
                                // AVAILABLE without an item falls back to the toast rather than
                                // navigating with nothing. StateMapper's AVAILABLE carries an item
                                // that StateForScheduleItem has already dereferenced, so this
                                // branch guards only the empty case.
                                return just((MetaAction<Boolean>) new ShowRecordUnavailableToastAction(toaster));
                            }
                        default:
                            // A new State constant must get a case here, or mapping it throws.
                            throw new UnexpectedEnumValueException(state);
                    }
                }

                /**
                 * Shows an informational "record unavailable" toast when tapped.
                 */
                private static class ShowRecordUnavailableToastAction implements MetaAction<Boolean> {

                    private final Toaster toaster;

                    private ShowRecordUnavailableToastAction(Toaster toaster) {
                        this.toaster = toaster;
                    }

                    @Override
                    public SCRATCHPromise<Boolean> execute() {
                        // The toast is created anew on each execution, and the promise resolves
                        // TRUE right away.
                        toaster.make(createToast());
                        return SCRATCHPromise.resolved(TRUE);
                    }

                    private Toast createToast() {
                        return CoreLocalizedStringToastImpl.info(CoreLocalizedStrings.PLAYBACK_RECORD_UNAVAILABLE_MESSAGE);
                    }
                }

                /**
                 * Channel and schedule item are captured when the action is mapped, so a later tap
                 * opens the card for the item that was playing at that time.
                 */
                private static class NavigateToRecordingCardAction implements MetaAction<Boolean> {

                    private final EpgChannel epgChannel;
                    private final EpgScheduleItem epgScheduleItem;
                    private final PvrService pvrService;
                    private final CardService cardService;
                    private final NavigationService navigationService;

                    private NavigateToRecordingCardAction(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem, PvrService pvrService, CardService cardService, NavigationService navigationService) {
                        this.epgChannel = epgChannel;
                        this.epgScheduleItem = epgScheduleItem;
                        this.pvrService = pvrService;
                        this.cardService = cardService;
                        this.navigationService = navigationService;
                    }

                    @Override
                    public SCRATCHPromise<Boolean> execute() {
                        // The RECORDING event is logged before the card is built, so it is sent
                        // even if card creation or navigation then fails.
                        FonseAnalyticsLog.event(RECORDING, AnalyticsContentFactory.createFrom(epgChannel, epgScheduleItem));
                        // RecordingHelper chooses between a recording card and a
                        // recording-conflict card for this channel and schedule item.
                        final BaseRecordingCard recordingOrConflictCard = RecordingHelper.createRecordingOrRecordingConflictCard(cardService, pvrService, epgChannel, ScheduleItemInfoImpl.fromEpgScheduleItem(epgScheduleItem, null));
                        // The card replaces the current one with an animation. fromFirst converts
                        // the navigation result into the Boolean promise the action must return.
                        return navigationService.navigateToCard(recordingOrConflictCard, NavigationService.CardPresentation.REPLACE, NavigationService.Transition.ANIMATED)
                                .convert(SCRATCHPromise.<Boolean>fromFirst());
                    }
                }
            }
        }

        /**
         * Derives a (state, optional item) stream for one schedule-state emission on the fixed
         * channel.
         */
        private static class StateForScheduleItem implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>>> {

            private final EpgChannel epgChannel;
            private final ParentalControlService parentalControlService;


            StateForScheduleItem(EpgChannel epgChannel, ParentalControlService parentalControlService) {
                this.epgChannel = epgChannel;
                this.parentalControlService = parentalControlService;
            }

            @Override
            public SCRATCHObservable<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemState) {
                CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemState.getData();
                // A state carrying no data, whether pending or failed, disables the button.
                if (currentlyPlayingScheduleItem == null) {
                    return just(SCRATCHPair.with(State.DISABLED, SCRATCHOptional.<EpgScheduleItem>empty()));
                } else {
                    final EpgScheduleItem epgScheduleItem = currentlyPlayingScheduleItem.epgScheduleItem();
                    // Recordability depends only on the channel and the program id, so it is
                    // computed once per schedule emission and captured for StateMapper.
                    final boolean isRecordable = RecordingHelper.isRecordable(epgChannel, epgScheduleItem.getProgramId());
                    // The item is wrapped as a success state because lockConfiguration takes a
                    // stream of state data. switchMap re-derives the state each time the lock
                    // configuration emits.
                    return parentalControlService.lockConfiguration(SCRATCHObservables.just(SCRATCHStateData.createSuccess(epgScheduleItem)))
                            .switchMap(new StateMapper(isRecordable, currentlyPlayingScheduleItem, epgScheduleItem));
                }
            }

            /**
             * Combines recordability, the lock configuration and liveness into a State for one
             * lock emission.
             */
            private static class StateMapper implements SCRATCHFunction<SCRATCHStateData<ParentalControlLockConfiguration>, SCRATCHObservable<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>>> {

                private final boolean isRecordable;
                private final CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem;
                private final EpgScheduleItem epgScheduleItem;

                public StateMapper(boolean isRecordable, CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem, EpgScheduleItem epgScheduleItem) {
                    this.isRecordable = isRecordable;
                    this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
                    this.epgScheduleItem = epgScheduleItem;
                }

                @Override
                public SCRATCHObservable<SCRATCHPair<State, SCRATCHOptional<EpgScheduleItem>>> apply(SCRATCHStateData<ParentalControlLockConfiguration> parentalControlLockConfigurationState) {
                    // A pending or empty lock configuration yields DISABLED straight away. A failed
                    // one carries None, so it goes through the recordable and live checks below.
                    if (parentalControlLockConfigurationState.isPending() || parentalControlLockConfigurationState.getData() == null) {
                        // The lookup may emit again and re-derive the state once it succeeds.
                        return just(SCRATCHPair.with(State.DISABLED, SCRATCHOptional.<EpgScheduleItem>empty()));
                    }
                    // Blocked playback disables recording, even for a recordable live item.
                    final boolean isPlaybackBlocked = parentalControlLockConfigurationState.getData().isPlaybackBlocked();

                    // Recordable, unblocked and live gives AVAILABLE with the item. Recordable and
                    // unblocked but not live gives UNAVAILABLE. Anything else gives DISABLED.
                    if (isRecordable && !isPlaybackBlocked) {
                        if (currentlyPlayingScheduleItem.isLiveSchedule()) {
                            return just(SCRATCHPair.with(State.AVAILABLE, SCRATCHOptional.ofNullable(epgScheduleItem)));
                        }
                        return just(SCRATCHPair.with(State.UNAVAILABLE, SCRATCHOptional.<EpgScheduleItem>empty()));
                    }
                    return SCRATCHObservables.just(SCRATCHPair.with(State.DISABLED, SCRATCHOptional.<EpgScheduleItem>empty()));
                }
            }
        }
    }

    /**
     * Tells whether the playing schedule item has any PVR recording state, which drives the on/off
     * look.
     */
    private static class CurrentlyPlayingScheduleItemToRecordingIcon implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<Boolean>> {
        private final PvrService pvrService;

        private CurrentlyPlayingScheduleItemToRecordingIcon(PvrService pvrService) {
            this.pvrService = pvrService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemState) {
            CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemState.getData();
            if (currentlyPlayingScheduleItem != null) {
                EpgScheduleItem scheduleItem = currentlyPlayingScheduleItem.epgScheduleItem();
                // The lookup uses the item's channel id, start date, program id and PVR series id.
                // Pending states are dropped, so the flag keeps its previous value (initially
                // false) while the lookup runs.
                return pvrService.epgScheduleItemRecordingState(scheduleItem.getChannelId(), scheduleItem.getStartDate(), scheduleItem.getProgramId(), scheduleItem.getPvrSeriesId())
                        .filter(SCRATCHFilters.<EpgScheduleItemRecordingState>isNotPending())
                        .map(new RecordingStateToRecordingIcon());
            } else {
                // With no playing item there is nothing to record, so the look is "off".
                return justFalse();
            }
        }

        private static class RecordingStateToRecordingIcon implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, Boolean> {
            @Override
            public Boolean apply(SCRATCHStateData<EpgScheduleItemRecordingState> recordingStates) {
                EpgScheduleItemRecordingState scheduleItemRecordingState = recordingStates.getData();
                if (scheduleItemRecordingState != null) {
                    // Any detail state other than NONE shows the "on" look. A state without data,
                    // such as a failed lookup, shows "off".
                    RecordingState state = getRecordingStateForDetail(scheduleItemRecordingState.getStates());
                    return state == RecordingState.NONE ? FALSE : TRUE;
                } else {
                    return FALSE;
                }
            }
        }
    }

    /**
     * Unboxes isRecording, so a null flag would throw here and in the two mappers below.
     */
    private static class AutomationIdMapper implements SCRATCHFunction<Boolean, AutomationId> {
        @Override
        public AutomationId apply(Boolean isRecording) {
            return isRecording ? MEDIA_PLAYER_RECORD_SETTINGS : AutomationId.MEDIA_PLAYER_RECORD;
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String> {
        @Override
        public String apply(Boolean isRecording) {
            return isRecording ? ACCESSIBILITY_MEDIA_PLAYER_RECORD_ON.get() : ACCESSIBILITY_MEDIA_PLAYER_RECORD_OFF.get();
        }
    }

    private static class ImageMapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image> {
        @Override
        public MetaButtonEx.Image apply(Boolean isRecording) {
            return isRecording ? MetaButtonEx.Image.MEDIA_PLAYER_RECORD_ON : MetaButtonEx.Image.MEDIA_PLAYER_RECORD_OFF;
        }
    }

    /**
     * Chooses the analytics event for a tap according to the playable and its current schedule
     * item.
     */
    private static class AnalyticsEventNameForPlayable implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<FonseAnalyticsEventName>> {
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;

        private AnalyticsEventNameForPlayable(SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem) {
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
        }

        @Override
        public SCRATCHObservable<FonseAnalyticsEventName> apply(SCRATCHOptional<Playable> optionalPlayable) {
            // orElse(null) makes an empty optional fail the instanceof test, so empty and
            // non-channel playables both report MEDIA_PLAYER_RECORD.
            if (!(optionalPlayable.orElse(null) instanceof EpgChannel)) {
                return just(MEDIA_PLAYER_RECORD);
            } else {
                return currentlyPlayingScheduleItem.map(new AnalyticsEventNameForForScheduleItem());
            }
        }

        /**
         * Unlike StateMapper, this ignores recordability and the parental lock and looks only at
         * data presence and liveness.
         */
        private static class AnalyticsEventNameForForScheduleItem implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, FonseAnalyticsEventName> {
            @Override
            public FonseAnalyticsEventName apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemState) {
                CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemState.getData();
                if (currentlyPlayingScheduleItem == null) {
                    return MEDIA_PLAYER_RECORD;
                }
                // Any item that isn't the live schedule reports MEDIA_PLAYER_RECORD_OUT_OF_RANGE.
                // A live item, or no item at all, reports MEDIA_PLAYER_RECORD.
                if (!currentlyPlayingScheduleItem.isLiveSchedule()) {
                    return MEDIA_PLAYER_RECORD_OUT_OF_RANGE;
                } else {
                    return MEDIA_PLAYER_RECORD;
                }
            }
        }
    }
}
