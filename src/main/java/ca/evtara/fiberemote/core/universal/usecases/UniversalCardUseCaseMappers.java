/*
 * Holds static combining functions that reduce a pair of SCRATCHStateData values, as emitted by a
 * SCRATCHObservableCombinePair, into one state data. Both mappers check the pair in the same
 * order: a pending value wins first, then errors, and only after that is data picked or merged.
 * The mappers keep no fields and live in static fields, so one instance of each serves every
 * caller.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UniversalCardUseCaseMappers
{
    /**
     * Shared instance handed out by asBestUniversalAssetInfo(); it holds no state, so one object
     * serves all callers.
     */
    private static final AsBestUniversalAssetInfoMapper AS_BEST_UNIVERSAL_ASSET_INFO_MAPPER = new AsBestUniversalAssetInfoMapper();
    private static final AsProvidersMapper AS_PROVIDERS_MAPPER = new AsProvidersMapper();

    /**
     * Returns the shared mapper that prefers the first UniversalAssetInfo of the pair when it
     * succeeded and otherwise falls back to the second.
     */
    protected static SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<UniversalAssetInfo>, SCRATCHStateData<UniversalAssetInfo>>, SCRATCHStateData<UniversalAssetInfo>> asBestUniversalAssetInfo()
    {
        return AS_BEST_UNIVERSAL_ASSET_INFO_MAPPER;
    }

    /**
     * Merges two string-list state data into one: pending if either side is pending, errors if
     * either side has errors, otherwise the two lists joined.
     */
    private static class AsProvidersMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<String>>, SCRATCHStateData<List<String>>>, SCRATCHStateData<List<String>>>
    {
        @Override
        public SCRATCHStateData<List<String>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<String>>, SCRATCHStateData<List<String>>> value)
        {
            SCRATCHStateData<List<String>> firstValue = value.first();
            SCRATCHStateData<List<String>> secondValue = value.second();

            // The list is ordered second then first, so the pending and error checks see both
            // sides but mergeStateDataErrors receives the second value's errors before the
            // first's, while the data join below uses the opposite order.
            List<SCRATCHStateData<List<String>>> stateDataList = Arrays.asList(secondValue, firstValue);

            SCRATCHStateData<List<String>> ret;
            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList))
            {
                ret = SCRATCHStateData.createPending();
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList))
            {
                // One failing side fails the whole result, and the data is null even when the
                // other side succeeded.
                ret = SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null);
            }
            else
            {
                // Joins first then second, e.g. first ["A","B"] and second ["C"] give
                // ["A","B","C"]; duplicates are kept, and the unmodifiable wrapper stops consumers
                // from altering the emitted list.
                List<String> list = new ArrayList<>();
                list.addAll(firstValue.getNonNullData());
                list.addAll(secondValue.getNonNullData());
                ret = SCRATCHStateData.createSuccess(Collections.unmodifiableList(list));
            }

            return ret;
        }
    }

    /**
     * Picks one of two UniversalAssetInfo state data instead of merging them, preferring the
     * first.
     */
    private static class AsBestUniversalAssetInfoMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<UniversalAssetInfo>, SCRATCHStateData<UniversalAssetInfo>>, SCRATCHStateData<UniversalAssetInfo>>
    {
        @Override
        public SCRATCHStateData<UniversalAssetInfo> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<UniversalAssetInfo>, SCRATCHStateData<UniversalAssetInfo>> value)
        {
            SCRATCHStateData<UniversalAssetInfo> firstSateData = value.first();
            SCRATCHStateData<UniversalAssetInfo> secondStateData = value.second();

            List<SCRATCHStateData<UniversalAssetInfo>> stateDataList = Arrays.asList(firstSateData, secondStateData);

            SCRATCHStateData<UniversalAssetInfo> retValue;
            // Pending on either side yields pending, so no answer is chosen while one source is
            // still loading.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList))
            {
                retValue = SCRATCHStateData.createPending();
            }
            else if (SCRATCHStateDataUtils.allStateDataHaveErrors(stateDataList))
            {
                // Errors are reported only when both sides failed; a single failure falls through
                // to the other side below.
                retValue = SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), null);
            }
            else
            {
                // Reached only when neither side is pending and at least one lacks errors. E.g.
                // first with errors and second successful returns second; both successful returns
                // first. The fallback returns the second as it is, without checking its success.
                if(firstSateData.isSuccess())
                {
                    retValue = firstSateData;
                }
                else
                {
                    retValue = secondStateData;
                }
            }

            return retValue;
        }
    }

}
