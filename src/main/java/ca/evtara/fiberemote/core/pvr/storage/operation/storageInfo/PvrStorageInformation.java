/*
 * Derives storage figures from a byte total and a free-byte count. Remaining recording time per
 * quality uses fixed megabytes-per-minute rates, and the usage percent comes from used bytes over
 * total bytes. A total of zero or less makes every minutes, hours and percent getter return zero.
 * Fields this source does not supply return empty strings, zero, or a fixed QUALITY limitation.
 */
package ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo;

import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;

public class PvrStorageInformation implements PvrStorageInfo
{

    private final long totalBytes;
    private final long freeBytes;

    public PvrStorageInformation(long totalBytes, long freeBytes)
    {
        this.totalBytes = totalBytes;
        this.freeBytes = freeBytes;
    }

    public int getSdMinutesLeft()
    {
        // Example: with 1073741824 bytes free, 1024 MB divided by 19.15 gives 53.47, which rounds
        // up to 54 minutes.
        return totalBytes > 0 ? getMinutesLeft(19.15) : 0;
    }

    public int getHdMinutesLeft()
    {
        return totalBytes > 0 ? getMinutesLeft(48.35) : 0;
    }

    public int getUhdMinutesLeft()
    {
        return totalBytes > 0 ? getMinutesLeft(103.125) : 0;
    }

    @Override
    public int getSdHoursLeft()
    {
        int minutesLeft = getSdMinutesLeft();
        // Integer division truncates, so 54 minutes yields 0 hours and 119 minutes yields 1 hour.
        return minutesLeft > 0 ? minutesLeft / 60 : 0;
    }

    @Override
    public int getHdHoursLeft()
    {
        int minutesLeft = getHdMinutesLeft();
        return minutesLeft > 0 ? minutesLeft / 60 : 0;
    }

    @Override
    public int getUhdHoursLeft()
    {
        int minutesLeft = getUhdMinutesLeft();
        return minutesLeft > 0 ? minutesLeft / 60 : 0;
    }

    @Override
    public String getAdditionalMessage()
    {
        // No message is provided
        return "";
    }

    @Override
    public String getAddress()
    {
        // No address is provided
        return "";
    }

    @Override
    public int getPercentSpaceUsed()
    {
        long usedBytes = totalBytes - freeBytes;
        // The result is floored. For example, a total of 1000 with 333 free gives 667 used, 66.7
        // percent, and so 66.
        return totalBytes > 0 ? (int) Math.floor((usedBytes * 100. / totalBytes)) : 0;
    }

    @Override
    public int getHoursLimit()
    {
        // No hours limit is provided
        return 0;
    }

    @Override
    public RecordingLimitation getRecordingLimitation()
    {
        // Limitation is always QUALITY
        return RecordingLimitation.QUALITY;
    }

    @Override
    public long getTotalBytes()
    {
        return totalBytes;
    }

    private int getMinutesLeft(double megaBytesPerMinute)
    {
        // Converts free bytes to mebibytes as a float, divides by the rate, and rounds up, so any
        // positive free space gives at least one minute.
        return (int) Math.ceil(( freeBytes / (1024 * 1024f) ) / megaBytesPerMinute);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        { return true; }
        if (o == null || getClass() != o.getClass())
        { return false; }

        PvrStorageInformation that = (PvrStorageInformation) o;

        if (totalBytes != that.totalBytes)
        {
            return false;
        }
        if (freeBytes != that.freeBytes)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds each 64-bit field into 32 bits by XOR-ing its high and low halves, then combines
        // the two with the usual 31 multiplier. This stays consistent with equals, which compares
        // the same two fields.
        int result = (int) (totalBytes ^ (totalBytes >>> 32));
        result = 31 * result + (int) (freeBytes ^ (freeBytes >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "PvrStorageInformation{" +
                "totalBytes=" + totalBytes +
                ", freeBytes=" + freeBytes +
                '}';
    }
}
