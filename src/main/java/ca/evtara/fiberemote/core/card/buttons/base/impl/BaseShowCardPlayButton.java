/*
 * Provides the play button of a show card, exposing reactive streams for its visibility, enabled
 * state, image, label, automation id, accessibility description and primary action. The
 * constructor builds every stream once from the playable info, two download flags and the media
 * player's output target, and the getters return those same instances. Label, automation id and
 * accessibility description follow the current output target: device, Chromecast or set-top box.
 * When the downloaded asset is reported not found, the image switches and the action opens a
 * re-download confirmation dialog instead of starting playback.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.card.buttons.impl.CardPlayButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToValue;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

/**
 * DynamicUI PlayButton used by a Show Card to provide Action and UI
 */
public class BaseShowCardPlayButton extends CardButtonExImpl
{
    /**
     * All seven streams are assigned once in the constructor and never replaced, so subscribers of
     * a getter always observe the same stream.
     */
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<Image> image;
    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    /**
     * Build an BaseShowCardPlayButton
     *
     * @param playableInfo         Playable information to execute the Action associated to this button
     * @param isDownloadAssetNotFound   Indicates if the downloaded asset of the underlying playback session is not found
     * If the downloaded asset is not found we will show a modal with a use case to re-download the content.
     * @param isExternalStorageConnected Indicates if an external storage is present, passed to the download not found modal
     * @param mediaPlayer           MediaPlayer used to know the current target and execute the Action associated to this button
     */
    BaseShowCardPlayButton(final SCRATCHObservable<PlayableInfo> playableInfo,
                           final SCRATCHObservable<Boolean> isDownloadAssetNotFound,
                           final SCRATCHObservable<Boolean> isExternalStorageConnected,
                           final MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                           final MediaPlayer mediaPlayer,
                           final MetaUserInterfaceService metaUserInterfaceService)
    {
        // The external storage input is registered under the name "hasExternalStorage", which
        // differs from its parameter name.
        addInputDebug("playableInfo", playableInfo);
        addInputDebug("isDownloadAssetNotFound", isDownloadAssetNotFound);
        addInputDebug("hasExternalStorage", isExternalStorageConnected);
        // distinctUntilChanged keeps a repeated emission of the same output target from mapping
        // again. The label stream below applies it the same way.
        automationId = mediaPlayer.outputTarget().distinctUntilChanged().compose(new OutputTargetAutomationIdMapper());
        // switchMap is needed because a device target's description depends on its own
        // destinationScreen stream. When the target changes, the description follows only the
        // newest target's inner stream.
        accessibleDescription = mediaPlayer.outputTarget().distinctUntilChanged().switchMap(new OutputTargetAccessibilityDescriptionMapper());
        // The button is visible exactly when the playable info resolves to a non-null Playable.
        // The same null Playable also makes the primary action a no-op.
        isVisible = playableInfo.compose(PlayableInfoTransformers.asPlayable()).map(SCRATCHMappers.isNotNull());
        isEnabled = playableInfo.compose(PlayableInfoTransformers.isEnabled());

        // The second value is a constant PLAY_ON_DEVICE image, so the only changing input is the
        // not-found flag, and that flag alone picks between the two images.
        image = new SCRATCHObservableCombinePair<>(isDownloadAssetNotFound, SCRATCHObservables.just(Image.PLAY_ON_DEVICE)).map(new ImageMapper());
        label = mediaPlayer.outputTarget().distinctUntilChanged().compose(new OutputTargetLabelMapper());
        // The action is rebuilt whenever the playable, the not-found flag or the storage flag
        // changes, so executing it always reflects the latest combination.
        primaryAction = new SCRATCHObservableCombineTriple<>(playableInfo.compose(PlayableInfoTransformers.asPlayable()),
                                                         isDownloadAssetNotFound,
                                                         isExternalStorageConnected)
            .map(new PlayableToMetaActionMapper(mediaPlayer, metaUserInterfaceService, metaConfirmationDialogFactory));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Maps the latest playable and the two flags to the button's action, checked in order: no
     * playable, then asset not found, then normal playback.
     */
    private static class PlayableToMetaActionMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Playable, Boolean, Boolean>, MetaAction<Boolean>>
    {
        private final MediaPlayer mediaPlayer;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        PlayableToMetaActionMapper(final MediaPlayer mediaPlayer, final MetaUserInterfaceService metaUserInterfaceService, final MetaConfirmationDialogFactory metaConfirmationDialogFactory)
        {
            this.mediaPlayer = mediaPlayer;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        public MetaAction<Boolean> apply(final SCRATCHObservableCombineTriple.TripleValue<Playable, Boolean, Boolean> playableBooleanBooleanTripleValue)
        {
            Playable aPlayable = playableBooleanBooleanTripleValue.first();
            boolean isDownloadAssetNotFound = playableBooleanBooleanTripleValue.second();
            boolean hasExternalStorage = playableBooleanBooleanTripleValue.third();

            // A null Playable yields the shared no-op action, matching the hidden state from
            // isVisible.
            if (aPlayable == null)
            {
                return MetaAction.BooleanNone.sharedInstance();
            }

            // The not-found flag takes precedence over playback, so a missing download never
            // starts the player.
            if (isDownloadAssetNotFound)
            {
                return new DownloadNotFoundAction(hasExternalStorage, metaUserInterfaceService, metaConfirmationDialogFactory);
            }
            else
            {
                return new CardPlayButton.PlayAction(aPlayable, mediaPlayer);
            }
        }
    }

    /**
     * Action that shows the download-not-found confirmation dialog, built with the storage flag
     * captured when the action was created.
     */
    static class DownloadNotFoundAction implements MetaAction<Boolean>
    {
        private final boolean hasExternalStorage;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        DownloadNotFoundAction(final boolean hasExternalStorage, final MetaUserInterfaceService metaUserInterfaceService, final MetaConfirmationDialogFactory metaConfirmationDialogFactory)
        {
            this.hasExternalStorage = hasExternalStorage;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // The dialog is only requested, not awaited, so the returned promise resolves to true
            // at once whatever the user later chooses.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newDownloadNotFoundConfirmationDialog(hasExternalStorage));
            return SCRATCHPromise.resolved(true);
        }
    }

    /**
     * Replaces the incoming image with DOWNLOAD_NOT_FOUND_ON_DEVICE when the flag is true, and
     * otherwise passes the paired image through.
     */
    private static class ImageMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Image>, Image>
    {
        public ImageMapper()
        {
        }

        @Override
        public Image apply(final SCRATCHObservableCombinePair.PairValue<Boolean, Image> booleanImagePairValue)
        {
            boolean isDownloadAssetNotFound = booleanImagePairValue.first();
            Image image = booleanImagePairValue.second();
            return isDownloadAssetNotFound ? Image.DOWNLOAD_NOT_FOUND_ON_DEVICE : image;
        }
    }

    /**
     * Unlike the label and automation id mappers, this one returns a stream, because a device
     * target's text can change while the target itself stays the same.
     */
    private static class OutputTargetAccessibilityDescriptionMapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<String>>
    {
        @Override
        public SCRATCHObservable<String> apply(final MediaOutputTarget mediaOutputTarget)
        {
            if (mediaOutputTarget instanceof DeviceOutputTarget)
            {
                return valueForDevice((DeviceOutputTarget) mediaOutputTarget);
            }
            else if (mediaOutputTarget instanceof ChromeCastOutputTarget)
            {
                return valueForChromecast();
            }
            else if (mediaOutputTarget instanceof StbOutputTarget)
            {
                return valueForStb();
            }
            else
            {
                // Any output target outside the three handled types raises a RuntimeException
                // instead of producing a description.
                throw new RuntimeException();
            }
        }

        private SCRATCHObservable<String> valueForDevice(final DeviceOutputTarget deviceOutputTarget)
        {
            return deviceOutputTarget.destinationScreen().map(new SCRATCHFunction<DeviceOutputTargetDestinationScreen, String>()
            {
                @Override
                public String apply(final DeviceOutputTargetDestinationScreen deviceOutputTargetDestinationScreen)
                {
                    // EXTERNAL_PLAYING and EXTERNAL_STANDBY both give the AirPlay description, and
                    // every other destination screen falls back to the on-device description.
                    switch (deviceOutputTargetDestinationScreen)
                    {
                        case EXTERNAL_PLAYING:
                        case EXTERNAL_STANDBY:
                            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_AIRPLAY.get();
                        default:
                            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_DEVICE.get();
                    }
                }
            });
        }

        private SCRATCHObservable<String> valueForChromecast()
        {
            return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_CHROMECAST.get());
        }

        private SCRATCHObservable<String> valueForStb()
        {
            return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_STB.get());
        }
    }

