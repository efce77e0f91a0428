/*
 * Estimates a player's seek position between position reports. refresh stores the position parsed
 * from the reported string, clears the offset and records the asset type. getSeekPosition then
 * adds elapsed wall-clock time, scaled by the speed StbUtil derives from the seek speed and that
 * asset type.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.stb.utils.StbUtil;

import com.dralanor.scratch.core.SCRATCHDateUtils;

public class StbServiceSeekPositionHelper
{

    private long   lastSeekUpdateTime;
    private long   currentSeekPosition;
    private long   currentSeekOffset;
    private String currentAssetType;

    public StbServiceSeekPositionHelper()
    {
        lastSeekUpdateTime = System.currentTimeMillis();
        currentSeekPosition = 0;
        currentSeekOffset = 0;
        currentAssetType = "";
    }

    public long getSeekPosition(int currentSeekSpeed)
    {
        long elapsedTimeSinceLastUpdate = System.currentTimeMillis()
                - this.lastSeekUpdateTime;

        // The offset advances only once at least a second has passed, and then by the whole
        // elapsed time, so calls made within a second of the last update return the previous
        // estimate unchanged.
        if (Math.abs(elapsedTimeSinceLastUpdate) >= SCRATCHDateUtils.secondsToMs(1))
        {
            lastSeekUpdateTime = System.currentTimeMillis();
            currentSeekOffset += elapsedTimeSinceLastUpdate
                    * StbUtil.getStbSpeedFromSeekSpeed(currentSeekSpeed, currentAssetType);
        }

        return currentSeekPosition + currentSeekOffset;
    }

    public void refresh(String seekPositionStr, String assetType)
    {
        lastSeekUpdateTime = System.currentTimeMillis();
        currentSeekPosition = StbUtil.getElapsedTimeInMillisFromSeekPosition(seekPositionStr);
        currentSeekOffset = 0;
        currentAssetType = assetType;
    }

}
