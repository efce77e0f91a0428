/*
 * Mutable implementation of RecordingsAndReceiverInfoForReceiver, filled by a nested Builder that
 * writes into one instance through the public setters and hands that instance back from build().
 * equals and hashCode both read the two fields through their accessors and accept null on either
 * side. Changing a field with a setter after the object is stored in a hash-based collection
 * changes its hash code.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import java.util.List;

public class RecordingsAndReceiverInfoForReceiverImpl implements RecordingsAndReceiverInfoForReceiver
{
    ReceiverInfo receiver;

    public void setReceiver(ReceiverInfo receiver) {
        this.receiver = receiver;
    }

    public void setRecordedRecordings(List<PvrRecordedRecording> recordedRecordings) {
        this.recordedRecordings = recordedRecordings;
    }

    List<PvrRecordedRecording> recordedRecordings;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        // Uses getClass, so an instance of a subclass never equals an instance of this class.
        if (obj == null || getClass() != obj.getClass()) { return false; }
        ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver other = (ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver) obj;
        // Two null receivers count as equal; if only one side is null, the objects are unequal.
        if (receiver() != null ? !receiver().equals(other.receiver()) : other.receiver() != null) { return false; }
        if (recordedRecordings() != null ? !recordedRecordings().equals(other.recordedRecordings()) : other.recordedRecordings() != null) { return false; }
        return true;
    }

    @Override
    public int hashCode() {
        int result = receiver() != null ? receiver().hashCode() : 0;
        // Null fields add 0. For example, a receiver hash of 5 and a list hash of 2 give 31 * 5 +
        // 2 = 157.
        result = 31 * result + (recordedRecordings() != null ? recordedRecordings().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so the list prints through its own toString.
        return "RecordingsAndReceiverInfoForReceiver{" +
                "receiver=" + receiver +
                ", recordedRecordings=" + recordedRecordings +
                '}';
    }

    public static ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl.Builder builder() {
        return new ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl.Builder();
    }

    /**
     * Sets nothing and returns the same object, so build() yields the builder's instance
     * unchanged.
     */
    public ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl applyDefaults() {
        return this;
    }

    @Override
    public ReceiverInfo receiver() {
        return receiver;
    }

    @Override
    public List<PvrRecordedRecording> recordedRecordings() {
        return recordedRecordings;
    }

    public static class Builder {
        /**
         * Created when the builder is created. Each build() returns this same object, so setters
         * called after build(), or a second build(), change objects already handed out.
         */
        private final ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl instance = new ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl();

        public ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl.Builder receiver(ReceiverInfo receiver) {
            instance.setReceiver(receiver);
            return this;
        }

        public ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl.Builder recordedRecordings(List<PvrRecordedRecording> recordedRecordings) {
            instance.setRecordedRecordings(recordedRecordings);
            return this;
        }

        public ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl build() {
            return instance.applyDefaults();
        }
    }

}
