/*
 * Declares the storage service for download-asset meta info and VOD checkouts. Single-asset
 * lookups take an observable asset id wrapped in state data and return an optional entry wrapped
 * in state data. Whole-collection lookups return maps keyed by asset id. Writers return promises
 * and take a subscription manager.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface DownloadAndGoStorageService extends Serializable
{
    <T extends DownloadAsset> SCRATCHOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> loadDownloadAssetsMetaInfo(Collection<T> recordingAssets);
    /**
     * The result is an optional inside state data, so an asset with no stored meta info can be
     * given as empty.
     */
    SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>>> metaInfo(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId);
    SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>>> vodAssetCheckOut(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId);
    /**
     * Each map value has its own state data, separate from the state of the map as a whole.
     */
    SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>> allMetaInfo();
    SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>>> allVodCheckouts();
    SCRATCHPromise<DownloadAssetMetaInfo> update(DownloadAssetMetaInfo value, DownloadAsset downloadAsset, SCRATCHSubscriptionManager subscriptionManager);
    /**
     * The compiler picks this overload from the argument types: VOD checkouts pair with VodAsset,
     * and meta info pairs with any DownloadAsset.
     */
    SCRATCHPromise<VodAssetCheckOut> update(VodAssetCheckOut value, VodAsset downloadAsset, SCRATCHSubscriptionManager subscriptionManager);
    SCRATCHPromise<DownloadAssetMetaInfo> cleanStartDate(DownloadAsset downloadAsset, SCRATCHSubscriptionManager subscriptionManager);
}
