/*
 * Runs a batch indexing pass over a delegate IndexingService in three phases, each built as a
 * logged sequential operation on the shared queues. beginIndexingBatch optionally wipes
 * everything, waits a state-defined delay, then snapshots the known domains and marks the
 * reference hash "INVALID". Each replaceIndexItemsForDomain call then clears and re-indexes one
 * domain and records it as processed. endIndexingBatch deletes every snapshotted domain that was
 * not processed, then stores the new reference hash, or "" on failure. Both domain collections are
 * created only in beginIndexingBatch, so it must run before the other two phases.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.timer.TimerOperation;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NScreenIndexingService {
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final IndexingService delegateIndexingService;
    private final IndexingState indexingState;
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;

    /**
     * Null until the last step of beginIndexingBatch runs. Domains added to the state during the
     * run do not appear here.
     */
    private List<String> knownDomainsBeforeIndexingProcess;
    /**
     * Filled by replaceIndexItemsForDomain and read by endIndexingBatch to find the domains to
     * drop.
     */
    private Set<String> processedDomainsInThisIndexingRun;

    public NScreenIndexingService(IndexingService delegateIndexingService, IndexingState indexingState, SCRATCHTimerFactory timerFactory, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        this.delegateIndexingService = delegateIndexingService;
        this.indexingState = indexingState;
        this.timerFactory = timerFactory;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
    }

    boolean isIndexingServiceAvailable() {
        return this.delegateIndexingService.isIndexingServiceAvailable();
    }

    /**
     * The second and third steps use continueWith rather than continueWithSuccess. So the delay
     * and the snapshot still run when the wipe step fails.
     */
    SCRATCHOperation<SCRATCHNoContent> beginIndexingBatch(String referenceHash) {
        SCRATCHSequentialOperation<SCRATCHNoContent> indexingOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".beginIndexingBatch", SCRATCHNoContent.class, operationQueue, dispatchQueue);
        indexingOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        startOperationAndDispatchResult(sanitizeCurrentIndexData(), dispatcher);
                    }
                })
                .continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        // The wait length is asked of the state for this reference hash and is
                        // handled by a timer operation.
                        startOperationAndDispatchResult(delayIndexing(referenceHash), dispatcher);
                    }
                })
                .continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        //Copy current domains, diff them with processed domains, at end
                        //each domain still in the copy should be removed
                        knownDomainsBeforeIndexingProcess = new ArrayList<String>(indexingState.getKnownIndexDomains());
                        processedDomainsInThisIndexingRun = new HashSet<String>();
                        //We flag the current state as invalid until the reference hash is updated at the end of the indexing process
                        indexingState.setReferenceHash("INVALID");
                        dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                    }
                });
        return indexingOperation;
    }

    <T> SCRATCHOperation<SCRATCHNoContent> replaceIndexItemsForDomain(final String domainId, final List<IndexItem<T>> itemsToIndex) {
        // The domain is cleared first, and the new items are indexed only if that delete
        // succeeded. A failed delete leaves the domain empty or stale, never doubled.
        SCRATCHSequentialOperation<SCRATCHNoContent> indexingOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".replaceIndexItemsForDomain", SCRATCHNoContent.class, operationQueue, dispatchQueue);
        indexingOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        // The domain is marked processed before any work is done. Even if the
                        // delete or indexing fails, endIndexingBatch will not remove it.
                        processedDomainsInThisIndexingRun.add(domainId);
                        indexingState.addKnownIndexDomain(domainId);                                 //Update app metadata for each domain, so we know about them
                        dispatchObservableOperationResult(delegateIndexingService.deleteAllItemsForDomainId(domainId), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        dispatchObservableOperationResult(delegateIndexingService.indexItems(WrappedIndexItemForDomain.wrapListForDomain(domainId, itemsToIndex)), dispatcher);
                    }
                });

        return indexingOperation;
    }

    /**
     * Runs the unprocessed-domain cleanup first. Its outcome decides whether the new reference
     * hash is stored.
     */
    SCRATCHOperation<SCRATCHNoContent> endIndexingBatch(final String referenceHash) {
        SCRATCHSequentialOperation<SCRATCHNoContent> indexingOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".endIndexingBatch", SCRATCHNoContent.class, operationQueue, dispatchQueue);
        indexingOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        startOperationAndDispatchResult(deleteAllUnprocessedDomains(), dispatcher);
                    }
                })
                .continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        //We flag the current state as valid on success, or clear the reference hash on error
                        indexingState.setReferenceHash(result.isSuccess() ? referenceHash : "");
                        // Success is always dispatched here, even after a failed cleanup. The
                        // failure is recorded only through the empty reference hash.
                        dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                    }
                });
        return indexingOperation;
    }

    /**
     * Takes the delay from the indexing state for this hash, logs it, and returns a timer
     * operation that completes after that many milliseconds.
     */
    private SCRATCHOperation<SCRATCHNoContent> delayIndexing(String referenceHash) {
        int delayInMsBeforeNextIndexing = indexingState.getDelayInMsBeforeNextIndexing(referenceHash);
        logger.d("INDEXING: Starting indexing in %d ms", delayInMsBeforeNextIndexing);
        return new TimerOperation(timerFactory, delayInMsBeforeNextIndexing);
    }

    /**
     * When the state asks for a full wipe, the hash is invalidated and all items are deleted. The
     * state is reset only if the delete succeeded. Otherwise this step succeeds at once. It runs
     * before the snapshot in beginIndexingBatch, so the snapshot sees the state after any reset.
     */
    private SCRATCHOperation<SCRATCHNoContent> sanitizeCurrentIndexData() {
        SCRATCHSequentialOperation<SCRATCHNoContent> indexingOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".sanitizeCurrentIndexData", SCRATCHNoContent.class, operationQueue, dispatchQueue);

        if (indexingState.shouldRemoveAllIndexedDataBeforeIndexing()) {
            indexingOperation
                    .beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>() {
                        @Override
                        public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                            // The hash is invalidated before the delete starts, so a wipe that
                            // fails midway never leaves the old hash marked valid.
                            indexingState.setReferenceHash("INVALID");
                            dispatchObservableOperationResult(delegateIndexingService.deleteAllItems(), dispatcher);
                        }

                    })
                    .continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
                                @Override
                                public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                                    indexingState.reset();
                                    dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                                }
                            }
                    );
        } else {
            indexingOperation
                    .beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>() {
                        @Override
                        public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher) {
                            // The no-wipe branch still needs a first step so the sequence
                            // completes and the caller moves on.
                            resultDispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                        }
                    });
        }


        return indexingOperation;
    }

    /**
     * Chains one delete step plus one forget step per unprocessed domain. With no unprocessed
     * domains the chain is just the two placeholder steps and the final step. The final step
     * runs only when every earlier step succeeded.
     */
    private SCRATCHOperation<SCRATCHNoContent> deleteAllUnprocessedDomains() {
        SCRATCHSequentialOperationWithLog<SCRATCHNoContent> indexingOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".deleteAllUnprocessedDomains", SCRATCHNoContent.class, operationQueue, dispatchQueue);

        // These two no-op steps provide a chained link for the loop to attach to. For unprocessed
        // domains [a, b] the chain is: no-op, no-op, delete a, forget a, delete b, forget b, final
        // success.
        SCRATCHSequentialOperation.ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> subOperation = createTypedContinuation(indexingOperation, SCRATCHNoContent.class, SCRATCHNoContent.class);

        // Domains are handled one after another in snapshot order. A failed delete stops the
        // chain, so later domains are not touched.
        for (String domainId : getUnprocessedDomainListForIndexingRun()) {
            subOperation = deleteAnUnProcessedDomain(subOperation, domainId);
        }

        subOperation.continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        });

        return indexingOperation;
    }

    private SCRATCHSequentialOperation.ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> deleteAnUnProcessedDomain(SCRATCHSequentialOperation.ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> previousSubOperation,
                                                                                              final String domainId) {
        // The domain is forgotten only after its items are deleted. If the delete fails, it stays
        // known and will be in the next run's snapshot again.
        return previousSubOperation.continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                logger.d("INDEXING: Delete items from unprocessed domain: %s", domainId);
                dispatchObservableOperationResult(delegateIndexingService.deleteAllItemsForDomainId(domainId), dispatcher);
            }
        })
                .continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        indexingState.removeKnownIndexDomain(domainId);
                        dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                    }
                }
                );

    }

    /**
     * Both steps just dispatch null, and the class arguments only fix the generic types of the
     * returned link. They exist so deleteAllUnprocessedDomains has a ChainedContinuation to
     * extend.
     */
    private <TInput, TOutput> SCRATCHSequentialOperation.ChainedContinuation<TInput, TOutput> createTypedContinuation(SCRATCHSequentialOperation<SCRATCHNoContent> indexingOperation,
                                                                                          final Class<TInput> inputTypeClazz,
                                                                                          final Class<TOutput> outputTypeClazz) {
        return indexingOperation.beginWith(new SCRATCHContinuation<Void, TInput>() {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<TInput> dispatcher) {
                dispatcher.dispatchSuccess(null);
            }
        })
                .continueWith(new SCRATCHContinuation<TInput, TOutput>() {
                    @Override
                    public void then(SCRATCHOperationResult<TInput> result, ResultDispatcher<TOutput> dispatcher) {
                        dispatcher.dispatchSuccess(null);
                    }
                });
    }

    /**
     * Keeps the snapshot order and drops every domain processed in this run. If all were
     * processed, the list is empty and the cleanup chain holds only its no-op and final steps.
     */
    private List<String> getUnprocessedDomainListForIndexingRun() {
        List<String> domainList = new ArrayList<String>(knownDomainsBeforeIndexingProcess.size());
        for (String domain : knownDomainsBeforeIndexingProcess) {
            addDomainToDeleteIfNotDoneAlready(domainList, domain);
        }
        return domainList;
    }

    private void addDomainToDeleteIfNotDoneAlready(List<String> domainList, String domain) {
        if (!processedDomainsInThisIndexingRun.contains(domain)) {
            domainList.add(domain);
        }
    }
}
