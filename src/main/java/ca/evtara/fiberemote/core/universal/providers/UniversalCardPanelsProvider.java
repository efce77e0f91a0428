package ca.evtara.fiberemote.core.universal.providers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * This class is responsible for building the card panels for the universal cards.
 */
public interface UniversalCardPanelsProvider
{
    /**
     * Builds the live items panel, the episodes by season panel and the asset info panels into one
     * list, in that order. The universal series flag is negated before use.
     */
    SCRATCHObservable<SCRATCHStateData<List<Panel>>> buildPanels(
            SCRATCHObservable<String> providerId,
            SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems,
            SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> universalAssetInfoObservable,
            SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable,
            SCRATCHObservable<Boolean> isUniversalSeriesObservable);
}
