/*
 * Keeps the indexing bookkeeping in one stored stream: the last reference hash, when it was set,
 * and the set of known index domains. The stream is loaded once in the constructor and rewritten
 * in full after every change through LocalStorageUtil on the given operation queue. From that
 * state it answers whether all indexed data should be cleared first, which happens when no domain
 * is known. It also answers how long to wait before reindexing, clamped between the configured
 * minimum and maximum delays.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.operation.LocalStorageUtil;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Set;

public class IndexingStateSavedOnDisk implements IndexingState {

    private static final String INDEXING_STATE_FILENAME = "indexingState.dat";
    private final StreamStore streamStore;
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final CoreInt minimumReindexIntervalDelayMs;
    private final CoreInt maximumReindexIntervalDelayMs;
    private final SCRATCHOperationQueue operationQueue;
    private SerializedData serializedData;

    /**
     * Stored layout, written and read in the same order: the UTF hash, the last successful date as
     * epoch milliseconds, then the domain collection. Defaults are an empty hash, epoch zero and
     * an empty set.
     */
    public static class SerializedData implements Externalizable {
        String referenceHash = "";
        KompatInstant lastSuccessfulDate = KompatInstant.Companion.fromEpochMilliseconds(0);
        Set<String> knownIndexDomains = new HashSet<String>();

        @Override
        public void writeExternal(ObjectOutput objectOutput) throws IOException {
            objectOutput.writeUTF(referenceHash);
            objectOutput.writeLong(lastSuccessfulDate.toEpochMilliseconds());
            ObjectOutputHelper.writeObjectCollection(objectOutput, knownIndexDomains);
        }

        @Override
        public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
            referenceHash = objectInput.readUTF();
            lastSuccessfulDate = KompatInstant.Companion.fromEpochMilliseconds(objectInput.readLong());
            knownIndexDomains = ObjectOutputHelper.readObjectCollection(objectInput, new HashSet<String>());
        }

        /**
         * The domain set is copied, so adding to or removing from the clone leaves this object's
         * set unchanged. The hash and the instant references are shared.
         */
        public SerializedData clone() {
            SerializedData clone = new SerializedData();
            clone.referenceHash = referenceHash;
            clone.lastSuccessfulDate = lastSuccessfulDate;
            clone.knownIndexDomains = new HashSet<String>(knownIndexDomains);
            return clone;
        }
    }

    public IndexingStateSavedOnDisk(final StreamStore streamStore, final CrashlyticsAdapter crashlyticsAdapter, final CoreInt minimumReindexIntervalDelayMs, CoreInt maximumReindexIntervalDelayMs, SCRATCHOperationQueue operationQueue) {
        this.streamStore = streamStore;
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.minimumReindexIntervalDelayMs = minimumReindexIntervalDelayMs;
        this.maximumReindexIntervalDelayMs = maximumReindexIntervalDelayMs;
        this.operationQueue = operationQueue;

        // Loading in the constructor means every getter sees the stored state, or the defaults,
        // from the first call.
        loadFromStore();
    }

    private void loadFromStore() {
        serializedData = (SerializedData) LocalStorageUtil.load(streamStore, INDEXING_STATE_FILENAME, true, crashlyticsAdapter);

        // When the load yields null, the stored stream is deleted and the state starts from
        // defaults.
        if (serializedData == null) {
            streamStore.deleteStream(INDEXING_STATE_FILENAME);
            serializedData = new SerializedData();
        }
    }

    private void save() {
        LocalStorageUtil.save(streamStore, INDEXING_STATE_FILENAME, serializedData, crashlyticsAdapter, operationQueue);
    }

    @Override
    public Set<String> getKnownIndexDomains() {
        // Returns the live set, so changes made through it are not saved; use the add and remove
        // methods, which save.
        return serializedData.knownIndexDomains;
    }

    @Override
    public void addKnownIndexDomain(String indexDomainId) {
        serializedData.knownIndexDomains.add(indexDomainId);
        save();
    }

    @Override
    public void reset() {
        // The fresh defaults have a blank hash and no domains. The next delay is therefore the
        // minimum, and shouldRemoveAllIndexedDataBeforeIndexing returns true.
        serializedData = new SerializedData();
        save();
    }

    @Override
    public void removeKnownIndexDomain(String indexDomainId) {
        serializedData.knownIndexDomains.remove(indexDomainId);
        save();
    }

    /**
     * Example with minimum 1000, maximum 86400000 and 3600000 ms elapsed since the last hash was
     * set: the delay is 82800000. If more than the maximum has elapsed, the delay goes negative
     * and becomes the minimum. A clock set backwards makes elapsed negative, and the result is
     * capped at the maximum.
     */
    @Override
    public int getDelayInMsBeforeNextIndexing(String referenceHash) {
        // A blank stored hash, as after reset or a first run, or a hash different from the given
        // one, means reindex after only the minimum delay.
        if (StringUtils.isBlank(serializedData.referenceHash)||!SCRATCHObjectUtils.nullSafeObjectEquals(serializedData.referenceHash, referenceHash)) {
            return minimumReindexIntervalDelayMs.getValue();
        }

        long delay = maximumReindexIntervalDelayMs.getValue() - getElapsedTimeSinceLastCompletedIndexing();
        // Clamping to the two int bounds keeps the long within int range before the cast.
        return (int) Math.max(Math.min(delay, maximumReindexIntervalDelayMs.getValue()), minimumReindexIntervalDelayMs.getValue());
    }

    private long getElapsedTimeSinceLastCompletedIndexing() {
        KompatInstant now = KompatClock.System.INSTANCE.now();
        return now.toEpochMilliseconds() - serializedData.lastSuccessfulDate.toEpochMilliseconds();
    }

    @Override
    public boolean shouldRemoveAllIndexedDataBeforeIndexing() {
        return getKnownIndexDomains().isEmpty();
    }

    @Override
    public void setReferenceHash(String referenceHash) {
        serializedData.referenceHash = referenceHash;
        // This timestamp is the base that getElapsedTimeSinceLastCompletedIndexing measures from.
        serializedData.lastSuccessfulDate = KompatClock.System.INSTANCE.now();
        save();
    }
}
