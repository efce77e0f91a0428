/*
 * Represents a scheduled recording whose conflict details are fetched on demand, only when it has
 * been flagged as conflicted. The conflict operation factory provider is transient. It is looked
 * up from EnvironmentFactory.currentEnvironment in the constructor and again in readObject, so a
 * deserialized instance uses whichever environment is current at that moment. Equality and hashing
 * rest solely on the recording id.
 */
package ca.evtara.fiberemote.core.pvr.entity;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.datasource.FetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.IOException;
import java.io.ObjectInputStream;

public class PvrScheduledRecordingImpl extends BaseSinglePvrItemImpl implements PvrScheduledRecording {

    private boolean conflictedFlag;
    /**
     * Not serialized, so it has to be rebuilt by initializeTransients after every construction or
     * deserialization.
     */
    private transient PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory> scheduledConflictsOperationFactoryProvider;
    /**
     * Fixed at construction. It picks which conflict operation factory getConflictEvent asks the
     * provider for.
     */
    private final PvrType scheduledRecordingPvrType;
    private String tvAccountId;
    private int startPaddingDurationInMinutes;

    public PvrScheduledRecordingImpl(PvrType scheduledRecordingPvrType, String tvAccountId) {
        super();
        this.scheduledRecordingPvrType = scheduledRecordingPvrType;
        this.tvAccountId = tvAccountId;
        initializeTransients();
    }

    /**
     * defaultReadObject restores the serialized fields, and the provider is then looked up again.
     * Without that lookup the provider would stay null, and getConflictEvent would throw on any
     * conflicted instance.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients() {
        this.scheduledConflictsOperationFactoryProvider = EnvironmentFactory.currentEnvironment.provideScheduledConflictsOperationFactoryProvider();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent() {
        // When conflicted, each call builds a new fetch operation from the account id, this
        // recording and the PVR service. It wraps the operation as observable state data and
        // upcasts the data to PvrConflict. When not conflicted, it emits a single pending state
        // and never a success.
        if (conflictedFlag) {
            FetchScheduledConflictsOperationFactory scheduledConflictsOperationFactory = scheduledConflictsOperationFactoryProvider.getFactoryForPvrType(scheduledRecordingPvrType);
            return SCRATCHOperationToObservableStateData.from(scheduledConflictsOperationFactory.createNew(tvAccountId, this, EnvironmentFactory.currentServiceFactory.providePvrService()))
                    .map(SCRATCHMappers.<PvrConflict>upCastStateData());
        } else {
            return SCRATCHObservables.just(SCRATCHStateData.<PvrConflict>createPending());
        }
    }

    @Override
    public boolean isInThePast(KompatInstant now) {
        // The recording counts as past according to its end date compared with now.
        return SCRATCHDateUtils.isInThePast(now, getEndDate());
    }

    @Override
    public boolean isInConflict() {
        return conflictedFlag;
    }

    public boolean isSkipped() {
        return false;
    }

    @Override
    public SkipReason skipReason() {
        return SkipReason.NO_SKIP;
    }

    @Override
    public FrequencyChoice getFrequencyChoice() {
        // Returns null whatever frequency choice the base class holds.
        return null;
    }

    @Override
    public String getEpisodeId() {
        return "";
    }

    @Override
    public String getReceiverId() {
        return "";
    }

    /**
     * This flag alone decides whether getConflictEvent performs a fetch.
     */
    public void setConflictedFlag(boolean conflictedFlag) {
        this.conflictedFlag = conflictedFlag;
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        return startPaddingDurationInMinutes;
    }

    public void setStartPaddingDurationInMinutes(int startPaddingDurationInMinutes) {
        this.startPaddingDurationInMinutes = startPaddingDurationInMinutes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is used, so subclasses can compare equal. Only the recording id is compared,
        // and it must be non-null here and in hashCode, or a NullPointerException follows.
        if (!(o instanceof PvrScheduledRecordingImpl)) return false;
        PvrScheduledRecordingImpl that = (PvrScheduledRecordingImpl) o;
        return getRecordingId().equals(that.getRecordingId());
    }

    @Override
    public int hashCode() {
        return getRecordingId().hashCode();
    }

    @Override
    public String toString() {
        // Includes the fixed skip values and then the base class's own description.
        return "PvrScheduledRecordingImpl{" +
                "isSkipped=" + isSkipped() +
                ", skipReason=" + skipReason() +
                "} " + super.toString();
    }
}
