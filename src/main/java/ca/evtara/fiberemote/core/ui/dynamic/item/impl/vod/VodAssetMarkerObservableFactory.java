/*
 * Combines three state-data streams, download status, transaction status and static markers, into
 * one Marker for a VOD asset. create registers the three streams with a combine-latest builder and
 * keeps the typed keys. It maps every combined array through Mapper, and distinctUntilChanged
 * drops consecutive equal markers. Mapper applies a fixed priority: NONE while any input is
 * pending, then download state, then transaction state, then a PRE_ORDER static marker, else NONE.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public final class VodAssetMarkerObservableFactory {

    public static SCRATCHObservable<Marker> create(SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatusObservable,
                                                   SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatusObservable,
                                                   SCRATCHObservable<SCRATCHStateData<List<Marker>>> staticMarkersObservable) {

        // Each addObservable call returns a typed key that later reads that stream's value from
        // the combined Object[], so Mapper never depends on array positions directly.
        SCRATCHObservableCombineLatest.Builder observableCombineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatusKey = observableCombineLatestBuilder.addObservable(downloadStatusObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<TransactionStatus>> transactionStatusKey = observableCombineLatestBuilder.addObservable(transactionStatusObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<Marker>>> staticMarkersKey = observableCombineLatestBuilder.addObservable(staticMarkersObservable);

        // distinctUntilChanged stops redundant emissions, for example when a download progresses
        // from one non-marker status to another and the result stays NONE.
        return observableCombineLatestBuilder.build()
                .map(new Mapper(downloadStatusKey, transactionStatusKey, staticMarkersKey))
                .distinctUntilChanged();
    }

    /**
     * Holds the three keys so apply can read each input with its proper type.
     */
    private static class Mapper implements SCRATCHFunction<Object[], Marker>, Serializable {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatusKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<TransactionStatus>> transactionStatusKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<Marker>>> staticMarkersKey;

        Mapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatusKey,
               SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<TransactionStatus>> transactionStatusKey,
               SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<Marker>>> staticMarkersKey) {
            this.downloadStatusKey = downloadStatusKey;
            this.transactionStatusKey = transactionStatusKey;
            this.staticMarkersKey = staticMarkersKey;
        }

        @Override
        public Marker apply(Object[] input) {
            SCRATCHStateData<DownloadAsset.DownloadStatus> downloadStatusData = downloadStatusKey.getFromArray(input);
            SCRATCHStateData<TransactionStatus> transactionStatusData = transactionStatusKey.getFromArray(input);
            SCRATCHStateData<List<Marker>> staticMarkersData = staticMarkersKey.getFromArray(input);

            // Any pending input yields NONE, even if another input already has a winning value.
            // For example, DOWNLOADED with a pending transaction shows no marker until the
            // transaction status resolves.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(downloadStatusData, transactionStatusData, staticMarkersData)) {
                return Marker.NONE;
            }

            // Download data that isn't a success, such as an error, is skipped and the transaction
            // status is checked next.
            if (downloadStatusData.isSuccess()) {
                DownloadAsset.DownloadStatus downloadStatus = downloadStatusData.getNonNullData();
                // License renewal states are shown as expired, the same as the two expired states.
                // For example, DOWNLOADED together with RENTED gives DOWNLOADED, because download
                // is checked first.
                if (downloadStatus == DownloadAsset.DownloadStatus.EXPIRED ||
                        downloadStatus == DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED ||
                        downloadStatus == DownloadAsset.DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA ||
                        downloadStatus == DownloadAsset.DownloadStatus.RENEWING_LICENSE) {

                    return Marker.DOWNLOAD_EXPIRED;

                } else if (downloadStatus == DownloadAsset.DownloadStatus.DOWNLOADED) {
                    return Marker.DOWNLOADED;
                }
            }

            // Reached when the download status is not a success or matched none of the listed
            // statuses. Other transaction statuses fall through to the static markers.
            if (transactionStatusData.isSuccess()) {
                TransactionStatus transactionStatus = transactionStatusData.getNonNullData();
                if (transactionStatus == TransactionStatus.OWNED) {
                    return Marker.OWNED;
                } else if (transactionStatus == TransactionStatus.RENTED) {
                    return Marker.RENTAL;
                } else if (transactionStatus == TransactionStatus.PRE_ORDERED) {
                    return Marker.PRE_ORDERED;
                }
            }

            // Only PRE_ORDER is looked for in the static list; any other marker in it is ignored
            // and leads to NONE.
            if (staticMarkersData.isSuccess()) {
                List<Marker> staticMarkers = staticMarkersData.getNonNullData();
                if (staticMarkers.contains(Marker.PRE_ORDER)) {
                    return Marker.PRE_ORDER;
                }
            }

            return Marker.NONE;
        }

    }

}
