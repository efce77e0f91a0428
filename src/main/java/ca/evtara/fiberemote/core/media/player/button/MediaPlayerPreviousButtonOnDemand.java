/*
 * Builds the on-demand "previous" media-player button by giving MediaPlayerControlButton an
 * enabled rule and a click action, both taken from the playback UI controls configuration of the
 * current output target. Each configuration emitted by that target becomes a new action: a direct
 * seekToBeginning when seeking is allowed, otherwise an action that opens a buttons-only
 * confirmation dialog. The confirmation path turns the dialog into a promise through one emitter
 * per subscription, which both dialog buttons share. Confirming completes it with the seek result,
 * or false on error, and cancelling completes it with false. Label, hint, image, automation id and
 * analytics event are single-value observables whose values never change.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfigurationImpl;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableEmitter;
import com.dralanor.scratch.core.event.SCRATCHObservableOnSubscribe;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

/**
 * A <code>MetaButton</code> going back to the beginning of an on-demand playback.
 * <p/>
 * The button is enabled when skipping back is enabled (see {@link PlaybackUIControlsConfiguration#isSkipBackEnabled()}).
 * When seeking is enabled (see {@link PlaybackUIControlsConfiguration#isSeekEnabled()}) it seeks to the beginning directly,
 * otherwise a confirmation dialog offering the "back to the beginning" option is shown first.
 */
