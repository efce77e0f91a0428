/*
 * Mutable implementation of StreamingSession holding one field per accessor.
 * StreamingSessionMapper fills a fresh instance through the setters. The copy constructor and
 * copyFrom take their values from any StreamingSession and give the policies list its own
 * ArrayList. The nested Builder starts from such a copy of a model and lets callers replace the
 * policies before build. equals, hashCode and toString cover all nine fields.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class StreamingSessionImpl implements StreamingSession, SCRATCHCopyable
{
    String streamingId;

    int bookmarkInSeconds;

    boolean timedBaseRatingPackage;

    int timedBaseRatingRemainingTime;

    int playableStartOffsetInSeconds;

    int playableEndOffsetInSeconds;

    KompatInstant npvrAssetStartTime;

    List<Policy> policies;

    TimeshiftingType timeShiftingType;

    /**
     * Copies every field of copyFrom into a new instance; a null argument fails with a
     * NullPointerException at the first accessor call inside copyFrom.
     */
    public StreamingSessionImpl(StreamingSession copyFrom)
    {
        this();
        this.copyFrom(copyFrom);
    }

    public StreamingSessionImpl()
    {
    }

    /**
     * Only an object of exactly this runtime class can be equal, so a subclass or another
     * StreamingSession implementation never compares equal. Fields are compared through their
     * accessors, two null references count as equal, and policies are compared with List.equals,
     * element by element.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;
        StreamingSession that = (StreamingSession) obj;
        if (this.streamingId() == null ? that.streamingId() != null : !this.streamingId().equals(that.streamingId())) return false;
        if (this.bookmarkInSeconds() != that.bookmarkInSeconds()) return false;
        if (this.timedBaseRatingPackage() != that.timedBaseRatingPackage()) return false;
        if (this.timedBaseRatingRemainingTime() != that.timedBaseRatingRemainingTime()) return false;
        if (this.playableStartOffsetInSeconds() != that.playableStartOffsetInSeconds()) return false;
        if (this.playableEndOffsetInSeconds() != that.playableEndOffsetInSeconds()) return false;
        if (this.npvrAssetStartTime() == null ? that.npvrAssetStartTime() != null : !this.npvrAssetStartTime().equals(that.npvrAssetStartTime())) return false;
        if (this.policies() == null ? that.policies() != null : !this.policies().equals(that.policies())) return false;
        if (this.timeShiftingType() == null ? that.timeShiftingType() != null : !this.timeShiftingType().equals(that.timeShiftingType())) return false;
        return true;
    }

    /**
     * Combines the same nine fields as equals in the same order, counting null as 0 and true as 1,
     * with int arithmetic that wraps on overflow. Example: with only playableEndOffsetInSeconds =
     * 5 and every other field zero, false or null, the result is 5 * 31^3 = 148955.
     */
    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + (streamingId() != null ? streamingId().hashCode() : 0);
        result = 31 * result + bookmarkInSeconds();
        result = 31 * result + (timedBaseRatingPackage() ? 1 : 0);
        result = 31 * result + timedBaseRatingRemainingTime();
        result = 31 * result + playableStartOffsetInSeconds();
        result = 31 * result + playableEndOffsetInSeconds();
        result = 31 * result + (npvrAssetStartTime() != null ? npvrAssetStartTime().hashCode() : 0);
        result = 31 * result + (policies() != null ? policies().hashCode() : 0);
        result = 31 * result + (timeShiftingType() != null ? timeShiftingType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "StreamingSession{" +
                "streamingId=" + streamingId +
                ", bookmarkInSeconds=" + bookmarkInSeconds +
                ", timedBaseRatingPackage=" + timedBaseRatingPackage +
                ", timedBaseRatingRemainingTime=" + timedBaseRatingRemainingTime +
                ", playableStartOffsetInSeconds=" + playableStartOffsetInSeconds +
                ", playableEndOffsetInSeconds=" + playableEndOffsetInSeconds +
                ", npvrAssetStartTime=" + npvrAssetStartTime +
                ", policies=" + policies +
                ", timeShiftingType=" + timeShiftingType +
                '}';
    }

    /**
     * Returns null for a null list. Otherwise it builds a new ArrayList of the same length and
     * order, keeps null entries as null and replaces each other entry with a new PolicyImpl
     * constructed from it, so adding to or removing from the returned list leaves the source list
     * as it was.
     */
    private List<Policy> deepCopyPolicies(List<Policy> listToCopy)
    {
        if (listToCopy == null)
        {
            return null;
        }
        List<Policy> copiedList = new ArrayList<Policy>();
        for (Policy item : listToCopy)
        {
            copiedList.add((item == null) ? null : new PolicyImpl(item));
        }
        return copiedList;
    }

    /**
     * Overwrites every field of this instance from copyObject. Policies go through
     * deepCopyPolicies; the other values, including the npvrAssetStartTime reference, are assigned
     * as they are, so both objects point to the same instant object.
     */
    public void copyFrom(StreamingSession copyObject)
    {
        this.streamingId = copyObject.streamingId();
        this.bookmarkInSeconds = copyObject.bookmarkInSeconds();
        this.timedBaseRatingPackage = copyObject.timedBaseRatingPackage();
        this.timedBaseRatingRemainingTime = copyObject.timedBaseRatingRemainingTime();
        this.playableStartOffsetInSeconds = copyObject.playableStartOffsetInSeconds();
        this.playableEndOffsetInSeconds = copyObject.playableEndOffsetInSeconds();
        this.npvrAssetStartTime = copyObject.npvrAssetStartTime();
        this.policies = deepCopyPolicies(copyObject.policies());
        this.timeShiftingType = copyObject.timeShiftingType();
    }

    /**
     * Starts a Builder from a copy of model, so values set on the builder never change model
     * itself.
     */
    public static StreamingSessionImpl.Builder builder(StreamingSession model)
    {
        return new StreamingSessionImpl.Builder(model);
    }

    /**
     * Returns this without modification; StreamingSessionMapper.toObject and Builder.build both
     * call it as their final step.
     */
    public StreamingSessionImpl applyDefaults()
    {
        return this;

    }

    @Override
    public int bookmarkInSeconds()
    {
        return this.bookmarkInSeconds;
    }

    @Override
    public KompatInstant npvrAssetStartTime()
    {
        return this.npvrAssetStartTime;
    }

    @Override
    public int playableEndOffsetInSeconds()
    {
        return this.playableEndOffsetInSeconds;
    }

    @Override
    public int playableStartOffsetInSeconds()
    {
        return this.playableStartOffsetInSeconds;
    }

    @Override
    public List<Policy> policies()
    {
        return this.policies;
    }

    public void setBookmarkInSeconds(int bookmarkInSeconds)
    {
        this.bookmarkInSeconds = bookmarkInSeconds;
    }

    public void setNpvrAssetStartTime(KompatInstant npvrAssetStartTime)
    {
        this.npvrAssetStartTime = npvrAssetStartTime;
    }

    public void setPlayableEndOffsetInSeconds(int playableEndOffsetInSeconds)
    {
        this.playableEndOffsetInSeconds = playableEndOffsetInSeconds;
    }

    public void setPlayableStartOffsetInSeconds(int playableStartOffsetInSeconds)
    {
        this.playableStartOffsetInSeconds = playableStartOffsetInSeconds;
    }

    /**
     * Stores the given list reference itself, unlike copyFrom, so later changes the caller makes
     * to that list show up in this session.
     */
    public void setPolicies(List<Policy> policies)
    {
        this.policies = policies;
    }

    public void setStreamingId(String streamingId)
    {
        this.streamingId = streamingId;
    }

    public void setTimeShiftingType(TimeshiftingType timeShiftingType)
    {
        this.timeShiftingType = timeShiftingType;
    }

    public void setTimedBaseRatingPackage(boolean timedBaseRatingPackage)
    {
        this.timedBaseRatingPackage = timedBaseRatingPackage;
    }

    public void setTimedBaseRatingRemainingTime(int timedBaseRatingRemainingTime)
    {
        this.timedBaseRatingRemainingTime = timedBaseRatingRemainingTime;
    }

    @Override
    public String streamingId()
    {
        return this.streamingId;
    }

    @Override
    public TimeshiftingType timeShiftingType()
    {
        return this.timeShiftingType;
    }

    @Override
    public boolean timedBaseRatingPackage()
    {
        return this.timedBaseRatingPackage;
    }

    @Override
    public int timedBaseRatingRemainingTime()
    {
        return this.timedBaseRatingRemainingTime;
    }

    /**
     * Wraps the single instance created in its constructor. build hands out that same instance, so
     * calling policies after build, or calling build twice, changes and returns the same object.
     */
    public static class Builder
    {
        private final StreamingSessionImpl instance;

        public Builder(StreamingSession model)
        {
            this.instance = new StreamingSessionImpl(model);
        }

        public StreamingSessionImpl.Builder policies(List<Policy> policies)
        {
            this.instance.setPolicies(policies);
            return this;
        }

        public StreamingSessionImpl build()
        {
            return this.instance.applyDefaults();
        }
    }
}
