/*
 * Describes an STB playback state with nothing the app can play, turning the tuned channel type
 * and number into a localized title and message. The constructor folds a missing channel number
 * into the error flag. The title and message getters then either return the error text or look up
 * a row of the private Info table. That table maps a channel type to its title and message masks,
 * with a fallback row for types that match nothing.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public class EmptyPlaybackStateImpl extends PartialPlaybackState implements EmptyPlaybackInfo {

    private final Integer currentChannelNumber;

    private final ChannelType currentChannelType;

    private final boolean currentStateIsInError;

    /**
     * A null channel number forces the error flag on, so the non-error paths of getMessage and
     * getTitle can always unbox the number to an int.
     */
    public EmptyPlaybackStateImpl(ChannelType currentChannelType, Integer currentChannelNumber, boolean currentStateIsInError) {
        this.currentChannelType = currentChannelType;
        this.currentChannelNumber = currentChannelNumber;
        this.currentStateIsInError = currentStateIsInError || currentChannelNumber == null;
    }

    @Override
    public boolean isFromStb() {
        return true;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public String getMessage() {
        // In error there is no message. Otherwise the number fills the matched row's message mask,
        // and the row without a mask also yields null.
        return currentStateIsInError ? null : Info.valueOf(currentChannelType, currentChannelNumber).getMessage(currentChannelNumber);
    }

    @Override
    public String getTitle() {
        // The error case returns a fixed localized title that takes no channel number.
        return currentStateIsInError ? CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_ERROR_TITLE.get() : Info.valueOf(currentChannelType, currentChannelNumber).getTitle(currentChannelNumber);
    }

    @Override
    public String toString() {
        return "EmptyPlaybackStateImpl{" +
                "currentChannelNumber=" + currentChannelNumber +
                ", currentChannelType=" + currentChannelType +
                ", currentStateIsInError=" + currentStateIsInError +
                '}';
    }

    @Override
    public Playable getPlayable() {
        return null;
    }

    /**
     * Each row pairs a channel type with a title and an optional message mask; the VOD playlist
     * row reuses the live strings.
     */
    private static enum Info {
        FROM_VOD(ChannelType.PPV, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_VOD_TITLE, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_VOD_MESSAGE_MASK),
        FROM_PVR(ChannelType.PVR, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_PVR_TITLE, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_PVR_MESSAGE_MASK),
        FROM_LIVE(ChannelType.LIVE, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_LIVE_TITLE, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_LIVE_MESSAGE_MASK),
        FROM_VOD_PLAYLIST(ChannelType.VOD_PLAYLIST, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_LIVE_TITLE, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_LIVE_MESSAGE_MASK),
        FROM_UNKNOWN(ChannelType.NONE, CoreLocalizedStrings.WATCH_ON_TV_EMPTY_STATE_PLAYING_NOTHING_TITLE, null);

        private final ChannelType channelType;

        private final LocalizedString title;

        private final LocalizedString message;

        Info(ChannelType channelType, LocalizedString title, LocalizedString message) {
            this.channelType = channelType;
            this.title = title;
            this.message = message;
        }

        /**
         * Scans every row and keeps the last one whose type is identical to the given type,
         * defaulting to FROM_UNKNOWN. An unmatched type with a real channel number is treated as
         * VOD: type NONE with number 7 gives FROM_VOD, while NONE with number -1 or null stays
         * FROM_UNKNOWN.
         */
        public static Info valueOf(ChannelType currentChannelType, Integer currentChannelNumber) {
            Info result = FROM_UNKNOWN;
            for (Info i : Info.values()) {
                if (i.channelType == currentChannelType) {
                    result = i;
                }
            }
            if (result == FROM_UNKNOWN && currentChannelNumber != null && currentChannelNumber != -1) {
                result = FROM_VOD;
            }
            return result;
        }

        public String getMessage(int currentChannelNumber) {
            // FROM_UNKNOWN is the only row built without a mask, so it is the one row that returns
            // null here.
            return message != null ? message.getFormatted(currentChannelNumber) : null;
        }

        public String getTitle(int currentChannelNumber) {
            // Every row is built with a title constant, which is formatted here with the channel
            // number.
            return title.getFormatted(currentChannelNumber);
        }
    }

}
