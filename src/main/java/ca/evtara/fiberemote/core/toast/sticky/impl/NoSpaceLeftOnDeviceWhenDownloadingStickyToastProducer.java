/*
 * Emits a sticky toast with a close button when the download collection is not empty and the queue
 * state is INACTIVE_NOT_ENOUGH_STORAGE_FREE_SPACE. In every other case it emits NoToast. The
 * paused-download state data is unwrapped to its collection before being paired with the queue
 * state. Each pair is then mapped, and distinctUntilChanged filters repeated results.
 */
package ca.evtara.fiberemote.core.toast.sticky.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.toast.impl.NoToast;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducer;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collection;

public class NoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer implements StickyToastProducer {

    /**
     * Wraps the download collection in state data. The stickyToast() pipeline unwraps it, so the
     * mapper sees only the collection.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> pausedDownloadObservable;
    private final SCRATCHObservable<DownloadAssetQueueState> downloadAssetQueueStateObservable;
    private final Toaster toaster;

    NoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer(SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> pausedDownloadObservable,
                                                          SCRATCHObservable<DownloadAssetQueueState> downloadAssetQueueStateObservable,
                                                          Toaster toaster) {
        this.pausedDownloadObservable = pausedDownloadObservable;
        this.downloadAssetQueueStateObservable = downloadAssetQueueStateObservable;
        this.toaster = toaster;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Toast>> stickyToast() {
        // compose turns the stream of SCRATCHStateData<Collection<DownloadAsset>> into a stream of
        // plain collections. It is then paired with the queue state, so the mapper sees both
        // latest values at once.
        return new SCRATCHObservableCombinePair<>(pausedDownloadObservable.compose(Transformers.stateDataSuccessValue()),
                                                  downloadAssetQueueStateObservable)
                                        .map(new Mapper(toaster))
                                        .distinctUntilChanged();
    }

    /**
     * Maps a (downloads, queue state) pair to toast state, and needs the toaster only for the
     * close button's callback.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Collection<DownloadAsset>, DownloadAssetQueueState>, SCRATCHStateData<Toast>> {

        private final Toaster toaster;

        public Mapper(Toaster toaster) {
            this.toaster = toaster;
        }

        @Override
        public SCRATCHStateData<Toast> apply(SCRATCHObservableCombinePair.PairValue<Collection<DownloadAsset>, DownloadAssetQueueState> pair) {
            Collection<DownloadAsset> downloadAssets = pair.first();
            DownloadAssetQueueState downloadAssetQueueState = pair.second();
            // Both conditions must hold. Example: an empty collection with a low-storage queue
            // state gives NoToast, as does a non-empty collection with any other queue state.
            if (!downloadAssets.isEmpty() && downloadAssetQueueState == DownloadAssetQueueState.INACTIVE_NOT_ENOUGH_STORAGE_FREE_SPACE) {
                return SCRATCHStateData.createSuccess(createNewNoStorageOnDeviceToast());
            } else {
                // Emits NoToast rather than null. The coordinator skips both the same way when
                // choosing a toast.
                return SCRATCHStateData.createSuccess(NoToast.sharedInstance());
            }
        }

        /**
         * Builds a new toast object on every matching emission. The coordinator compares toasts by
         * reference, so each new instance that reaches it is treated as a change.
         */
        private Toast createNewNoStorageOnDeviceToast() {
            MetaButtonImpl closeButton = new MetaButtonImpl().setText(CoreLocalizedStrings.TOAST_CLOSE_BUTTON_MESSAGE.get())
                    .setButtonStyle(MetaButtonStyle.NORMAL)
                    .setImage(MetaButton.Image.TOAST_CLOSE)
                    .setExecuteCallback(new HideStickyToast(toaster));
            return new CoreLocalizedStringToastImpl(CoreLocalizedStrings.STICKY_TOAST_NOT_ENOUGH_STORAGE_WHEN_DOWNLOADING, Toast.Style.STICKY, closeButton);
        }

        /**
         * Close-button callback that hides the sticky toast through the toaster, ignoring the
         * button passed in.
         */
        private static class HideStickyToast implements Executable.Callback<MetaButton> {

            private final Toaster toaster;

            public HideStickyToast(Toaster toaster) {
                this.toaster = toaster;
            }

            @Override
            public void onExecute(MetaButton context) {
                toaster.hideStickyToast();
            }
        }

    }

}
