/*
 * Builds the reactive state of the media player's "play on" header button, which shows where
 * playback goes and offers to change it. Each public stream is derived from the current output
 * target and the features configuration. MapOutputTargetToObservable subclasses give a separate
 * answer for the local device, a Chromecast receiver and a set-top box, while feature flags pick
 * the icon set and turn AirPlay port tracking on or off. One AirPlay-port-active stream is built
 * once in the constructor and fed to both the icon and the primary-action pipelines. The action
 * stream yields a MetaAction whose execute opens a selection dialog, the audio session dialog or a
 * stop-casting dialog.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PlayOnMetaButton extends MediaPlayerButton
{
    /**
     * Constant single-value streams held statically and shared by every instance, because the
     * automation id and the analytics event name never depend on target or features.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.HEADER_BUTTON_PLAY_ON);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_SWITCH_DESTINATION);

    /**
     * These four streams are built once in the constructor and returned as they are by the
     * overrides, so every caller receives the same pipeline instance.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;

    /**
     * Order matters here: isAirPlayAudioSessionPortActive must exist before image and
     * primaryAction are built, since both take it as input. outputTarget and featuresConfiguration
     * each feed several pipelines.
     */
    public PlayOnMetaButton(final SCRATCHObservable<MediaOutputTarget> outputTarget,
                            final AudioSessionManager audioSessionManager,
                            final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                            final MetaUserInterfaceService metaUserInterfaceService,
                            final MetaDialogFactory dialogFactory,
                            final CastManager castManager,
                            final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(outputTarget, mediaPlayerEventsAnalyticsReporter);

        // Emits false while CASTING_AIR_PLAY is off. While it is on, the stream follows whether
        // the active audio port is AirPlay. switchMap drops the port subscription whenever the
        // flag emits again. distinctUntilChanged keeps a move from one AirPlay port to another
        // from re-emitting true.
        final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive = featuresConfiguration
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CASTING_AIR_PLAY))
                .switchMap(new IsAirPlayAudioSessionPortActiveMapper(audioSessionManager))
                .distinctUntilChanged()
                .share();

        // The description depends only on the output target and, for the local device, the active
        // audio port. distinctUntilChanged stops an identical string from being emitted twice in a
        // row.
        this.accessibleDescription = outputTarget
                .compose(new AccessibleDescriptionMapper(audioSessionManager))
                .distinctUntilChanged()
                .share();

        // BETA_UNIFIED_CAST_ICON picks between two icon sets. ImageMapper rebuilds the per-target
        // icon stream each time that flag emits.
        this.image = featuresConfiguration
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.BETA_UNIFIED_CAST_ICON))
                .switchMap(new ImageMapper(outputTarget, isAirPlayAudioSessionPortActive))
                .distinctUntilChanged()
                .share();

        // For the local device, the action swaps between the remote output selection dialog and
        // the audio session dialog as the AirPlay port state changes. Chromecast and set-top-box
        // targets each get one fixed action.
        this.primaryAction = outputTarget
                .compose(new PrimaryActionMapper(audioSessionManager,
                                                 isAirPlayAudioSessionPortActive,
                                                 metaUserInterfaceService,
                                                 dialogFactory,
                                                 featuresConfiguration,
                                                 castManager))
                .share();

        // Visible when at least one of AirPlay casting, Chromecast casting or receiver pairing is
        // enabled. With all three off, the button is hidden.
        this.isVisible = featuresConfiguration
                .compose(FeaturesConfigurationTransformers.anyFeaturesEnabled(Feature.CASTING_AIR_PLAY,
                                                                              Feature.CASTING_CHROMECAST,
                                                                              Feature.CAN_PAIR_WITH_A_RECEIVER))
                .share();
    }

    /**
     * Always enabled, whatever the target or the features configuration.
     */
    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return SCRATCHObservables.justTrue();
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
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    /**
     * The button's action stream is exposed only through this analytics hook of the base class.
     */
    @Override
    protected SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    /**
     * Turns the AirPlay feature flag into a stream telling whether AirPlay currently carries the
     * audio output.
     */
    private static class IsAirPlayAudioSessionPortActiveMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>>
    {
        private final AudioSessionManager audioSessionManager;

        IsAirPlayAudioSessionPortActiveMapper(final AudioSessionManager audioSessionManager)
        {
            this.audioSessionManager = audioSessionManager;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(final Boolean isAudioSessionEnabled)
        {
            // With the feature off, the audio session manager is never queried, so the inner
            // stream is a constant false.
            if (!isAudioSessionEnabled)
            {
                return SCRATCHObservables.justFalse();
            }

            // distinctUntilChanged collapses moves between two non-AirPlay ports, for example NONE
            // to HDMI, because both map to false.
            return audioSessionManager.activePort().map(new IsAudioSessionPortAirPlayMapper()).distinctUntilChanged();
        }

        private static class IsAudioSessionPortAirPlayMapper implements SCRATCHFunction<AudioSessionPort, Boolean>
        {
            @Override
            public Boolean apply(final AudioSessionPort port)
            {
                // Only the AIR_PLAY type counts. NONE and HDMI both give false.
                return port.getType() == AudioSessionPort.Type.AIR_PLAY;
            }
        }
    }

    /**
     * Builds the button's accessible description from whatever currently receives playback: the
     * local audio port, the Chromecast receiver name or the active set-top box.
     */
    private static class AccessibleDescriptionMapper extends MapOutputTargetToObservable<String>
    {
        private final AudioSessionManager audioSessionManager;

        public AccessibleDescriptionMapper(final AudioSessionManager audioSessionManager)
        {
            this.audioSessionManager = audioSessionManager;
        }

        @Override
        public SCRATCHObservable<String> observableForDevice(final DeviceOutputTarget target)
        {
            // Follows the active audio port, so the description changes when local playback is
            // routed to AirPlay or HDMI.
            return audioSessionManager.activePort().map(new DeviceMapper());
        }

        @Override
        public SCRATCHObservable<String> observableForChromecast(final ChromeCastOutputTarget target)
        {
            // The receiver name may be missing. ChromecastMapper then falls back to the generic
            // Chromecast label.
            return target.receiverName().map(new ChromecastMapper());
        }

        @Override
        public SCRATCHObservable<String> observableForStb(final StbOutputTarget target)
        {
            // The active set-top box arrives wrapped in state data, which may carry no device.
            return target.activeStb().map(new StbMapper());
        }

        private static class StbMapper implements SCRATCHFunction<SCRATCHStateData<WatchableDevice>, String>
        {
            @Override
            public String apply(final SCRATCHStateData<WatchableDevice> stateData)
            {
                WatchableDevice watchableDevice = stateData.getData();
                // A state without data gives no name instead of dereferencing a null device.
                // The localized STB label is passed to defaultString as the default name.
                final String deviceName = watchableDevice != null
                    ? watchableDevice.getWatchableDeviceInfo().getName()
                    : null;
                // The result is the formatted set-top-box mask, then a comma separator, then the
                // generic play-on label, so the target comes first and the button's purpose
                // second.
                return StringUtils.joinStringsWithCommaSeparator(
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON_STB_MASK.getFormatted(SCRATCHStringUtils.defaultString(
                                deviceName,
                                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON_STB.get())),
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON.get());
            }
        }

        /**
         * Maps the local audio port to text. Only NONE yields the bare label; AirPlay and HDMI put
         * a formatted target part in front of it.
         */
        private static class DeviceMapper implements SCRATCHFunction<AudioSessionPort, String>
        {
            @Override
            public String apply(final AudioSessionPort port)
            {
                switch (port.getType())
                {
                    // No external port, so the text has no target part and is just the generic
                    // play-on label.
                    case NONE:
                        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON.get();
                    // The port name fills the AirPlay mask, or the localized AirPlay label does
                    // when the name is missing. The generic label follows after a comma.
                    case AIR_PLAY:
                        return StringUtils.joinStringsWithCommaSeparator(
                                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON_AIR_PLAY_MASK.getFormatted(SCRATCHStringUtils.defaultString(
                                        port.getName(),
                                        TiCoreLocalizedStrings.AIR_PLAY.get())),
                                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON.get());
                    // Same pattern as AirPlay, with the HDMI mask and the localized HDMI label as
                    // the default name.
                    case HDMI:
                        return StringUtils.joinStringsWithCommaSeparator(
                                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON_HDMI_MASK.getFormatted(SCRATCHStringUtils.defaultString(
                                        port.getName(),
                                        TiCoreLocalizedStrings.HDMI.get())),
                                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON.get());

                }
                // Reached only for a port type other than NONE, AIR_PLAY and HDMI. Adding a type
                // to AudioSessionPort.Type without a case here makes this mapper throw.
                throw new UnexpectedEnumValueException(port.getType());
            }
        }

        /**
         * Chromecast text: the receiver name, or the localized Chromecast label when it is
         * missing, fills the cast mask ahead of the generic label.
         */
        private static class ChromecastMapper implements SCRATCHFunction<String, String>
        {
            @Override
            public String apply(final String receiverName)
            {
                return StringUtils.joinStringsWithCommaSeparator(
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON_CAST_MASK.getFormatted(SCRATCHStringUtils.defaultString(
                                receiverName,
                                TiCoreLocalizedStrings.CHROMECAST.get())),
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAY_ON_BUTTON.get());
            }
        }
    }

    /**
     * Chooses what the button's action does for each output target. It holds every dependency the
     * nested actions need and passes them in when it builds them.
     */
    private static class PrimaryActionMapper extends MapOutputTargetToObservable<MetaAction<Boolean>>
    {
        private final AudioSessionManager audioSessionManager;
        private final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive;
        private final MetaDialogFactory dialogFactory;
        private final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final CastManager castManager;

        PrimaryActionMapper(final AudioSessionManager audioSessionManager,
                            final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive,
                            final MetaUserInterfaceService metaUserInterfaceService,
                            final MetaDialogFactory dialogFactory,
                            final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                            final CastManager castManager)
        {
            this.audioSessionManager = audioSessionManager;
            this.isAirPlayAudioSessionPortActive = isAirPlayAudioSessionPortActive;
            this.dialogFactory = dialogFactory;
            this.featuresConfiguration = featuresConfiguration;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.castManager = castManager;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> observableForDevice(final DeviceOutputTarget target)
        {
            // Maps again on each AirPlay state change, so the action follows the port: false gives
            // the remote output selection dialog and true gives the audio session dialog.
            return isAirPlayAudioSessionPortActive.map(new PresentDialogForDeviceAction(metaUserInterfaceService,
                                                                                        dialogFactory,
                                                                                        audioSessionManager));
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> observableForChromecast(final ChromeCastOutputTarget target)
        {
            // A single action per Chromecast target. The features configuration is only read when
            // the action executes, not here.
            return SCRATCHObservables.just(new PresentStopCastingDialogAction(featuresConfiguration,
                                                                              castManager,
                                                                              metaUserInterfaceService));
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> observableForStb(final StbOutputTarget target)
        {
            // Opens the watchable-device selection dialog. The action stays the same for as long
            // as the target is a set-top box.
            return SCRATCHObservables.just(new PresentWatchableDeviceSelectionMetaDialog(metaUserInterfaceService, dialogFactory));
        }

        private static class PresentDialogForDeviceAction implements SCRATCHFunction<Boolean, MetaAction<Boolean>>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final MetaDialogFactory dialogFactory;
            private final AudioSessionManager audioSessionManager;

            public PresentDialogForDeviceAction(final MetaUserInterfaceService metaUserInterfaceService,
                                                final MetaDialogFactory dialogFactory,
                                                final AudioSessionManager audioSessionManager)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.dialogFactory = dialogFactory;
                this.audioSessionManager = audioSessionManager;
            }

            @Override
            public MetaAction<Boolean> apply(final Boolean isAirPlayActive)
            {
                // For example, a local speaker or an HDMI port gives false here, which leads to
                // the remote target picker.
                if (!isAirPlayActive)
                {
                    return new PresentRemoteOutputTargetSelectionDialogAction(metaUserInterfaceService, dialogFactory);
                }
                else
                {
                    return new PresentAudioSessionManagerDialogAction(audioSessionManager);
                }
            }
        }

        private static class PresentRemoteOutputTargetSelectionDialogAction implements MetaAction<Boolean>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final MetaDialogFactory dialogFactory;

            PresentRemoteOutputTargetSelectionDialogAction(final MetaUserInterfaceService metaUserInterfaceService,
                                                           final MetaDialogFactory dialogFactory)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.dialogFactory = dialogFactory;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                metaUserInterfaceService.presentMetaDialog(dialogFactory.newRemoteOutputTargetSelectionDialog());
                // Resolves TRUE right after the dialog is presented, without waiting for the
                // user's choice.
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }
        }

        private static class PresentWatchableDeviceSelectionMetaDialog implements MetaAction<Boolean>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final MetaDialogFactory dialogFactory;

            PresentWatchableDeviceSelectionMetaDialog(final MetaUserInterfaceService metaUserInterfaceService,
                                                      final MetaDialogFactory dialogFactory)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.dialogFactory = dialogFactory;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // Same contract as the remote selection action: present the dialog, then resolve
                // TRUE at once.
                metaUserInterfaceService.presentMetaDialog(dialogFactory.newWatchableDeviceSelectionMetaDialog());
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }
        }

        private static class PresentAudioSessionManagerDialogAction implements MetaAction<Boolean>
        {
            private final AudioSessionManager audioSessionManager;

            PresentAudioSessionManagerDialogAction(final AudioSessionManager audioSessionManager)
            {
                this.audioSessionManager = audioSessionManager;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // presentDialog runs at execute time and its result becomes the promise value. The
                // dialog actions above always resolve TRUE instead.
                return SCRATCHPromise.resolved(audioSessionManager.presentDialog());
            }
        }

        private static class PresentStopCastingDialogAction implements MetaAction<Boolean>
        {
            private final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
            private final CastManager castManager;
            private final MetaUserInterfaceService metaUserInterfaceService;

            PresentStopCastingDialogAction(final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                                           final CastManager castManager,
                                           final MetaUserInterfaceService metaUserInterfaceService)
            {
                this.featuresConfiguration = featuresConfiguration;
                this.castManager = castManager;
                this.metaUserInterfaceService = metaUserInterfaceService;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The features configuration is read at execute time. The dialog is shown inside
                // PresentStopDialog as values arrive, and fromFirst turns the first emitted result
                // into the promise.
                return featuresConfiguration
                        .switchMap(new PresentStopDialog(metaUserInterfaceService))
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }

            /**
             * Not static, because it reads castManager from the enclosing action instance.
             */
            private class PresentStopDialog implements SCRATCHFunction<FeaturesConfiguration, SCRATCHObservable<Boolean>>
            {
                private final MetaUserInterfaceService metaUserInterfaceService;

                PresentStopDialog(final MetaUserInterfaceService metaUserInterfaceService)
                {
                    this.metaUserInterfaceService = metaUserInterfaceService;
                }

                @Override
                public SCRATCHObservable<Boolean> apply(final FeaturesConfiguration configuration)
                {
                    // Prefer the SDK stop dialog when enabled and shown, otherwise fall back to the meta confirmation dialog
                    if (configuration.isFeatureEnabled(Feature.CASTING_CHROMECAST_USE_SDK_DIALOG_TO_STOP)
                        && castManager.presentDialog())
                    {
                        // The SDK dialog was shown, so the result is true and no meta dialog is
                        // built.
                        return SCRATCHObservables.justTrue();
                    }

                    // castManager.stopDialog supplies the confirmation dialog, and each dialog it
                    // emits is passed to askConfirmation.
                    return castManager.stopDialog().map(new PresentMetaStopDialog(metaUserInterfaceService));
                }

                private class PresentMetaStopDialog implements SCRATCHFunction<MetaConfirmationDialogEx, Boolean>
                {
                    private final MetaUserInterfaceService metaUserInterfaceService;

                    PresentMetaStopDialog(final MetaUserInterfaceService metaUserInterfaceService)
                    {
                        this.metaUserInterfaceService = metaUserInterfaceService;
                    }

                    @Override
                    public Boolean apply(final MetaConfirmationDialogEx confirmationDialog)
                    {
                        metaUserInterfaceService.askConfirmation(confirmationDialog);
                        // Returns TRUE as soon as confirmation is requested, before the user
                        // answers.
                        return Boolean.TRUE;
                    }
                }
            }
        }
    }

    /**
     * Chooses the icon set from the unified-cast-icon flag and recomposes the output target stream
     * with that set each time the flag emits.
     */
    private static class ImageMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<MetaButtonEx.Image>>
    {
        private final SCRATCHObservable<MediaOutputTarget> outputTarget;
        private final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive;

        ImageMapper(final SCRATCHObservable<MediaOutputTarget> outputTarget,
                    final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive)
        {
            this.outputTarget = outputTarget;
            this.isAirPlayAudioSessionPortActive = isAirPlayAudioSessionPortActive;
        }

        @Override
        public SCRATCHObservable<MetaButtonEx.Image> apply(final Boolean isUnifiedCastIconEnabled)
        {
            // Example: with the flag on, a Chromecast target gives CHROMECAST_ACTIVE; with the
            // flag off, a device target with no AirPlay port gives PLAY_ON.
            return outputTarget.compose(isUnifiedCastIconEnabled
                                        ? new ForUnifiedCastIcon(isAirPlayAudioSessionPortActive)
                                        : new ForSpecificCastIcon(isAirPlayAudioSessionPortActive));
        }

        /**
         * Gives each target kind its own icon: PLAY_ON or AIR_PLAY for the local device,
         * CHROMECAST_ACTIVE for Chromecast and STB for a set-top box.
         */
        private static class ForSpecificCastIcon extends MapOutputTargetToObservable<MetaButtonEx.Image>
        {
            private final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive;

            private ForSpecificCastIcon(final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive)
            {
                this.isAirPlayAudioSessionPortActive = isAirPlayAudioSessionPortActive;
            }

            @Override
            public SCRATCHObservable<MetaButtonEx.Image> observableForDevice(final DeviceOutputTarget target)
            {
                return isAirPlayAudioSessionPortActive
                        .map(new Mapper())
                        .distinctUntilChanged();
            }

            @Override
            public SCRATCHObservable<MetaButtonEx.Image> observableForChromecast(final ChromeCastOutputTarget target)
            {
                return SCRATCHObservables.just(MetaButtonEx.Image.CHROMECAST_ACTIVE);
            }

            @Override
            public SCRATCHObservable<MetaButtonEx.Image> observableForStb(final StbOutputTarget target)
            {
                // Only this icon set tells a set-top box apart; the unified set shows
                // CHROMECAST_ACTIVE for it.
                return SCRATCHObservables.just(MetaButtonEx.Image.STB);
            }

            private static class Mapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image>
            {
                @Override
                public MetaButtonEx.Image apply(final Boolean isAirPlayActive)
                {
                    // false means local output without AirPlay, which gives the generic PLAY_ON
                    // icon. true gives AIR_PLAY.
                    return !isAirPlayActive ? MetaButtonEx.Image.PLAY_ON : MetaButtonEx.Image.AIR_PLAY;
                }
            }
        }

        /**
         * Uses the Chromecast images for every target. Only a local device with no AirPlay port
         * shows the inactive CHROMECAST icon; any remote target, or an active AirPlay port, shows
         * CHROMECAST_ACTIVE.
         */
        private static class ForUnifiedCastIcon extends MapOutputTargetToObservable<MetaButtonEx.Image>
        {
            private final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive;

            private ForUnifiedCastIcon(final SCRATCHObservable<Boolean> isAirPlayAudioSessionPortActive)
            {
                this.isAirPlayAudioSessionPortActive = isAirPlayAudioSessionPortActive;
            }

            @Override
            public SCRATCHObservable<MetaButtonEx.Image> observableForDevice(final DeviceOutputTarget target)
            {
                return isAirPlayAudioSessionPortActive
                        .map(new Mapper())
                        .distinctUntilChanged();
            }

            @Override
            public SCRATCHObservable<MetaButtonEx.Image> observableForChromecast(final ChromeCastOutputTarget target)
            {
                return SCRATCHObservables.just(MetaButtonEx.Image.CHROMECAST_ACTIVE);
            }

            @Override
            public SCRATCHObservable<MetaButtonEx.Image> observableForStb(final StbOutputTarget target)
            {
                return SCRATCHObservables.just(MetaButtonEx.Image.CHROMECAST_ACTIVE);
            }

            private static class Mapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image>
            {
                @Override
                public MetaButtonEx.Image apply(final Boolean isAirPlayActive)
                {
                    // An active AirPlay port counts as casting here, so it gets the same active
                    // icon as a real Chromecast or set-top-box target.
                    return !isAirPlayActive ? MetaButtonEx.Image.CHROMECAST : MetaButtonEx.Image.CHROMECAST_ACTIVE;
                }
            }
        }
    }
}
