/*
 * Immutable value holder for the three storage figures that compares by value. Two instances are
 * equal only when they are the same concrete class and all three byte counts match, and the hash
 * mixes the same three fields so equal objects hash alike.
 */
package ca.evtara.fiberemote.core.movetoscratch.device.impl;

import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsage;

public class SCRATCHDeviceSpaceUsageImpl implements SCRATCHDeviceSpaceUsage{


    private final long totalSpaceInBytes;
    private final long availableSpaceInBytes;
    private final long appUsedSpaceInBytes;

    /**
     * Values are stored as given; nothing checks that available or app-used space fits within the
     * total.
     */
    public SCRATCHDeviceSpaceUsageImpl(long totalSpaceInBytes, long availableSpaceInBytes,long appUsedSpaceInBytes) {
        this.totalSpaceInBytes = totalSpaceInBytes;
        this.availableSpaceInBytes = availableSpaceInBytes;
        this.appUsedSpaceInBytes = appUsedSpaceInBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a base
        // instance even when the numbers match.
        if (o == null || getClass() != o.getClass()) return false;

        SCRATCHDeviceSpaceUsageImpl that = (SCRATCHDeviceSpaceUsageImpl) o;

        if (totalSpaceInBytes != that.totalSpaceInBytes) return false;
        if (availableSpaceInBytes != that.availableSpaceInBytes) return false;
        return appUsedSpaceInBytes == that.appUsedSpaceInBytes;

    }

    @Override
    public long getAppUsedSpaceInBytes() {
        return appUsedSpaceInBytes;
    }

    @Override
    public long getAvailableSpaceInBytes() {
        return availableSpaceInBytes;
    }

    @Override
    public long getTotalSpaceInBytes() {
        return totalSpaceInBytes;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high 32 bits into its low 32 bits, the same
        // folding Long.hashCode uses; for example 2^32 + 5 folds to 1 ^ 5 = 4.
        int result = (int) (totalSpaceInBytes ^ (totalSpaceInBytes >>> 32));
        // Multiplying by 31 before each addition makes field order matter, so swapping total and
        // available usually changes the hash.
        result = 31 * result + (int) (availableSpaceInBytes ^ (availableSpaceInBytes >>> 32));
        result = 31 * result + (int) (appUsedSpaceInBytes ^ (appUsedSpaceInBytes >>> 32));
        return result;
    }

}