public class MediaPlayerPreviousButtonOnDemand extends MediaPlayerControlButton
{
    /**
     * The automation id, analytics event and image never vary, so these single-value observables
     * are static and shared by every instance.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_PREVIOUS);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_PREVIOUS);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_PREVIOUS);

    /**
     * Localized texts are read once, when the button is constructed, so each instance keeps the
     * text captured at that moment rather than reading it again per subscription.
     */
    private final SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_PREVIOUS.get());
    /**
     * Backs both label() and hint(), which therefore always return the same text.
     */
    private final SCRATCHObservable<String> label = SCRATCHObservables.just(CoreLocalizedStrings.PLAYBACK_HINT_PREVIOUS.get());
    /**
     * Kept alongside the copy handed to the superclass because mediaControlAction derives its
     * configuration from this same stream.
     */
    private final SCRATCHObservable<MediaOutputTarget> mediaPlayerOutputTarget;
    private final MetaUserInterfaceService metaUserInterfaceService;

    public MediaPlayerPreviousButtonOnDemand(SCRATCHObservable<MediaOutputTarget> mediaPlayerOutputTarget,
                                             MetaUserInterfaceService metaUserInterfaceService,
                                             MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(mediaPlayerOutputTarget, mediaPlayerEventsAnalyticsReporter);
        this.mediaPlayerOutputTarget = mediaPlayerOutputTarget;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    /**
     * Visibility tracks the enabled state exactly, so whenever the button is disabled it is also
     * hidden.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isEnabled();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        return new IsMediaControlEnabledMapper();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // Every configuration emission maps to a fresh action, so the click behaviour follows
        // configuration changes. A non-success configuration result is replaced by a default-built
        // configuration, which keeps the stream emitting actions instead of stopping; the flags
        // that default carries then decide between direct seek and confirmation.
        return this.mediaPlayerOutputTarget.compose(MediaOutputTargetTransformers.asPlaybackUIControlsConfiguration())
                .map(SCRATCHMappers.successValueOrDefault(PlaybackUIControlsConfigurationImpl.builder().build()))
                .map(new AsSeekToBeginningOrAskConfirmationMapper(mediaControls, metaUserInterfaceService));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<String> hint()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    /**
     * Enablement depends only on the skip back flag; the seek flag only selects how the click
     * behaves, in AsSeekToBeginningOrAskConfirmationMapper.
     */
    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> {

        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration)
        {
            return playbackUIControlsConfiguration.isSkipBackEnabled();
        }
    }

    /**
     * Chooses the click action per configuration and carries the controls and UI service so the
     * confirmation path can later seek and show its dialog.
     */
    private static class AsSeekToBeginningOrAskConfirmationMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, MediaControlAction> {

        private final MediaControls mediaControls;
        private final MetaUserInterfaceService metaUserInterfaceService;

        public AsSeekToBeginningOrAskConfirmationMapper(MediaControls mediaControls, MetaUserInterfaceService metaUserInterfaceService) {

            this.mediaControls = mediaControls;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public MediaControlAction apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration)
        {
            // Example: skip back on with seek on makes the click seek straight to the beginning;
            // skip back on with seek off leaves the button enabled, but the click asks for
            // confirmation first.
            if (playbackUIControlsConfiguration.isSeekEnabled()) {
                return mediaControls.seekToBeginning();
            }
            else {
                return new AskConfirmationAction(mediaControls, metaUserInterfaceService);
            }
        }

        /**
         * Action used when seeking is not allowed; its promise resolves true or false from the
         * user's choice and the seek outcome, not from the dialog being shown.
         */
        private static class AskConfirmationAction extends BaseMediaControlAction {

            private final MediaControls mediaControls;
            private final MetaUserInterfaceService metaUserInterfaceService;

            public AskConfirmationAction(MediaControls mediaControls, MetaUserInterfaceService metaUserInterfaceService) {
                this.mediaControls = mediaControls;
                this.metaUserInterfaceService = metaUserInterfaceService;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // A new observable is created on each execute and the dialog is built in its
                // subscribe method, so one dialog appears per subscription; fromFirst resolves the
                // promise with the first Boolean any dialog button emits.
                return SCRATCHObservables.create(new AskConfirmationAction.OnSubscribe(mediaControls, metaUserInterfaceService))
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }

            private static class OnSubscribe implements SCRATCHObservableOnSubscribe<Boolean> {

                private final MediaControls mediaControls;
                private final MetaUserInterfaceService metaUserInterfaceService;

                public OnSubscribe(MediaControls mediaControls, MetaUserInterfaceService metaUserInterfaceService) {
                    this.mediaControls = mediaControls;
                    this.metaUserInterfaceService = metaUserInterfaceService;
                }

                @Override
                public void subscribe(SCRATCHObservableEmitter<Boolean> emitter)
                {
                    MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
                    confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
                    // The confirming button is styled DESTRUCTIVE and added before the cancel
                    // button; both callbacks receive the same emitter, so whichever button runs
                    // first settles the promise.
                    confirmationDialog.setState(confirmationDialog.newCustomState()
                            .setTitle(CoreLocalizedStrings.PLAYBACK_SEEK_TO_BEGINNING_CONFIRMATION_TITLE.get())
                            .setMessage(CoreLocalizedStrings.PLAYBACK_SEEK_TO_BEGINNING_CONFIRMATION_MESSAGE.get())
                            .addButton(confirmationDialog.newButton()
                                            .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                                            .setText(CoreLocalizedStrings.PLAYBACK_SEEK_TO_BEGINNING_CONFIRMATION_BUTTON_TEXT.get())
                                            .setExecuteCallback(new ReturnToBeginningButtonCallback(mediaControls, emitter))
                            )
                            .addButton(confirmationDialog.newCancelButton()
                                            .setExecuteCallback(new CancelButtonCallback(emitter))
                            )
                    );
                    // askConfirmation only hands the dialog over; subscribe returns right away and
                    // the result arrives later through the button callbacks.
                    metaUserInterfaceService.askConfirmation(confirmationDialog);
                }

                /**
                 * Runs the real seek only after the user confirms, then forwards its outcome to
                 * the shared emitter.
                 */
                private static class ReturnToBeginningButtonCallback implements Executable.Callback<MetaButton> {

                    private final MediaControls mediaControls;
                    private final SCRATCHObservableEmitter<Boolean> emitter;

                    public ReturnToBeginningButtonCallback(MediaControls mediaControls, SCRATCHObservableEmitter<Boolean> emitter) {
                        this.mediaControls = mediaControls;
                        this.emitter = emitter;
                    }

                    @Override
                    public void onExecute(MetaButton metaButton) {
                        // seekToBeginning builds the same action used on the direct path; its
                        // promise result goes to OnSuccess and any operation error to OnError, so
                        // the emitter is completed in both cases.
                        this.mediaControls.seekToBeginning()
                                .execute()
                                .then(
                                        new OnSuccess(emitter),
                                        new OnError(emitter)
                                );
                    }

                    private static class OnSuccess implements SCRATCHConsumer<Boolean> {

                        private final SCRATCHObservableEmitter<Boolean> emitter;

                        public OnSuccess(SCRATCHObservableEmitter<Boolean> emitter) {
                            this.emitter = emitter;
                        }

                        @Override
                        public void accept(Boolean result) {
                            // Passes the seek result through unchanged and completes, letting the
                            // action's promise resolve with it.
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }

                    private static class OnError implements SCRATCHConsumer<SCRATCHOperationError> {

                        private final SCRATCHObservableEmitter<Boolean> emitter;

                        public OnError(SCRATCHObservableEmitter<Boolean> emitter) {
                            this.emitter = emitter;
                        }

                        @Override
                        public void accept(SCRATCHOperationError error) {
                            // A failed seek is reported as false, so callers of execute see a
                            // resolved false promise rather than an error; the error itself is
                            // dropped.
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    }
                }

                private static class CancelButtonCallback implements Executable.Callback<MetaButton> {

                    private final SCRATCHObservableEmitter<Boolean> emitter;

                    public CancelButtonCallback(SCRATCHObservableEmitter<Boolean> emitter) {
                        this.emitter = emitter;
                    }

                    @Override
                    public void onExecute(MetaButton metaButton) {
                        // Cancelling resolves the action with false without touching playback.
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                }
            }
        }
    }
}
