/*
 * Plays a universal series by asking the smart-play use case for the best asset action and
 * executing it. execute reads the allowed sources from the route segment after "availableOn" and
 * the language from the "lang" parameter, falling back to the current locale's two-letter code.
 * The action stream is filtered and limited by a timeout. The first successful, executable action
 * is executed, and its Boolean promise becomes the result.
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

public class PlayUniversalSeriesRouteCommandRunner implements RouteCommandRunner {
    /**
     * Stateless helpers kept in static fields so one instance serves every runner and call.
     */
    private static final ExecuteAssetActionMapper executeAssetActionMapper = new ExecuteAssetActionMapper();
    private static final CanExecuteAssetActionFilter canExecuteAssetActionFilter = new CanExecuteAssetActionFilter();

    private final UniversalSmartPlayActionUseCase universalSmartPlayActionUseCase;
    /**
     * Fixed at construction; only the sources and language vary per route.
     */
    private final UniversalAssetId universalSeriesId;

    public PlayUniversalSeriesRouteCommandRunner(UniversalSmartPlayActionUseCase universalSmartPlayActionUseCase, UniversalAssetId universalSeriesId) {
        this.universalSmartPlayActionUseCase = universalSmartPlayActionUseCase;
        this.universalSeriesId = universalSeriesId;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        // The sources are parsed from the text of the path segment that follows "availableOn",
        // using the VoiceSearchResultSource values as the key set.
        List<VoiceSearchResultSource> sources = SCRATCHKeyTypeMapper.convertFromString(route.getPathSegmentAfter("availableOn"), VoiceSearchResultSource.values());
        // An explicit "lang" route parameter takes priority over the device locale's ISO 639-1
        // code.
        String lang = StringUtils.defaultString(route.getParam("lang"), LocaleService.Current.LOCALE.getLanguage().getCodeIso639_1());
        // Pending states are dropped before the ten-second timeout, and only then are failed or
        // non-executable actions filtered out. Because of this order, the timeout covers the whole
        // wait for a usable action.
        SCRATCHObservable<SCRATCHStateData<AssetAction>> observable = universalSmartPlayActionUseCase.forSeries(universalSeriesId, sources, lang)
                .filter(SCRATCHFilters.<AssetAction>isNotPending())
                .timeout(SCRATCHDuration.ofSeconds(10), this.getClass().getName())
                .filter(canExecuteAssetActionFilter);
        // fromFirst resolves on the first action that passes both filters. onSuccessReturn then
        // chains the action's own execute promise, so the final Boolean comes from the action
        // itself.
        return observable.convert(SCRATCHPromise.<SCRATCHStateData<AssetAction>>fromFirst())
                .onSuccessReturn(executeAssetActionMapper);
    }

    /**
     * Returns false for a failed state. Otherwise it returns the action's execute promise.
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
     * Passes only successful state data whose action reports it can execute. getNonNullData is
     * reached only after isSuccess is confirmed.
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
