/*
 * Supplies reusable transformers that turn a stream of optional watch-on device controllers into
 * streams of its playback state. These are whether external playback is active, the
 * picture-in-picture provider, and whether picture-in-picture is possible or active. Each
 * transformer is a singleton that switchMaps onto the matching observable of the present
 * controller. An absent controller falls back to a constant: false for the three flags and
 * PictureInPictureProvider.NONE for the provider.
 */
package ca.evtara.fiberemote.core.media.transfomers;

import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider.PictureInPictureProvider;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class MediaPlayerTransformers {

    /**
     * Returns the same shared instance on every call. The transformer keeps no fields, so one
     * instance can serve many pipelines.
     */
    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> asIsExternalPlaybackActive() {
        return AsIsExternalPlaybackActiveTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, PictureInPictureProvider> asPictureInPictureProvider() {
        return AsPictureInPictureProviderTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> asIsPictureInPicturePossible() {
        return AsIsPictureInPicturePossibleTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> asIsPictureInPictureActive() {
        return AsIsPictureInPictureActiveTransformer.sharedInstance();
    }


    /**
     * Every apply builds a new field-less Mapper, so sharing one transformer instance between
     * pipelines leaves no state behind between calls.
     */
    private static final class AsIsExternalPlaybackActiveTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> {

        /**
         * Created when the class is initialised and handed out by sharedInstance.
         */
        private static final AsIsExternalPlaybackActiveTransformer SHARED_INSTANCE = new AsIsExternalPlaybackActiveTransformer();
        
        /**
         * The public constructor still allows extra instances, and they behave the same as the
         * shared one.
         */
        public AsIsExternalPlaybackActiveTransformer() {
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> input) {
            // switchMap ties the output to the latest optional, so the observable followed belongs
            // to the controller from the most recent emission.
            return input.switchMap(new Mapper());
        }

        public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> sharedInstance() {
            return SHARED_INSTANCE;
        }

        private static class Mapper implements SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<Boolean>> {
            
            @Override
            public SCRATCHObservable<Boolean> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                // With a controller present, the output follows that controller's own observable.
                // With none present, a constant false is emitted instead.
                if (watchOnDeviceController.isPresent()) {
                    return watchOnDeviceController.get().isExternalPlaybackActive();
                } else {
                    return SCRATCHObservables.justFalse();
                }
            }
        }
    }

    /**
     * Same shape as the external-playback transformer, but it yields a provider instead of a flag.
     */
    private static final class AsPictureInPictureProviderTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, PictureInPictureProvider> {

        private static final AsPictureInPictureProviderTransformer SHARED_INSTANCE = new AsPictureInPictureProviderTransformer();

        public AsPictureInPictureProviderTransformer() {
        }

        @Override
        public SCRATCHObservable<PictureInPictureProvider> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> input) {
            return input.switchMap(new Mapper());
        }

        public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, PictureInPictureProvider> sharedInstance() {
            return SHARED_INSTANCE;
        }

        private static class Mapper implements SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<PictureInPictureProvider>> {

            @Override
            public SCRATCHObservable<PictureInPictureProvider> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                if (watchOnDeviceController.isPresent()) {
                    return watchOnDeviceController.get().pictureInPictureProvider();
                } else {
                    // An absent controller maps to the NONE provider, so downstream code always
                    // receives a provider value.
                    return SCRATCHObservables.just(PictureInPictureProvider.NONE);
                }
            }
        }
    }

    /**
     * Defaults to false with no controller, so picture-in-picture is reported as not possible
     * until a controller is present.
     */
    private static final class AsIsPictureInPicturePossibleTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> {

        private static final AsIsPictureInPicturePossibleTransformer SHARED_INSTANCE = new AsIsPictureInPicturePossibleTransformer();

        public AsIsPictureInPicturePossibleTransformer() {
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> input) {
            return input.switchMap(new Mapper());
        }

        public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> sharedInstance() {
            return SHARED_INSTANCE;
        }

        private static class Mapper implements SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<Boolean>> {

            @Override
            public SCRATCHObservable<Boolean> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                if (watchOnDeviceController.isPresent()) {
                    return watchOnDeviceController.get().isPictureInPicturePossible();
                } else {
                    return SCRATCHObservables.justFalse();
                }
            }
        }
    }

    /**
     * Differs from the possible-flag transformer only in which controller observable it reads.
     */
    private static final class AsIsPictureInPictureActiveTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> {

        private static final AsIsPictureInPictureActiveTransformer SHARED_INSTANCE = new AsIsPictureInPictureActiveTransformer();

        public AsIsPictureInPictureActiveTransformer() {
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> input) {
            return input.switchMap(new Mapper());
        }

        public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, Boolean> sharedInstance() {
            return SHARED_INSTANCE;
        }

        private static class Mapper implements SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<Boolean>> {

            @Override
            public SCRATCHObservable<Boolean> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                if (watchOnDeviceController.isPresent()) {
                    return watchOnDeviceController.get().isPictureInPictureActive();
                } else {
                    return SCRATCHObservables.justFalse();
                }
            }
        }
    }
}
