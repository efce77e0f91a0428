/*
 * Chooses which STB page action to offer from several candidates. An executable action beats a
 * non-executable one, two actions backed by VodAsset playables are then ranked by the base class's
 * VOD tie-breakers, and otherwise the running best is kept.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.vodasset.OpenStbPageAction;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class OpenStbPageAssetActionSelectorTransformer extends AssetActionSelectorTransformerBase<OpenStbPageAction>
{
    public OpenStbPageAssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, List<String> providerIdPriorityList, TrickPlayRightsCounter.Factory rightsCounterFactory)
    {
        super(tvAccountObservable, providerIdPriorityList, rightsCounterFactory);
    }

    public static OpenStbPageAssetActionSelectorTransformer createNew(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, List<String> providerIdPriorityList)
    {
        // Supplies a default TrickPlayRightsCounter.Factory for callers that have none.
        return new OpenStbPageAssetActionSelectorTransformer(tvAccountObservable, providerIdPriorityList, new TrickPlayRightsCounter.Factory());
    }

    @Override
    protected OpenStbPageAction getBestAction(OpenStbPageAction actionA, OpenStbPageAction actionB, TrickPlayRightsCounter rightsCounter)
    {
        // First step of the fold: the first candidate becomes the running best.
        if (actionA == null)
        {
            return actionB;
        }

        final boolean actionAExecutable = actionA.canExecute();
        final boolean actionBExecutable = actionB.canExecute();
        if (actionAExecutable != actionBExecutable)
        {
            return actionAExecutable ? actionA : actionB;
        }

        Playable playableA = actionA.playable();
        Playable playableB = actionB.playable();
        // The VOD tie-breakers cast playables to VodAsset, so they run only when both are
        // VodAsset.
        if (playableA instanceof VodAsset && playableB instanceof VodAsset)
        {
            return getBestActionForVodAssets(actionA, actionB, rightsCounter);
        }

        // Neither rule decided, so the earlier action in the list is kept.
        return actionA;
    }
}
