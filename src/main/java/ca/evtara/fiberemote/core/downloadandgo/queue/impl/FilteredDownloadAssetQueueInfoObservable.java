/*
 * Turns a stream of queue-info maps into a stream of only those infos whose live status is in a
 * given set. Each new map goes through switchMap to FilterQueueInfoMap, which combines the status
 * observables of every info in that map. Every combined status array is then handed, on the
 * download execution queue, to Mapper, which keeps the matching infos. A new map replaces the
 * previous inner stream, so status changes of infos no longer in the map are no longer followed.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Creates an observable of the queue infos from a map of queue info.<br>
 * Only the queue infos whose current status is in the given statuses are emitted.
 */
public final class FilteredDownloadAssetQueueInfoObservable {

    public static SCRATCHObservable<Collection<DownloadAssetQueueInfo>> from(
                            SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> infoMapObservable,
                            Collection<DownloadAssetQueueInfo.Status> statuses,
                            SCRATCHExecutionQueue downloadAndGoExecutionQueue) {
        return infoMapObservable.switchMap(new FilterQueueInfoMap(statuses, downloadAndGoExecutionQueue));
    }


    private static class FilterQueueInfoMap implements SCRATCHFunction<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>,
                                                                    SCRATCHObservable<Collection<DownloadAssetQueueInfo>>> {

        private final Collection<DownloadAssetQueueInfo.Status> filter;
        private final SCRATCHExecutionQueue downloadAndGoQueue;

        private FilterQueueInfoMap(Collection<DownloadAssetQueueInfo.Status> filter,
                                   SCRATCHExecutionQueue downloadAndGoQueue) {
            this.filter = filter;
            this.downloadAndGoQueue = downloadAndGoQueue;
        }

        @Override
        public SCRATCHObservable<Collection<DownloadAssetQueueInfo>> apply(Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> map) {
            // The values are copied into a single list. Statuses are added to the builder in this
            // list's order and Mapper walks the same list, so array slot i always belongs to the
            // i-th info.
            final Collection<DownloadAssetQueueInfo> downloadAssetQueueInfos = new ArrayList<>(map.values());
            final SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
            for (final DownloadAssetQueueInfo queueInfo : downloadAssetQueueInfos) {
                builder.addObservable(queueInfo.status());
            }

            // A status change of any info reruns the filter over the whole list on the download
            // execution queue.
            return builder.build().observeOn(downloadAndGoQueue)
                    .map(new Mapper(downloadAssetQueueInfos, filter));
        }

        private static class Mapper implements SCRATCHFunction<Object[], Collection<DownloadAssetQueueInfo>> {

            private final Collection<DownloadAssetQueueInfo> queueInfoCollection;
            private final Collection<DownloadAssetQueueInfo.Status> filter;

            private Mapper(Collection<DownloadAssetQueueInfo> queueInfoCollection, Collection<DownloadAssetQueueInfo.Status> filter) {
                this.queueInfoCollection = queueInfoCollection;
                this.filter = filter;
            }

            @Override
            public Collection<DownloadAssetQueueInfo> apply(Object[] statuses) {
                // Sized for the case where every info passes.
                final List<DownloadAssetQueueInfo> filteredAssets = new ArrayList<>(queueInfoCollection.size());
                int index = 0;

                for(final DownloadAssetQueueInfo queueInfo : queueInfoCollection) {
                    final DownloadAssetQueueInfo.Status status = (DownloadAssetQueueInfo.Status) statuses[index];

                    if (filter.contains(status)) {
                        filteredAssets.add(queueInfo);
                    }

                    // index advances for every info, matched or not, to stay aligned with
                    // statuses. If the first info's status is outside the filter and the second's
                    // is inside, only the second info is returned.
                    index++;
                }

                return filteredAssets;
            }
        }
    }
}
