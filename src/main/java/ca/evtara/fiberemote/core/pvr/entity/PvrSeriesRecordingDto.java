/*
 * Holds the data for a series recording, filled through setters, with conflict state kept in a
 * transient behavior subject that starts out pending. setPvrSeriesConflict and clearConflict push
 * new states into that subject. isInConflict reads its last value, and getConflictEvent exposes
 * the subject itself to observers. Because the subject is transient, readObject recreates it as
 * pending, so conflict state does not survive serialization.
 */
package ca.evtara.fiberemote.core.pvr.entity;

import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;

public class PvrSeriesRecordingDto implements PvrSeriesRecording {

    private String recordingSeriesId;
    private int endPaddingDurationInMinutes;
    private int startPaddingDurationInMinutes;
    private boolean isCancelled;
    private KeepAtMost keepAtMost;
    private KeepUntil keepUntil;
    private StartTimeChoice startTimeChoice;
    private FirstRunRerunChoice firstRunRerunChoice;
    private String pvrSeriesId;
    private String pvrChannelId;
    /**
     * Defaults to an empty list. setChannelIds stores whatever reference it is given, and that can
     * be null.
     */
    private List<String> channelIds = Collections.emptyList();
    private KompatInstant startDate;
    private String programId;
    private String title;
    /**
     * Fixed at NONE. In this class it only shows up in toString.
     */
    private final PvrType pvrType = PvrType.NONE;
    /**
     * No setter in this class assigns it.
     */
    private FrequencyChoice frequencyChoice;

    /**
     * Not serialized. It is rebuilt pending by initializeTransients both in the constructor and in
     * readObject.
     */
    private transient SCRATCHBehaviorSubject<SCRATCHStateData<PvrConflict>> conflictEvent;

    public PvrSeriesRecordingDto() {
        initializeTransients();
    }

    /**
     * The update identity is the recording series id, not the pvrSeriesId used for equality.
     */
    @Override
    public String getUpdateUniqueId() {
        return getRecordingSeriesId();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients() {
        // Starting pending means isInConflict stays false until a success state with data is
        // pushed.
        this.conflictEvent = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<PvrConflict>createPending());
    }

    public void setRecordingSeriesId(String recordingSeriesId) {
        this.recordingSeriesId = recordingSeriesId;
    }

    public void setEndPaddingDurationInMinutes(int endPaddingDurationInMinutes) {
        this.endPaddingDurationInMinutes = endPaddingDurationInMinutes;
    }

    public void setStartPaddingDurationInMinutes(int startPaddingDurationInMinutes) {
        this.startPaddingDurationInMinutes = startPaddingDurationInMinutes;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public void setKeepAtMost(KeepAtMost keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setStartTimeChoice(StartTimeChoice startTimeChoice) {
        this.startTimeChoice = startTimeChoice;
    }

    public void setFirstRunRerunChoice(FirstRunRerunChoice firstRunRerunChoice) {
        this.firstRunRerunChoice = firstRunRerunChoice;
    }

    public void setPvrSeriesId(String pvrSeriesId) {
        this.pvrSeriesId = pvrSeriesId;
    }

    public void setPvrChannelId(String pvrChannelId) {
        this.pvrChannelId = pvrChannelId;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public void setStartDate(KompatInstant startDate) {
        this.startDate = startDate;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isInConflict() {
        // True only when the last state is a success that carries data. Pending gives false, and
        // so does success(null), the state left by clearConflict.
        return conflictEvent.getLastResult().isSuccess() && conflictEvent.getLastResult().getData() != null;
    }

    public void clearConflict() {
        // Clearing pushes a success with null data rather than returning to pending, so observers
        // receive a finished result that carries no conflict.
        conflictEvent.notifyEvent(SCRATCHStateData.<PvrConflict>createSuccess(null));
    }

    /**
     * Any non-null conflict becomes a success state, and null is routed to clearConflict.
     */
    public void setPvrSeriesConflict(PvrSeriesConflict value) {
        if (value != null) {
            conflictEvent.notifyEvent(SCRATCHStateData.<PvrConflict>createSuccess(value));
        } else {
            clearConflict();
        }
    }

    @Override
    public int getPriority() {
        // Every series recording reports the same priority, 1.
        return 1;
    }

    @Override
    public String getRecordingSeriesId() {
        return recordingSeriesId;
    }

    @Override
    public int getEndPaddingDurationInMinutes() {
        return endPaddingDurationInMinutes;
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        return startPaddingDurationInMinutes;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public KeepAtMost getKeepAtMost() {
        return keepAtMost;
    }

    @Override
    public KeepUntil getKeepUntil() {
        return keepUntil;
    }

    @Override
    public StartTimeChoice getStartTimeChoice() {
        return startTimeChoice;
    }

    @Override
    public FirstRunRerunChoice getFirstRunRerunChoice() {
        return firstRunRerunChoice;
    }

    @Override
    public String getPvrSeriesId() {
        return pvrSeriesId;
    }

    @Override
    public String getPvrChannelId() {
        return pvrChannelId;
    }

    @Override
    public List<String> getChannelIds() {
        return channelIds;
    }

    @Override
    public KompatInstant getStartDate() {
        return startDate;
    }

    @Override
    public String getProgramId() {
        // A null programId is returned as an empty string, but toString prints the raw field and
        // shows null.
        return programId == null ? "" : programId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public FrequencyChoice getFrequencyChoice() {
        return frequencyChoice;
    }

    /**
     * Returns the subject itself, so subscribers see later conflict updates as they are pushed.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent() {
        return conflictEvent;
    }

    /**
     * Only channelIds and pvrSeriesId take part in equality and hashing; padding, keep rules,
     * title and the other fields are ignored. A null channelIds matches only another null
     * channelIds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PvrSeriesRecordingDto that = (PvrSeriesRecordingDto) o;

        if (channelIds != null ? !channelIds.equals(that.channelIds) : that.channelIds != null) return false;
        return pvrSeriesId != null ? pvrSeriesId.equals(that.pvrSeriesId) : that.pvrSeriesId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike. For example, a null
        // pvrSeriesId with an empty channel list gives 31 * 0 + 1 = 1.
        int result = pvrSeriesId != null ? pvrSeriesId.hashCode() : 0;
        result = 31 * result + (channelIds != null ? channelIds.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every stored field, including pvrType and the conflict subject's own string form.
        return "PvrSeriesRecordingDto{" +
                "recordingSeriesId='" + recordingSeriesId + '\'' +
                ", endPaddingDurationInMinutes=" + endPaddingDurationInMinutes +
                ", startPaddingDurationInMinutes=" + startPaddingDurationInMinutes +
                ", isCancelled=" + isCancelled +
                ", keepAtMost=" + keepAtMost +
                ", keepUntil=" + keepUntil +
                ", startTimeChoice=" + startTimeChoice +
                ", firstRunRerunChoice=" + firstRunRerunChoice +
                ", pvrSeriesId='" + pvrSeriesId + '\'' +
                ", pvrChannelId='" + pvrChannelId + '\'' +
                ", channelIds=" + channelIds +
                ", startDate=" + startDate +
                ", programId='" + programId + '\'' +
                ", title='" + title + '\'' +
                ", pvrType=" + pvrType +
                ", frequencyChoice=" + frequencyChoice +
                ", conflictEvent=" + conflictEvent +
                '}';
    }

    /**
     * The receiver id and episode id are always empty strings for a series recording.
     */
    @Override
    public String getReceiverId() {
        return "";
    }

    @Override
    public String getEpisodeId() {
        return "";
    }
}
