package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collection;
import java.util.Set;

/**
 * Each query keeps only assets whose download status is in the given set, so an empty set always
 * yields an empty collection. Results are wrapped in state data, so loading and failure states
 * reach subscribers. The VOD and recording queries return the same kind of selection as the
 * download asset queries, limited to that asset type.
 */
public interface DownloadAssetObservableFactory {
    /**
     * Return all assets that has a download status in {@param acceptedDownloadStatuses} for the current tv account
     * @param acceptedDownloadStatuses Statuses accepted to be return in the collection
     */
    SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsForCurrentTvAccount(Set<DownloadAsset.DownloadStatus> acceptedDownloadStatuses);

    /**
     * Return all assets that has a download status in {@param acceptedDownloadStatuses} for all tv accounts
     * @param acceptedDownloadStatuses Statuses accepted to be return in the collection
     */
    SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsForAllTvAccounts(Set<DownloadAsset.DownloadStatus> acceptedDownloadStatuses);

    /**
     * Return all assets that has a download status in {@param acceptedDownloadStatuses} for the current tv account and are VodAsset
     * @param acceptedDownloadStatuses Statuses accepted to be return in the collection
     */
    SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssetsForCurrentTvAccount(Set<DownloadAsset.DownloadStatus> acceptedDownloadStatuses);

    /**
     * Return all assets that has a download status in {@param acceptedDownloadStatuses} for all tv accounts and are VodAsset
     * @param acceptedDownloadStatuses Statuses accepted to be return in the collection
     */
    SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssetsForAllTvAccounts(Set<DownloadAsset.DownloadStatus> acceptedDownloadStatuses);

    /**
     * Return all assets that has a download status in {@param acceptedDownloadStatuses} for the current tv account and are RecordingAsset
     * @param acceptedDownloadStatuses Statuses accepted to be return in the collection
     */
    SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsForCurrentTvAccount(Set<DownloadAsset.DownloadStatus> acceptedDownloadStatuses);

    /**
     * Plain count with no state wrapper, so subscribers never see a loading or error state from
     * this observable.
     */
    SCRATCHObservable<Integer> downloadedAssetsCountForCurrentTvAccount();
}
