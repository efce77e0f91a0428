/*
 * Builds the collapsed mobile player's state from the media player's output target stream. The
 * constructor derives a page placeholder stream and media information for the layout, and combines
 * placeholder visibility with the video player state to drive the activity indicator. The expand
 * action is reached only through the layout, and each run reads the current output target and
 * picks an expand path for that kind of target. Instances come only from createNewInstance.
 */
package ca.evtara.fiberemote.core.media.player.decorator.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.impl.ShouldShowActivityIndicatorObservable;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MobileCollapsedMediaPlayerDecoratorImpl extends SCRATCHAttachableMultipleTimes implements MobileCollapsedMediaPlayerDecorator {
    private final SCRATCHObservable<PagePlaceholder> pagePlaceholder;
    private final MetaAction<Boolean> expandAction;
    private final SCRATCHObservable<Boolean> showActivityIndicator;
    private final Layout layout;

    /**
     * All derived streams start from the one outputTarget() observable, so a change of output
     * target updates the placeholder, the media information and the activity indicator together.
     */
    private MobileCollapsedMediaPlayerDecoratorImpl(MediaPlayer mediaPlayer, MediaInformationDecoratorFactory decoratorFactory) {
        SCRATCHObservable<MediaOutputTarget> mediaOutputTarget = mediaPlayer.outputTarget();
        // This visibility stream is used only as the second input to the activity indicator.
        SCRATCHObservable<Boolean> isPagePlaceholderVisible = mediaOutputTarget.compose(MediaOutputTargetTransformers.asIsPagePlaceholderVisible())
                .distinctUntilChanged().share();
        // This class never reads the placeholder stream itself; it hands it to the layout, which
        // swaps in a placeholder decorator while one is visible.
        pagePlaceholder = mediaOutputTarget.compose(MediaOutputTargetTransformers.asPagePlaceholder()).share();
        expandAction = new ExpandAction(mediaOutputTarget, mediaPlayer);

        SCRATCHObservable<MediaInformationDecorator> mediaInformationDecorator = decoratorFactory.from(mediaOutputTarget);
        layout = new MobileCollapsedMediaPlayerDecoratorImpl_Layout(mediaInformationDecorator, pagePlaceholder, expandAction);
        showActivityIndicator = ShouldShowActivityIndicatorObservable
                .from(mediaOutputTarget.compose(MediaOutputTargetTransformers.asVideoPlayerState()), isPagePlaceholderVisible);
    }

    /**
     * The constructor is private, so this is the only way to get an instance; it wires in the
     * media player and decorator factory that the application provides.
     */
    public static MobileCollapsedMediaPlayerDecorator createNewInstance(ApplicationServiceFactory applicationServiceFactory) {
        return new MobileCollapsedMediaPlayerDecoratorImpl(
                applicationServiceFactory.provideMediaPlayer(),
                applicationServiceFactory.provideMediaInformationDecoratorFactory());
    }

    @Override
    public Layout layout() {
        return layout;
    }

    @Override
    public SCRATCHObservable<Boolean> showActivityIndicator() {
        return showActivityIndicator;
    }

    private static class ExpandAction implements MetaAction<Boolean> {
        private final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget;
        private final MediaPlayer mediaPlayer;

        private ExpandAction(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayer mediaPlayer) {
            this.mediaOutputTarget = mediaOutputTarget;
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            return mediaOutputTarget.compose(new ForMediaOutputTarget(mediaPlayer))
                    .convert(SCRATCHPromise.<Boolean>fromFirst());
        }

        /**
         * Device and Chromecast targets expand the player directly, while a set-top box may need
         * powering on first.
         */
        private static class ForMediaOutputTarget extends MapOutputTargetToObservable<Boolean> {
            private final MediaPlayer mediaPlayer;

            private ForMediaOutputTarget(MediaPlayer mediaPlayer) {
                this.mediaPlayer = mediaPlayer;
            }

            @Override
            public SCRATCHObservable<Boolean> observableForDevice(DeviceOutputTarget mediaOutputTarget) {
                return mediaPlayer.expand();
            }

            @Override
            public SCRATCHObservable<Boolean> observableForChromecast(ChromeCastOutputTarget mediaOutputTarget) {
                return mediaPlayer.expand();
            }

            @Override
            public SCRATCHObservable<Boolean> observableForStb(StbOutputTarget stbOutputTarget) {
                // Only the first result counts, so a later change in power does not expand again.
                // Example: the box is off, isPoweredOn gives false, powerOn resolves true and the
                // player expands; if powerOn resolves false, the result is false.
                return stbOutputTarget.isPoweredOn()
                        .switchMap(new ForStb(mediaPlayer, stbOutputTarget))
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }

            private static class ForStb implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>> {
                private final MediaPlayer mediaPlayer;
                private final StbOutputTarget stbOutputTarget;

                private ForStb(MediaPlayer mediaPlayer, StbOutputTarget stbOutputTarget) {
                    this.mediaPlayer = mediaPlayer;
                    this.stbOutputTarget = stbOutputTarget;
                }

                @Override
                public SCRATCHObservable<Boolean> apply(Boolean value) {
                    // The box is already powered, so the player expands without touching its
                    // power.
                    if (value) {
                        return mediaPlayer.expand();
                    }
                    // Otherwise the box is powered on first, and the expand waits for the power-on
                    // result.
                    return stbOutputTarget.powerOn().convert(SCRATCHPromise.<Boolean>fromFirst())
                            .onSuccessReturn(new ExpandMediaPlayer(mediaPlayer));
                }

                private static class ExpandMediaPlayer implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>> {
                    private final MediaPlayer mediaPlayer;

                    private ExpandMediaPlayer(MediaPlayer mediaPlayer) {
                        this.mediaPlayer = mediaPlayer;
                    }

                    @Override
                    public SCRATCHPromise<Boolean> apply(Boolean value) {
                        // A false power-on result resolves to false without expanding, and
                        // execute() reports that false.
                        return value ? mediaPlayer.expand() : SCRATCHPromise.resolved(false);
                    }
                }
            }
        }
    }
}
