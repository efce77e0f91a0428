/*
 * Plays one universal asset, such as an episode or a movie, by asking the smart-play use case for
 * its best asset action and executing it. PlaySupplierRouteCommandRunner registers one instance of
 * it under both "episode" and "movie". execute parses the allowed sources from the segment after
 * "availableOn" and takes the language from "lang" or else the current locale. The action stream
 * skips pending states and is subject to a ten-second timeout. The first successful action that
 * can execute is run, and its promise decides the returned Boolean.
 */
package ca.evtara.fiberemote.core.fonse.route.play;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSmartPlayActionUseCase;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultSource;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;

public class PlayUniversalSingleAssetRouteCommandRunner implements RouteCommandRunner {
    /**
     * Both helpers hold no state, so single static instances are shared by every call.
     */
    private static final ExecuteAssetActionMapper executeAssetActionMapper = new ExecuteAssetActionMapper();
    private static final CanExecuteAssetActionFilter canExecuteAssetActionFilter = new CanExecuteAssetActionFilter();

    private final UniversalSmartPlayActionUseCase universalSmartPlayActionUseCase;
    /**
     * The asset id built by the supplier runner from the supplier and supplierId segments.
     */
    private final UniversalAssetId universalAssetId;

    public PlayUniversalSingleAssetRouteCommandRunner(UniversalSmartPlayActionUseCase universalSmartPlayActionUseCase, UniversalAssetId universalAssetId) {
        this.universalSmartPlayActionUseCase = universalSmartPlayActionUseCase;
        this.universalAssetId = universalAssetId;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        // For example, a route ".../availableOn/x" yields the sources whose keys match the text
        // "x".
        List<VoiceSearchResultSource> sources = SCRATCHKeyTypeMapper.convertFromString(route.getPathSegmentAfter("availableOn"), VoiceSearchResultSource.values());
        // The route parameter wins. When it is absent, the language code of the current locale is
        // used.
        String lang = StringUtils.defaultString(route.getParam("lang"), LocaleService.Current.LOCALE.getLanguage().getCodeIso639_1());
        // The timeout sits after the pending filter and before the executability filter. The use
        // case must therefore produce a usable action within ten seconds, or the promise fails.
        SCRATCHObservable<SCRATCHStateData<AssetAction>> observable = universalSmartPlayActionUseCase.forSingleAsset(universalAssetId, sources, lang)
                .filter(SCRATCHFilters.<AssetAction>isNotPending())
                .timeout(SCRATCHDuration.ofSeconds(10), this.getClass().getName())
                .filter(canExecuteAssetActionFilter);
        // The promise takes only the first action that passes. Executing that action produces the
        // Boolean the caller receives.
        return observable.convert(SCRATCHPromise.<SCRATCHStateData<AssetAction>>fromFirst())
                .onSuccessReturn(executeAssetActionMapper);
    }

    /**
     * Turns the selected state data into the action's execute promise, or into false when the
     * state is not a success.
     */
    private static class ExecuteAssetActionMapper implements SCRATCHFunction<SCRATCHStateData<AssetAction>, SCRATCHPromise<Boolean>> {
        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHStateData<AssetAction> scratchStateData) {
            if (!scratchStateData.isSuccess()) {
                return SCRATCHPromise.resolved(Boolean.FALSE);
            }

            return scratchStateData.getNonNullData().execute();
        }
    }

    /**
     * Rejects failed states before reading the data, so getNonNullData is only called on
     * successful state data.
     */
    private static class CanExecuteAssetActionFilter implements SCRATCHFilter<SCRATCHStateData<AssetAction>> {
        @Override
        public boolean passesFilter(SCRATCHStateData<AssetAction> input) {
            if (!input.isSuccess()) {
                return false;
            }
            return input.getNonNullData().canExecute();
        }
    }
}
