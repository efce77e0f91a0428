/*
 * Holds one playback error as an immutable value. It is built from a code, a log description, a
 * legacy code string and a troubleshooting URL. Title, description and analytics type are all
 * delegated to the code. Equality, hashing and toString use the code, description and legacy code,
 * but not the URL.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class BasePlaybackError implements PlaybackError {
    private final Code code;
    private final String descriptionToLog;
    private final String legacyErrorCode;
    /**
     * May be null; the getter turns it into a default string through
     * SCRATCHStringUtils.defaultString.
     */
    private final String playerErrorTroubleshootingUrl;

    public BasePlaybackError(Code code, String descriptionToLog, String  legacyErrorCode, String playerErrorTroubleshootingUrl) {
        this.code = code;
        this.descriptionToLog = descriptionToLog;
        this.legacyErrorCode = legacyErrorCode;
        this.playerErrorTroubleshootingUrl = playerErrorTroubleshootingUrl;
    }

    protected String getPlayerErrorTroubleshootingUrl() {
        return SCRATCHStringUtils.defaultString(playerErrorTroubleshootingUrl);
    }

    @Override
    public String getTitle(Language language) {
        return code.title(language);
    }

    @Override
    public String getDescription(Language language) {
        return code.description(language);
    }

    @Override
    public FonseAnalyticsErrorType getErrorType() {
        return code.type();
    }

    @Override
    public int hashCode() {
        int result = code.hashCode();
        // descriptionToLog and legacyErrorCode are dereferenced without null checks, so both must
        // be non-null for hashing and equality to work.
        result = 31 * result + descriptionToLog.hashCode();
        result = 31 * result + legacyErrorCode.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance is never equal to a BasePlaybackError
        // that has the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        BasePlaybackError that = (BasePlaybackError) o;

        // Codes are compared by reference, not with equals.
        if (code != that.code) return false;
        if (!descriptionToLog.equals(that.descriptionToLog)) return false;
        return legacyErrorCode.equals(that.legacyErrorCode);

    }

    @Override
    public String toString() {
        // The troubleshooting URL is left out, in line with equals and hashCode.
        return "PlaybackError{" +
                "code=" + code +
                ", descriptionToLog='" + descriptionToLog + '\'' +
                ", legacyErrorCode='" + legacyErrorCode + '\'' +
                '}';
    }

    @Override
    public Code getCode() {
        return code;
    }

    @Override
    public String getDescriptionToLog() {
        return descriptionToLog;
    }

    @Override
    public String getLegacyErrorCode() {
        return legacyErrorCode;
    }
}
