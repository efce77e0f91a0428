/*
 * Reduces a stream of Downloadable state data to the live status of the wrapped asset, through one
 * shared transformer from asDownloadStatus().
 */
package ca.evtara.fiberemote.core.downloadandgo;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class DownloadableTransformers {

    public static <T extends DownloadAsset> SCRATCHObservableTransformer<SCRATCHStateData<Downloadable<T>>, DownloadAsset.DownloadStatus> asDownloadStatus() {
        return AsDownloadStatusTransformer.sharedInstance();
    }

    private static final class AsDownloadStatusTransformer<T extends DownloadAsset> implements SCRATCHObservableTransformer<SCRATCHStateData<Downloadable<T>>, DownloadAsset.DownloadStatus> {
        private static final AsDownloadStatusTransformer sharedInstance = new AsDownloadStatusTransformer();

        private AsDownloadStatusTransformer() {
        }

        @Override
        public SCRATCHObservable<DownloadAsset.DownloadStatus> apply(SCRATCHObservable<SCRATCHStateData<Downloadable<T>>> downloadableStateDataSCRATCHObservable) {
            // switchMap follows only the latest Downloadable, so when a new one arrives the
            // previous asset's status stream is dropped and its later statuses no longer leak
            // through.
            return downloadableStateDataSCRATCHObservable.switchMap(new SCRATCHFunction<SCRATCHStateData<Downloadable<T>>, SCRATCHObservable<DownloadAsset.DownloadStatus>>() {
                @Override
                public SCRATCHObservable<DownloadAsset.DownloadStatus> apply(SCRATCHStateData<Downloadable<T>> downloadableStateData) {
                    // Non-success state data, or success with null data, collapses to NONE, so
                    // loading and error states read as no download; a failed lookup therefore
                    // gives NONE rather than the last status seen.
                    return (downloadableStateData.isSuccess() && downloadableStateData.getData() != null) ?
                            downloadableStateData.getData().downloadAsset().status() :
                            SCRATCHObservables.just(DownloadAsset.DownloadStatus.NONE);
                }
            }).distinctUntilChanged().setName("getDownloadAssetStatus");
        }

        public static <T extends DownloadAsset> SCRATCHObservableTransformer<SCRATCHStateData<Downloadable<T>>, DownloadAsset.DownloadStatus> sharedInstance() {
            return sharedInstance;
        }
    }
}
