/*
 * Describes what to show in place of failed playback. It carries an image kind, per-language
 * messages and support URLs, the sources those were resolved from, a detailed description, a code,
 * an analytics type, and the action a retry button performs.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import java.util.Map;

public interface PlaybackErrorPlaceholder {

    Image image();

    Playable playable();

    /**
     * Keyed by Language, so each language holds its own message.
     */
    Map<Language, PlaybackErrorMessage> errorMessage();

    ErrorMessagesResolverSource errorMessageResolverSource();

    SupportUrlResolverSource supportUrlResolverSource();

    String detailedDescription();

    String code();

    RetryButtonAction retryButtonAction();

    FonseAnalyticsErrorType type();

    Map<Language, String> supportUrl();

    enum Image {
        DEFAULT,
        NOT_SUBSCRIBED,
        PARENTAL_CONTROL_LOCK,
        PLAYER_ALREADY_STREAMING,
        PLAYER_LIMIT_DEVICE,
    }

    /**
     * NONE is among the choices, so a placeholder can offer no retry action at all.
     */
    enum RetryButtonAction {
        NONE,
        HDCP_RETRY,
        LOGIN,
        MISSING_LOCATION,
        MOBILE_PLAYBACK_DISABLED,
        PARENTAL_CONTROL_LOCK,
        RESTART_PLAYABLE,
        SUBSCRIBE,
        WARNING_TBR_PACKAGE_USAGE,
    }
}
