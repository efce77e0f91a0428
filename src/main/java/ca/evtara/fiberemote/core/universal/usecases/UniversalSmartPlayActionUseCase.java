package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultSource;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Resolves the asset action for a single asset or a series, given the voice search sources and the
 * language.
 */
public interface UniversalSmartPlayActionUseCase
{
    SCRATCHObservable<SCRATCHStateData<AssetAction>> forSingleAsset(UniversalAssetId universalAssedId, List<VoiceSearchResultSource> voiceSearchResultSources, String locale);

    SCRATCHObservable<SCRATCHStateData<AssetAction>> forSeries(UniversalAssetId universalAssedId, List<VoiceSearchResultSource> voiceSearchResultSources, String locale);
}
