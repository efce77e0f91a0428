/*
 * Combines four boolean condition streams into one stream that says whether a BUP is required
 * before a transaction. The result is built once in the constructor and handed out unchanged, so
 * every caller reads the same stream.
 */
package ca.evtara.fiberemote.core.transaction.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.transaction.BupTransactionRequirementService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

public class BupTransactionRequirementServiceImpl implements BupTransactionRequirementService
{
    /**
     * Built in the constructor and returned by every call to isBupRequiredForTransaction, so
     * nothing is recomputed per call.
     */
    private final SCRATCHObservable<Boolean> isBupRequiredForTransaction;

    public BupTransactionRequirementServiceImpl(SCRATCHObservable<Boolean> isAInternetReadinessConditionCompleted,
                                                SCRATCHObservable<Boolean> isABupReadinessConditionCompleted,
                                                SCRATCHObservable<Boolean> isAPpvRefreshConditionCompleted,
                                                SCRATCHObservable<Boolean> isAppLimitsValid)
    {
        // The app-limits input is inverted before it is combined, so this stream emits true when
        // isAppLimitsValid emits false.
        SCRATCHObservable<Boolean> isAppLimitsNotValid = isAppLimitsValid.map(Mappers.isFalse());
        // A BUP is required as soon as any of the combined values is false
        isBupRequiredForTransaction = SCRATCHObservableCombineLatest.<Boolean>builder()
                .append(isAInternetReadinessConditionCompleted)
                .append(isABupReadinessConditionCompleted)
                .append(isAPpvRefreshConditionCompleted)
                .append(isAppLimitsNotValid)
                .buildEx()
                .map(Mappers.anyIsFalse(isAInternetReadinessConditionCompleted,
                        isABupReadinessConditionCompleted,
                        isAPpvRefreshConditionCompleted,isAppLimitsNotValid))
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<Boolean> isBupRequiredForTransaction()
    {
        return isBupRequiredForTransaction;
    }
}
