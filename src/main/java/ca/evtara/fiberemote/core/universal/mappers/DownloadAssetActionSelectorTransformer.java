/*
 * Chooses which download-related action to offer from several candidates. The base class folds
 * getBestAction across the list, applying a fixed cascade: initializing, executable, newest
 * episode, cancel, renew, delete, start, bookmark, then the VOD tie-breakers. The first rule that
 * tells the two actions apart decides.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.DeleteAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.CancelDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.InitializingDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.RenewDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.StartDownloadAssetAction;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class DownloadAssetActionSelectorTransformer extends AssetActionSelectorTransformerBase<DownloadAssetAction> {

    public static DownloadAssetActionSelectorTransformer createNew(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, List<String> providerIdPriorityList) {
        // Uses a default TrickPlayRightsCounter.Factory; the public constructor accepts another.
        return new DownloadAssetActionSelectorTransformer(tvAccountObservable, providerIdPriorityList, new TrickPlayRightsCounter.Factory());
    }

    public DownloadAssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, List<String> providerIdPriorityList, TrickPlayRightsCounter.Factory rightsCounterFactory) {
        super(tvAccountObservable, providerIdPriorityList, rightsCounterFactory);
    }

    @Override
    protected DownloadAssetAction getBestAction(DownloadAssetAction actionA, DownloadAssetAction actionB, TrickPlayRightsCounter trickPlayRightsCounter)
    {
        // First step of the fold: the first candidate becomes the running best.
        if (actionA == null)
        {
            return actionB;
        }

        final boolean actionAIsInitializing = actionA instanceof InitializingDownloadAssetAction;
        final boolean actionBIsInitializing = actionB instanceof InitializingDownloadAssetAction;
        if (actionAIsInitializing != actionBIsInitializing)
        {
            // An initializing action beats every other rule, so it wins even if it cannot execute.
            return actionAIsInitializing ? actionA : actionB;
        }

        final boolean actionAExecutable = actionA.canExecute();
        final boolean actionBExecutable = actionB.canExecute();
        if (actionAExecutable != actionBExecutable)
        {
            // Both or neither are initializing here; an executable action beats a non-executable
            // one.
            return actionAExecutable ? actionA : actionB;
        }

        // Episode order comes before action type, so the later episode's action wins even against
        // a cancel or renew action.
        DownloadAssetAction bestEpisode = getNewestEpisode(actionA, actionB);
        if (bestEpisode != null) {
            return bestEpisode;
        }

        final boolean actionBIsCancelDownload = actionB instanceof CancelDownloadAssetAction;
        final boolean actionAIsCancelDownload = actionA instanceof CancelDownloadAssetAction;
        if (actionBIsCancelDownload != actionAIsCancelDownload)
        {
            // A cancel action beats renew, delete and start actions.
            return actionAIsCancelDownload ? actionA : actionB;
        }

        final boolean actionBIsRenewDownload = actionB instanceof RenewDownloadAssetAction;
        final boolean actionAIsRenewDownload = actionA instanceof RenewDownloadAssetAction;
        if(actionAIsRenewDownload != actionBIsRenewDownload)
        {
            return actionAIsRenewDownload ? actionA : actionB;
        }

        // Prefer the delete action, unless its download is in error
        final boolean actionBIsDeleteAction = actionB instanceof DeleteAssetAction;
        final boolean actionAIsDeleteAction = actionA instanceof DeleteAssetAction;
        if (actionAIsDeleteAction != actionBIsDeleteAction) {
            DownloadAssetAction deleteAction = actionAIsDeleteAction ? actionA : actionB;
            // If the delete action's download is in error, this rule does not decide and the
            // comparison falls through to the start-download check.
            if (deleteAction.getDownloadStatus() != DownloadAsset.DownloadStatus.IN_ERROR) {
                return deleteAction;
            }
        }

        final boolean actionBIsVodDownloadAsset = actionB instanceof StartDownloadAssetAction;
        final boolean actionAIsVodDownloadAsset = actionA instanceof StartDownloadAssetAction;

        // A start-download action beats any remaining action that is not one.
        if (actionAIsVodDownloadAsset != actionBIsVodDownloadAsset) {
            return actionAIsVodDownloadAsset ? actionA : actionB;
        }

        // Null means bookmarks could not tell the two apart, so VOD rules are tried next.
        DownloadAssetAction bestAction = getBestBookmarkedAction(actionA, actionB);
        if (bestAction != null) {
            return bestAction;
        }

        //When both actions are VodAssets, consider other heuristics
        Playable playableA = actionA.playable();
        Playable playableB = actionB.playable();
        // The VOD tie-breakers cast playables to VodAsset, so they run only when both playables
        // are VodAsset.
        if (playableA instanceof VodAsset && playableB instanceof VodAsset)
        {
            return getBestActionForVodAssets(actionA, actionB, trickPlayRightsCounter);
        }

        // Keeps the running best, so on a full tie the earlier action in the list wins.
        return actionA;
    }
}
