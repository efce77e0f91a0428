/*
 * Defines the serializable contract every playback error meets, plus the catalogue of error codes.
 * Each Code constant binds a number, a localized title, a localized description and an analytics
 * error type. Implementations report their Code and error type, text for the screen in a given
 * Language, a language-free description for logs, and a legacy code string. Code resolves its own
 * title and description by handing the stored LocalizedString the requested language, and its key
 * is the number in decimal.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.io.Serializable;

public interface PlaybackError extends Serializable {

    /**
     * The numbers are not contiguous: 4 and 9 to 11 are absent. Nothing here checks that numbers
     * are unique, and getKey derives the key from the number, so a new constant needs a number not
     * already in use.
     */
    public enum Code implements SCRATCHKeyType {
        /**
         * Most constants pair the generic title with the BLANK description. Only some carry a
         * description of their own.
         */
        UNKNOWN                         (1,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        MEDIA_NOT_FOUND                 (2,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        MEDIA_CONFIGURATION             (3,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        INVALID_MANIFEST                (5,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        DRM                             (6,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        LICENSE                         (7,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        INVALID_PLAYABLE_ROUTE          (8,     TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                     FonseAnalyticsErrorType.PLAYER                  ),
        REBUFFERING_TIMEOUT             (12,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_AZUKI_REBUFFERING_TIMEOUT_CODE,   FonseAnalyticsErrorType.PLAYER ),
        NOT_AVAILABLE_OVER_AIR_PLAY     (13,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_AZUKI_AIR_PLAY,                   FonseAnalyticsErrorType.PLAYER ),
        NOT_AVAILABLE_OVER_CHROMECAST   (14,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_AZUKI_CHROMECAST,                 FonseAnalyticsErrorType.PLAYER ),
        PLAYBACK_START_TIMEOUT          (15,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_START_TIMEOUT_CODE,               FonseAnalyticsErrorType.PLAYER ),
        /**
         * ALEXA_IS_ACTIVE is one of only two constants with a title of its own;
         * WEB_CLIENT_UNSUPPORTED is the other.
         */
        ALEXA_IS_ACTIVE                 (16,    TiCoreLocalizedStrings.PLAYBACK_ERROR_ALEXA_IS_ACTIVE_TITLE,    TiCoreLocalizedStrings.PLAYBACK_ERROR_ALEXA_IS_ACTIVE_DESCRIPTION,      FonseAnalyticsErrorType.PLAYER ),
        NO_NETWORK                      (17,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_OFFLINE,                          FonseAnalyticsErrorType.PLAYER ),
        NETWORK_ISSUE                   (18,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                           FonseAnalyticsErrorType.PLAYER ),
        DECODER_ISSUE                   (19,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                           FonseAnalyticsErrorType.PLAYER ),
        OUTPUT_RESTRICTION              (20,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_OUTPUT_RESTRICTION,               FonseAnalyticsErrorType.PLAYER ),
        WEB_CLIENT_UNSUPPORTED          (21,    TiCoreLocalizedStrings.PLAYBACK_ERROR_CLIENT_UNSUPPORTED_TITLE, TiCoreLocalizedStrings.PLAYBACK_ERROR_CLIENT_UNSUPPORTED_DESCRIPTION,  FonseAnalyticsErrorType.PLAYER ),
        /**
         * HDCP_RESTRICTION_ISSUE is the only constant reported under CLIENT_SIDE_RESTRICTION;
         * every other constant uses PLAYER.
         */
        HDCP_RESTRICTION_ISSUE          (22,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.BLANK,                                           FonseAnalyticsErrorType.CLIENT_SIDE_RESTRICTION ),
        PLAYBACK_BUFFERING_TIMEOUT      (23,    TiCoreLocalizedStrings.PLAYBACK_ERROR_GENERIC_TITLE,       TiCoreLocalizedStrings.PLAYBACK_ERROR_BUFFERING_TIMEOUT_CODE,          FonseAnalyticsErrorType.PLAYER),
        /**
         * The lone semicolon closes the constant list, so the last constant may keep its trailing
         * comma.
         */
        ;

        /**
         * This is the source of getKey and is returned as is by code().
         */
        private final int code;
        private final LocalizedString title;
        private final LocalizedString description;
        private final FonseAnalyticsErrorType type;

        Code(int code, LocalizedString title, LocalizedString description, FonseAnalyticsErrorType type) {
            this.code = code;
            this.title = title;
            this.description = description;
            this.type = type;
        }

        /**
         * Resolves the title at call time for the requested language, so one constant serves every
         * language.
         */
        public String title(Language language) {
            return title.getForLanguage(language);
        }

        public String description(Language language) {
            return description.getForLanguage(language);
        }

        /**
         * Returns the number as a decimal string. For example, REBUFFERING_TIMEOUT gives "12" and
         * UNKNOWN gives "1".
         */
        public String getKey() {
            return String.valueOf(code);
        }

        public int code() {
            return code;
        }

        public FonseAnalyticsErrorType type() {
            return type;
        }
    }

    Code getCode();

    FonseAnalyticsErrorType getErrorType();

    /**
     * Title and description take a Language because they are shown to the user.
     * getDescriptionToLog takes none.
     */
    String getTitle(Language language);

    String getDescription(Language language);

    String getDescriptionToLog();

    String getLegacyErrorCode();
}