    /**
     * Supplies a fixed automation id for each output target kind, with dispatch by target type
     * left to the MapOutputTargetToValue base.
     */
    private static class OutputTargetAutomationIdMapper extends MapOutputTargetToValue<AutomationId>
    {
        @Override
        public AutomationId valueForDevice(final DeviceOutputTarget deviceOutputTarget)
        {
            return AutomationId.CARD_BUTTON_PLAY_ON_DEVICE;
        }

        @Override
        public AutomationId valueForChromecast(final ChromeCastOutputTarget mediaOutputTarget)
        {
            return AutomationId.CARD_BUTTON_PLAY_ON_CHROMECAST;
        }

        @Override
        public AutomationId valueForStb(final StbOutputTarget stbOutputTarget)
        {
            return AutomationId.CARD_BUTTON_PLAY_ON_STB;
        }
    }

    /**
     * Supplies the localized label for each output target kind. A set-top box target gets the TV
     * label and a Chromecast target gets the cast label.
     */
    private static class OutputTargetLabelMapper extends MapOutputTargetToValue<String>
    {
        @Override
        public String valueForDevice(final DeviceOutputTarget mediaOutputTarget)
        {
            return CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get();
        }

        @Override
        public String valueForChromecast(final ChromeCastOutputTarget mediaOutputTarget)
        {
            return CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_CAST_LABEL.get();
        }

        @Override
        public String valueForStb(final StbOutputTarget mediaOutputTarget)
        {
            return CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_TV_LABEL.get();
        }
    }
}
