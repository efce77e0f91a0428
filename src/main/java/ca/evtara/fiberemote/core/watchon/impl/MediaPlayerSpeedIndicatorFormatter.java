/*
 * Builds arrow strings that show the trick-play speed of a media player: left arrows for rewind
 * and right arrows for fast-forward, with one arrow per unit of speed.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.StringUtils;

public final class MediaPlayerSpeedIndicatorFormatter 
{
    public static String getBack(int playSpeed) 
    {
        String backPadding = "";
        // Speeds of -1 and 0 fall outside this branch and give an empty string. A speed of -3 pads
        // the empty string with three left arrows.
        if (playSpeed <= -2) 
        {
            // '◄'
            String leftArrow = "\u25c4";
            backPadding = StringUtils.leftPadString("", Math.abs(playSpeed), leftArrow);
        }
        return backPadding;
    }

    public static String getForward(int playSpeed) 
    {
        String forwardPadding = "";
        // Any speed of 1 or more draws arrows, so normal playback at 1 shows a single right arrow,
        // while 0 and any negative speed give an empty string.
        if (playSpeed >= 1) 
        {
            // '►'
            String rightArrow = "\u25BA";
            forwardPadding = StringUtils.rightPadString("", Math.abs(playSpeed), rightArrow);
        }
        return forwardPadding;
    }

}
