/*
 * Reads EPG channel-logo padding from dimension resources and derives the logo's drawable area in
 * pixels. The width is the channel cell width minus the horizontal padding on both sides. The
 * height is the program row height minus the bottom padding and half the top padding.
 */
package ca.evtara.fiberemote.epg.util;

import android.content.Context;

import ca.virginmobile.tv.android.R;

public class EpgChannelLogoDimensionsHelper
{
    public static int getBottomPadding(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.epg_channel_artwork_padding_bottom);
    }

    public static int getTopPadding(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.epg_channel_artwork_top_padding);
    }

    public static int getHorizontalPadding(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.epg_channel_artwork_default_padding);
    }

    /**
     * Only the top padding is halved, and the cast truncates the result; for example, a height of
     * 100, bottom 10 and top 9 gives 100 - 10 - 4.5 = 85.5, which becomes 85.
     */
    public static int getArtworkHeight(Context context)
    {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.epg_program_height) -
                getBottomPadding(context) - getTopPadding(context) * 0.5);
    }

    public static int getArtworkWidth(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.epg_channel_cell_width) -
                2 * getHorizontalPadding(context);
    }
}
