/*
 * Declares how asset actions are produced from a VOD asset, an EPG schedule item, a program
 * schedule, a VOD asset's external subscription apps, or all providers of a VOD asset. Each method
 * returns a list of observables, and each observable emits a list of actions, so every group of
 * actions updates on its own stream.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface AssetActionFactory
{
    List<SCRATCHObservable<List<AssetAction>>> createAllAssetActionsForVodAsset(VodAsset vodAsset);

    List<SCRATCHObservable<List<AssetAction>>> createAllEpgAssetActions(EpgScheduleItem epgScheduleItem);

    List<SCRATCHObservable<List<AssetAction>>> createOpenInExternalSubscriptionAssetAction(VodAsset vodAsset, List<ExternalAppId> externalApps);

    List<SCRATCHObservable<List<AssetAction>>> createAllProvidersAssetActions(VodAsset vodAsset);

    List<SCRATCHObservable<List<AssetAction>>> createAllAssetActionsForProgramSchedule(UniversalProgramSchedule universalProgramSchedule);
}
