/*
 * Builds an observable that says which background image to show behind expanded playback. When
 * shouldBlankImage is true the image is blank. Otherwise it follows the current output target,
 * which can be a device, a Chromecast or an STB. For a device, artwork appears only while a
 * controller is present and external playback is active. For a Chromecast it always appears, and
 * for an STB only while the box is powered on. For the current media, the factory's artworks
 * supply a background sized to the given width and height, and the result is blank whenever no
 * media is present. Each condition is chained with switchMap, so a change at any level picks a new
 * inner stream.
 */
package ca.evtara.fiberemote.core.watchon.device.mobile;

import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.watchon.PlayableArtworks;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactory;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class ExpandedPlaybackBackgroundImageFlow {

    /**
     * A single shared observable of ImageFlow.None, returned for every blank case so that each of
     * them emits the same value.
     */
    final static SCRATCHObservable<ImageFlow> BLANK_IMAGE_FLOW = SCRATCHObservables.just(ImageFlow.None.sharedInstance());

    public static SCRATCHObservable<ImageFlow> from(
            SCRATCHObservable<Boolean> shouldBlankImage,
            final SCRATCHObservable<MediaOutputTarget> outputTarget,
            final PlayableArtworksFactory playableArtworksFactory,
            final int width,
            final int height) {

        return shouldBlankImage.switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<ImageFlow>>() {
            @Override
            public SCRATCHObservable<ImageFlow> apply(Boolean shouldBlankImage) {
                // When blanking is requested, the output target is not observed at all.
                if (shouldBlankImage) {
                    return BLANK_IMAGE_FLOW;
                }

                // MapOutputTargetToObservable sends each target to the method for its kind:
                // device, Chromecast or STB.
                return outputTarget.compose(new MapOutputTargetToObservable<ImageFlow>() {

                    @Override
                    public SCRATCHObservable<ImageFlow> observableForDevice(final DeviceOutputTarget target) {
                        return target.watchOnDeviceController().switchMap(new SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<ImageFlow>>() {
                            @Override
                            public SCRATCHObservable<ImageFlow> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceControllerOptional) {
                                // An empty optional means no controller is available, so nothing
                                // is shown.
                                if (!watchOnDeviceControllerOptional.isPresent()) {
                                    return BLANK_IMAGE_FLOW;
                                }
                                return watchOnDeviceControllerOptional.get().isExternalPlaybackActive().switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<ImageFlow>>() {
                                    @Override
                                    public SCRATCHObservable<ImageFlow> apply(Boolean isExternalPlaybackActive) {
                                        // On a device target, artwork is shown only while external
                                        // playback is active. It falls back to blank when that
                                        // flag turns false.
                                        return isExternalPlaybackActive ? imageFlowFromMedia(target.media()) : BLANK_IMAGE_FLOW;
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public SCRATCHObservable<ImageFlow> observableForChromecast(final ChromeCastOutputTarget target) {
                        // A Chromecast target has no extra condition and always shows its media's
                        // artwork.
                        return imageFlowFromMedia(target.media());
                    }

                    @Override
                    public SCRATCHObservable<ImageFlow> observableForStb(final StbOutputTarget target) {
                        return target.isPoweredOn().switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<ImageFlow>>() {
                            @Override
                            public SCRATCHObservable<ImageFlow> apply(Boolean isPoweredOn) {
                                // An STB that is switched off shows no artwork, even if it still
                                // reports media.
                                if (!isPoweredOn) {
                                    return BLANK_IMAGE_FLOW;
                                }
                                return imageFlowFromMedia(target.media());
                            }
                        });
                    }

                    // Shared by the three target cases, so media handling is the same whichever
                    // target supplied the media.
                    final SCRATCHObservable<ImageFlow> imageFlowFromMedia(final SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable) {
                        return mediaObservable.switchMap(new SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<ImageFlow>>() {
                            @Override
                            public SCRATCHObservable<ImageFlow> apply(SCRATCHOptional<Media> media) {
                                if (!media.isPresent()) {
                                    return BLANK_IMAGE_FLOW;
                                }
                                // width and height are the values given to from(). They are
                                // captured here and used each time a new artworks value arrives.
                                return playableArtworksFactory.createFromPlayable(media.get().playable()).map(new SCRATCHFunction<PlayableArtworks, ImageFlow>() {
                                    @Override
                                    public ImageFlow apply(PlayableArtworks playableArtworks) {
                                        return ImageFlowUtils.createFromArtworkInfo(playableArtworks.getBackgroundArtworkInfo(width, height));
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
