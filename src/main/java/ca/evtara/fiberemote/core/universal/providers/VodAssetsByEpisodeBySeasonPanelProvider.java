/*
 * Declares how callers observe a panel for a provider: both overloads take the provider id and a
 * flag for replacing card content as observables, and emit state data that may or may not hold a
 * panel. The second overload also takes an observable of asset-action state data.
 */
package ca.evtara.fiberemote.core.universal.providers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface VodAssetsByEpisodeBySeasonPanelProvider {
    SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> getPanel(SCRATCHObservable<String> providerId,
                                                                           SCRATCHObservable<Boolean> shouldReplaceCardContent);
    SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> getPanel(SCRATCHObservable<String> providerId,
                                                                           SCRATCHObservable<SCRATCHStateData<AssetAction>> actions,
                                                                           SCRATCHObservable<Boolean> shouldReplaceCardContent);

}
