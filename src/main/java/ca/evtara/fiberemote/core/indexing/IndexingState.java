package ca.evtara.fiberemote.core.indexing;

import java.util.Set;

/**
 * Remembers which index domains were written and when the last pass with a given reference hash
 * finished, to decide when to reindex.
 */
public interface IndexingState {

    /**
     * When this set is empty, shouldRemoveAllIndexedDataBeforeIndexing returns true.
     */
    Set<String> getKnownIndexDomains();
    void addKnownIndexDomain(String indexDomainId);
    void removeKnownIndexDomain(String indexDomainId);

    /**
     * Sets the indexes state back to default which signifies a full indexing at next pass
     */
    void reset();


    /**
     * @return true if no index domain is known yet, in which case all indexed data should be removed before indexing
     */
    boolean shouldRemoveAllIndexedDataBeforeIndexing();

    /**
     * @return the delay in milliseconds before the next indexing; the minimum delay if the reference hash
     * provided is different than the previous one, or if none had been set.
     */
    int getDelayInMsBeforeNextIndexing(String referenceHash);

    /**
     * Stores the reference hash and the current date, to be used in {@link IndexingState#getDelayInMsBeforeNextIndexing(String)}
     * to determine when to reindex.
     *
     * @param referenceHash
     *            a hash to save.
     */
    void setReferenceHash(String referenceHash);
}
