/*
 * Mutable holder for four nullable second counts that describe playback position.
 * CastPlaybackPositionInformationMessageMapper fills it through its setters, and it is compared by
 * value.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

public class CastPlaybackPositionInformationMessageImpl implements CastPlaybackPositionInformationMessage
{
    /**
     * These are boxed Integer fields that can hold null, and equals, hashCode and toString all
     * handle that null.
     */
    Integer positionInSeconds;
    Integer durationInSeconds;
    Integer maxTimeShiftInSeconds;
    Integer maxSeekPositionInSeconds;

    /**
     * Only the same runtime class can be equal. The four values are then compared pairwise, with
     * null matching only null; Integer.equals compares numeric value, not identity.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        CastPlaybackPositionInformationMessage that = (CastPlaybackPositionInformationMessage)o;

        if (this.positionInSeconds() != null ? !this.positionInSeconds().equals(that.positionInSeconds()) : that.positionInSeconds() != null) return false;
        if (this.durationInSeconds() != null ? !this.durationInSeconds().equals(that.durationInSeconds()) : that.durationInSeconds() != null) return false;
        if (this.maxTimeShiftInSeconds() != null ? !this.maxTimeShiftInSeconds().equals(that.maxTimeShiftInSeconds()) : that.maxTimeShiftInSeconds() != null) return false;
        if (this.maxSeekPositionInSeconds() != null ? !this.maxSeekPositionInSeconds().equals(that.maxSeekPositionInSeconds()) : that.maxSeekPositionInSeconds() != null) return false;

        return true;
    }

    /**
     * Folds the four values in declaration order with multiplier 31, counting null as 0. For
     * position 10 and the rest null, the steps give 10, 310, 9610, 297910.
     */
    @Override
    public int hashCode()
    {
        int result = (this.positionInSeconds() != null ? this.positionInSeconds().hashCode() : 0);
        result = 31 * result + (this.durationInSeconds() != null ? this.durationInSeconds().hashCode() : 0);
        result = 31 * result + (this.maxTimeShiftInSeconds() != null ? this.maxTimeShiftInSeconds().hashCode() : 0);
        result = 31 * result + (this.maxSeekPositionInSeconds() != null ? this.maxSeekPositionInSeconds().hashCode() : 0);
        return result;
    }

    /**
     * Field values are appended directly, so a null shows as the text null.
     */
    @Override
    public String toString()
    {
        StringBuilder description = new StringBuilder("CastPlaybackPositionInformationMessage");
        description.append("{").append("positionInSeconds=").append(this.positionInSeconds).append(", ").append("durationInSeconds=").append(this.durationInSeconds).append(", ").append("maxTimeShiftInSeconds=").append(this.maxTimeShiftInSeconds).append(", ").append("maxSeekPositionInSeconds=").append(this.maxSeekPositionInSeconds).append("}");
        return description.toString();
    }


    /**
     * Getters return the stored value, possibly null, with no conversion.
     */
    @Override
    public Integer positionInSeconds()
    {
        return this.positionInSeconds;
    }

    @Override
    public Integer durationInSeconds()
    {
        return this.durationInSeconds;
    }

    @Override
    public Integer maxTimeShiftInSeconds()
    {
        return this.maxTimeShiftInSeconds;
    }

    @Override
    public Integer maxSeekPositionInSeconds()
    {
        return this.maxSeekPositionInSeconds;
    }


    /**
     * Setters accept null and do no range check, so a negative number of seconds is stored as
     * given.
     */
    public void setPositionInSeconds(Integer positionInSeconds)
    {
        this.positionInSeconds = positionInSeconds;
    }

    public void setDurationInSeconds(Integer durationInSeconds)
    {
        this.durationInSeconds = durationInSeconds;
    }

    public void setMaxTimeShiftInSeconds(Integer maxTimeShiftInSeconds)
    {
        this.maxTimeShiftInSeconds = maxTimeShiftInSeconds;
    }

    public void setMaxSeekPositionInSeconds(Integer maxSeekPositionInSeconds)
    {
        this.maxSeekPositionInSeconds = maxSeekPositionInSeconds;
    }


    /**
     * Returns this instance with no field changed.
     */
    public CastPlaybackPositionInformationMessageImpl applyDefaults()
    {
        return this;
    }
}
