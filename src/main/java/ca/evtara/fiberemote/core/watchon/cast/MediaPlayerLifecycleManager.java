/*
 * Keeps the media player in step with the active account and the app's lifecycle while the daemon
 * runs. When the active TV account changes, the player is closed and then sent back to the device
 * output; when the app moves between background and foreground, the player is suspended or
 * resumed, but only while the current output target selects that behaviour. Each output target is
 * mapped to either the suspend-and-resume stream or a single no-content event. All subscriptions
 * are tied to the subscription manager passed to doStart.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.transfomers.MapDeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class MediaPlayerLifecycleManager extends Daemon {

    private final MediaPlayer mediaPlayer;
    private final SCRATCHObservable<String> activeTvAccountId;
    private final SCRATCHObservable<MobileApplicationState> applicationState;

    public MediaPlayerLifecycleManager(MediaPlayer mediaPlayer,
                                       SCRATCHObservable<String> activeTvAccountId,
                                       SCRATCHObservable<MobileApplicationState> applicationState) {
        this.mediaPlayer = mediaPlayer;
        this.activeTvAccountId = activeTvAccountId;
        this.applicationState = applicationState;
    }

    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager) {
        // distinctUntilChanged then skip(1) drops the first account id and any repeats, so only a
        // real change closes the player; e.g. ids A, A, B pass on A then B, and only B triggers a
        // close.
        activeTvAccountId.distinctUntilChanged().skip(1)
                .map(SCRATCHMappers.<String>toNoContent())
                .doOnEvent(new CloseMediaPlayerConsumer(mediaPlayer))
                .compose(Transformers.connect(subscriptionManager));

        // Built here but not connected; it only runs while an output target returns it, so suspend
        // and resume apply only for those targets. The same skip(1) ignores the initial
        // application state.
        final SCRATCHObservable<SCRATCHNoContent> automaticallySuspendAndResume = applicationState.distinctUntilChanged().skip(1)
                .doOnEvent(new AutomaticallySuspendAndResumeMediaPlayerOnApplicationStateChange(mediaPlayer))
                .map(SCRATCHMappers.<MobileApplicationState>toNoContent());

        // Each output target emission selects which stream to follow, and that result is connected
        // to the subscription manager.
        mediaPlayer.outputTarget()
                .compose(new AsActionsForOutputTarget(automaticallySuspendAndResume))
                .compose(Transformers.connect(subscriptionManager));
    }

    /**
     * Reacts to an account change by closing the player and, once the close succeeds, pointing its
     * destination back at the device output.
     */
    private static class CloseMediaPlayerConsumer implements SCRATCHConsumer<SCRATCHNoContent> {
        private final MediaPlayer mediaPlayer;

        CloseMediaPlayerConsumer(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void accept(SCRATCHNoContent o) {
            mediaPlayer.close("MediaPlayerLifecycleManager.CloseMediaPlayerConsumer").onSuccess(new SCRATCHConsumer<Boolean>() {
                @Override
                public void accept(Boolean success) {
                    // Runs only in the success callback, whatever Boolean it receives; a failed
                    // close leaves the destination as it was.
                    mediaPlayer.setDestination(MediaOutputTarget.Type.DEVICE);
                }
            });
        }
    }

    /**
     * Suspends on BACKGROUND and resumes on FOREGROUND, remembering the last state it acted on.
     */
    private static class AutomaticallySuspendAndResumeMediaPlayerOnApplicationStateChange implements SCRATCHConsumer<MobileApplicationState> {

        private final MediaPlayer mediaPlayer;
        /**
         * One instance serves every subscription to the suspend-and-resume stream, so this value
         * survives switching output targets away and back.
         */
        private MobileApplicationState lastState;

        AutomaticallySuspendAndResumeMediaPlayerOnApplicationStateChange(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void accept(MobileApplicationState state) {
            // Skips a state equal to the last one seen; because lastState outlives single
            // subscriptions, a resubscription repeating the same state does nothing.
            if (state == lastState) {
                return;
            }
            lastState = state;

            // Any state other than BACKGROUND and FOREGROUND leaves the player alone but is still
            // recorded above, so a repeat of it is skipped too.
            switch (Validate.notNull(state)) {
                case BACKGROUND:
                    mediaPlayer.suspend();
                    break;

                case FOREGROUND:
                    mediaPlayer.resume();
            }
        }
    }

    /**
     * Decides per output target whether lifecycle changes drive the player: an integrated device
     * screen, or picture-in-picture with provider NONE or APP, follows the suspend-and-resume
     * stream; external screens, Chromecast and set-top box targets get a single no-content event.
     */
    private static class AsActionsForOutputTarget extends MapOutputTargetToObservable<SCRATCHNoContent> {
        private final SCRATCHObservable<SCRATCHNoContent> automaticallySuspendAndResume;

        AsActionsForOutputTarget(SCRATCHObservable<SCRATCHNoContent> automaticallySuspendAndResume) {
            this.automaticallySuspendAndResume = automaticallySuspendAndResume;
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> observableForDevice(final DeviceOutputTarget device) {
            // switchMap drops the previous inner stream when the destination screen changes; e.g.
            // going from integrated to external stops reacting to background and foreground.
            return device.destinationScreen()
                    .switchMap(new MapDeviceOutputTargetDestinationScreen<SCRATCHObservable<SCRATCHNoContent>>() {
                        @Override
                        public SCRATCHObservable<SCRATCHNoContent> applyForExternal() {
                            return SCRATCHObservables.justNoContent();
                        }

                        @Override
                        public SCRATCHObservable<SCRATCHNoContent> applyForIntegrated() {
                            return automaticallySuspendAndResume;
                        }

                        @Override
                        public SCRATCHObservable<SCRATCHNoContent> applyForIntegratedPictureInPicture() {
                            // For picture-in-picture the provider decides, again through
                            // switchMap, so a provider change swaps the stream followed.
                            return device.pictureInPictureProvider().switchMap(new SCRATCHFunction<MediaPlayerPictureInPictureProvider.PictureInPictureProvider, SCRATCHObservable<SCRATCHNoContent>>() {
                                @Override
                                public SCRATCHObservable<SCRATCHNoContent> apply(MediaPlayerPictureInPictureProvider.PictureInPictureProvider value) {
                                    switch (value) {
                                        case NONE:
                                        case APP:
                                            return automaticallySuspendAndResume;
                                        case SYSTEM:
                                        case HYBRID:
                                            return SCRATCHObservables.justNoContent();
                                        default:
                                            // Reached only for a provider value outside the four
                                            // listed.
                                            throw new UnexpectedEnumValueException(value);
                                    }
                                }
                            });
                        }
                    });
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> observableForChromecast(ChromeCastOutputTarget chromecast) {
            return SCRATCHObservables.justNoContent();
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> observableForStb(StbOutputTarget stb) {
            return SCRATCHObservables.justNoContent();
        }
    }
}
