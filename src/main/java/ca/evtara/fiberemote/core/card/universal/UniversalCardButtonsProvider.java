/*
 * Contract for turning a universal card's reactive inputs into an observable list of card buttons.
 * Implementations combine the use case, debug context, default and download actions, asset id and
 * asset filter, and emit a new list whenever those inputs change.
 */
package ca.evtara.fiberemote.core.card.universal;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalCardButtonsProvider {

    /**
     * forcedFilterToPlay is a behavior subject rather than a plain observable, so implementations
     * can both read it and emit into it. In the shown implementation it is passed on to the
     * versions button.
     */
    SCRATCHObservable<List<CardButtonEx>> createButtons(SCRATCHObservable<UniversalCardUseCase> universalCardUseCase,
                                                        SCRATCHObservable<UniversalCardDebugContext> universalCardDebugContextSCRATCHObservable,
                                                        SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction,
                                                        SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable,
                                                        SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> forcedFilterToPlay,
                                                        SCRATCHObservable<String> assetId,
                                                        SCRATCHObservable<SCRATCHStateData<UniversalFilter>> assetFilter);

}
