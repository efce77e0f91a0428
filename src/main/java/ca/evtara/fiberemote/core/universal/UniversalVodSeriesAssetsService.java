package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Overloads differ by language: none, a language to filter on, or in allVodAssets a language
 * argument named as ignored.
 */
public interface UniversalVodSeriesAssetsService {
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId, String providerId);
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId, String providerId, String language);
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> allVodAssets(UniversalAssetId universalAssetId, String providerId, String ignoredLanguageFilter);
}
