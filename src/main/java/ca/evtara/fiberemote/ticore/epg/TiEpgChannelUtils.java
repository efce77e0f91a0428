/*
 * Classifies channels by pairing their ChannelType with their ChannelCallToAction. The Playable
 * overloads first test instanceof TiEpgChannel, so null or any other kind of playable gives false.
 */
package ca.evtara.fiberemote.ticore.epg;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

public final class TiEpgChannelUtils {
    public static boolean isAppChannelPlayable(Playable playable) {
        return playable instanceof TiEpgChannel && isAppChannel(((TiEpgChannel) playable));
    }
    /**
     * Any call to action except UNKNOWN qualifies, so an APP channel carrying SVOD, NETFLIX or
     * CRAVE counts, and so would any newly added constant.
     */
    public static boolean isAppChannel(TiEpgChannel channel) {
        return channel.getType() == ChannelType.APP && channel.getCallToAction() != ChannelCallToAction.UNKNOWN;
    }

    public static boolean isNetflixAppChannel(TiEpgChannel channel) {
        return channel.getType() == ChannelType.APP && channel.getCallToAction() == ChannelCallToAction.NETFLIX;
    }

    public static boolean isCraveAppChannel(TiEpgChannel channel) {
        return channel.getType() == ChannelType.APP && channel.getCallToAction() == ChannelCallToAction.CRAVE;
    }

    public static boolean isSvodEntryPointPlayable(Playable playable) {
        return playable instanceof TiEpgChannel && isSvodEntryPointChannel(((TiEpgChannel) playable));
    }
    /**
     * Unlike the app checks, this one requires VOD type, so an APP channel with SVOD is not an
     * entry point.
     */
    public static boolean isSvodEntryPointChannel(TiEpgChannel channel) {
        return channel.getType() == ChannelType.VOD && channel.getCallToAction() == ChannelCallToAction.SVOD;
    }
}
