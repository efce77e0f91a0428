/*
 * Turns a stream of candidate asset action lists into a stream holding the single best action,
 * paired with the TV account state. Each pair is checked for pending state, then for errors, then
 * for an empty list. Otherwise a rights counter is built from the account, and the subclass
 * comparator picks the minimum element, which is reported as success.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AssetActionSelectorTransformer<T extends AssetAction> implements SCRATCHObservableTransformer<SCRATCHStateData<List<T>>, SCRATCHStateData<T>> {

    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable;
    private final List<String> providerIdPriorityList;
    private final TrickPlayRightsCounter.Factory rightsCounterFactory;

    public AssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, List<String> providerIdPriorityList, TrickPlayRightsCounter.Factory rightsCounterFactory) {
        this.tvAccountObservable = tvAccountObservable;
        this.providerIdPriorityList = providerIdPriorityList;
        this.rightsCounterFactory = rightsCounterFactory;
    }

    /**
     * Subclasses must order the best action first, because the smallest element under this
     * comparator is the one selected. It is called for each combined value with a rights counter
     * freshly built for the current account.
     */
    protected abstract Comparator<T> getBestActionComparator(TrickPlayRightsCounter rightsCounter, List<String> providerIdPriorityList);

    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> apply(SCRATCHObservable<SCRATCHStateData<List<T>>> observable) {
        // Pairs the action list state with the account state and maps each pair through
        // CombineMapper.
        return new SCRATCHObservableCombinePair<SCRATCHStateData<List<T>>, SCRATCHStateData<TvAccount>>(observable, this.tvAccountObservable).map(new CombineMapper());
    }

    private class CombineMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<T>>, SCRATCHStateData<TvAccount>>, SCRATCHStateData<T>> {

        @Override
        public SCRATCHStateData<T> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<T>>, SCRATCHStateData<TvAccount>> input) {
            SCRATCHStateData<List<T>> actionStateData = input.first();
            SCRATCHStateData<TvAccount> accountStateData = input.second();

            // Pending wins over errors: if either side is still pending, the result is pending
            // even when the other side already holds errors.
            if (actionStateData.isPending() || accountStateData.isPending()) {
                return SCRATCHStateData.createPending();
            }

            if (actionStateData.hasErrors() || accountStateData.hasErrors()) {
                // Errors from both sides are merged, action errors first, and no data is attached.
                List<SCRATCHOperationError> errors = new ArrayList<SCRATCHOperationError>(actionStateData.getErrors());
                errors.addAll(accountStateData.getErrors());
                return SCRATCHStateData.createWithErrors(errors, null);
            }

            List<T> actions = actionStateData.getNonNullData();
            TvAccount tvAccount = accountStateData.getNonNullData();

            // An empty list is reported as an error with code -1 rather than passed on, since
            // Collections.min throws on an empty collection.
            if (actions.isEmpty()) {
                SCRATCHError scratchError = new SCRATCHError(-1, "No viable action");
                return SCRATCHStateData.createWithError(scratchError, null);
            }

            // The counter is rebuilt from the account's TV service, network and rights profiles
            // for every value, so the comparator reflects the current account.
            TrickPlayRightsCounter rightsCounter = rightsCounterFactory.createNew(tvAccount.getTvService(), tvAccount.getNetwork(), tvAccount.getRightsProfiles());
            List<T> assetActionList = new ArrayList<T>(actions);
            // Selection runs on a copy of the list, and Collections.min returns the lowest element
            // under the comparator without sorting.
            T selectedAction = Collections.min(assetActionList, getBestActionComparator(rightsCounter, providerIdPriorityList));
            return SCRATCHStateData.createSuccess(Validate.notNull(selectedAction));
        }
    }
}
