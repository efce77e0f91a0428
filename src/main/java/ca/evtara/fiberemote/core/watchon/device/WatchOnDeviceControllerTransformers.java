/*
 * Adapts a stream of optional WatchOnDeviceController values into three derived streams: a page
 * placeholder, the state of a playback info provider, and an optional playback session
 * configuration bundle. Each adapter uses switchMap, so output always comes from the stream of the
 * most recently emitted controller. When no controller is present, each adapter emits one fallback
 * value instead: the shared NoPagePlaceHolder, a pending state, or an empty optional. The adapters
 * keep no state, so one instance of each lives in a static field and is returned by the static
 * accessors.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class WatchOnDeviceControllerTransformers {

    /**
     * None of the three transformers has fields, so one instance of each is created with the class
     * and every accessor call returns that same object to all callers.
     */
    private static final PagePlaceholderTransformer PAGE_PLACEHOLDER_TRANSFORMER = new PagePlaceholderTransformer();
    private static final PlaybackSessionConfigurationBundleTransformer PLAYBACK_SESSION_CONFIGURATION_BUNDLE_TRANSFORMER = new PlaybackSessionConfigurationBundleTransformer();
    private static final PlaybackInfoProviderTransformer PLAYBACK_INFO_PROVIDER_TRANSFORMER = new PlaybackInfoProviderTransformer();

    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, PagePlaceholder> asPagePlaceholder() {
        return PAGE_PLACEHOLDER_TRANSFORMER;
    }

    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, SCRATCHStateData<PlaybackInfoProvider>> asPlaybackInfoProvider() {
        return PLAYBACK_INFO_PROVIDER_TRANSFORMER;
    }

    public static SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, SCRATCHOptional<PlaybackSessionConfigurationBundle>> asPlaybackSessionConfigurationBundle() {
        return PLAYBACK_SESSION_CONFIGURATION_BUNDLE_TRANSFORMER;
    }

    private static class PagePlaceholderTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, PagePlaceholder> {

        @Override
        public SCRATCHObservable<PagePlaceholder> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> upstream) {
            // switchMap follows only the placeholder stream of the latest upstream value. Once
            // upstream emits another controller or an empty optional, placeholders from the
            // earlier controller stop being forwarded.
            return upstream.switchMap(new SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<PagePlaceholder>>() {
                @Override
                public SCRATCHObservable<PagePlaceholder> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                    // With no controller, one NoPagePlaceHolder is emitted.
                    return watchOnDeviceController.isPresent() ? watchOnDeviceController.get().pagePlaceholder() : SCRATCHObservables.just(NoPagePlaceHolder.sharedInstance());
                }
            });
        }
    }

    private static class PlaybackInfoProviderTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, SCRATCHStateData<PlaybackInfoProvider>> {

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> upstream) {
            // The switching rule is the same as for placeholders: only the newest controller's
            // provider stream is followed.
            return upstream.switchMap(new SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>>>() {
                @Override
                public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                    // Without a controller, the result is a single pending state rather than no
                    // emission at all, so subscribers see the provider as not yet available.
                    return watchOnDeviceController.isPresent() ? watchOnDeviceController.get().playbackInfoProviderUsedOnlyByDeviceOutputTarget() : SCRATCHObservables.just(SCRATCHStateData.<PlaybackInfoProvider>createPending());
                }
            });
        }
    }

    private static class PlaybackSessionConfigurationBundleTransformer implements SCRATCHObservableTransformer<SCRATCHOptional<WatchOnDeviceController>, SCRATCHOptional<PlaybackSessionConfigurationBundle>> {

        @Override
        public SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> apply(SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> upstream) {
            return upstream.switchMap(new SCRATCHFunction<SCRATCHOptional<WatchOnDeviceController>, SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>>>() {
                @Override
                public SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> apply(SCRATCHOptional<WatchOnDeviceController> watchOnDeviceController) {
                    // Without a controller, one empty optional is emitted, so subscribers still
                    // receive a value after the controller goes away.
                    return watchOnDeviceController.isPresent() ? watchOnDeviceController.get().playbackSessionConfigurationBundle() : SCRATCHObservables.just(SCRATCHOptional.<PlaybackSessionConfigurationBundle>empty());
                }
            });
        }
    }
}
