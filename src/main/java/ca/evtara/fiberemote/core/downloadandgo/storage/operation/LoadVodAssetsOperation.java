/*
 * Provides the VOD version of loading stored download assets. The base operation receives the DTO
 * list storage and the builder factory. This subclass adds only the conversion step. It turns each
 * VodAssetDTO into an observable VodAsset and joins those observables into a single observable
 * list.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.List;

public class LoadVodAssetsOperation extends LoadDownloadAssetsOperation<VodAssetDTOList, VodAsset>
{
    public LoadVodAssetsOperation(SCRATCHOperationQueue operationQueue,
                                  SCRATCHDispatchQueue callbackQueue,
                                  DownloadAssetDTOListStorage<VodAssetDTOList> downloadAssetDTOList,
                                  DownloadAssetBuilderFactory downloadAssetBuilderFactory)
    {
        super(operationQueue, callbackQueue, downloadAssetDTOList, downloadAssetBuilderFactory);
    }

    /**
     * Builds one observable for each stored DTO, in the order vodAssetDTOs() returns them, and
     * passes the whole list to combine. For example, a list with three DTOs gives three
     * observables, which are joined into one observable of a list of VodAsset.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected SCRATCHObservable<List<VodAsset>> convertDTOToDownloadAssets(VodAssetDTOList downloadAssetsDTOList)
    {
        List<SCRATCHObservable<VodAsset>> observables = new ArrayList<SCRATCHObservable<VodAsset>>();
        for (VodAssetDTO vodAssetDTO : downloadAssetsDTOList.vodAssetDTOs())
        {
            // The builder factory is the field inherited from the base operation. Each DTO yields
            // an observable, not a ready VodAsset.
            observables.add(downloadAssetBuilderFactory.buildDownloadAsset(vodAssetDTO));
        }
        return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(observables);
    }
}
