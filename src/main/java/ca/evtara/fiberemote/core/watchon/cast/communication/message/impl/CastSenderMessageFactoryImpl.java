/*
 * Builds the messages a sender sends to a cast receiver. Each one is a CastSenderMessageImpl
 * carrying a CastSenderMessageType and, for some types, a string payload. The setup message is the
 * only complex one. It gathers credentials, a playback configuration and many settings and debug
 * switches from application preferences. It passes three web service URLs through a token
 * resolver, serializes the result with a mapper and sends that string as the payload. The other
 * methods build messages that carry only a type, a boolean written as text, or a serialized
 * schedule list. All state is held in final fields set by the constructor, so the factory keeps
 * nothing between calls.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.eas.EASFakeLocation;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.GlobalTokenResolver;
import ca.evtara.fiberemote.core.preferences.TokenProviderFromApplicationPreferences;
import ca.evtara.fiberemote.core.utils.DataUnit;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionId;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageFactory;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageImpl;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageType;
import ca.evtara.fiberemote.core.watchon.device.AudioTrackHelper;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl;
import ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;
import ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsImpl;
import ca.evtara.fiberemote.ticore.chromecast.message.CastSetupMessageDataImpl;
import ca.evtara.fiberemote.ticore.chromecast.message.CastSetupMessageDataMapper;
import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsList;
import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsListMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.List;

/**
 * Implements CastSenderMessageFactory. The setup message draws on all five fields, while every
 * other method needs only its arguments or nothing at all.
 */
public class CastSenderMessageFactoryImpl implements CastSenderMessageFactory
{

    /**
     * Source of nearly every setup value, read at the moment createSetupMessage runs; it also
     * backs the token resolver built in the constructor.
     */
    private final ApplicationPreferences applicationPreferences;
    /**
     * Supplies the username, location, organization and, in debug login mode, the credentials
     * token for the setup message.
     */
    private final AuthenticationParameters authenticationParameters;
    private final Language language;
    /**
     * Copied as is into the setup data's environment field and not read anywhere else.
     */
    private final String currentEnvironmentName;
    /**
     * Derived from applicationPreferences rather than injected, so both always refer to the same
     * preference store.
     */
    private final TokenResolver tokenResolver;

    /**
     * Stores the dependencies and builds the token resolver once, so the same resolver serves
     * every later setup message.
     */
    public CastSenderMessageFactoryImpl(ApplicationPreferences applicationPreferences,
            AuthenticationParameters authenticationParameters,
            Language language, String currentEnvironmentName)
    {
        this.applicationPreferences = applicationPreferences;
        this.authenticationParameters = authenticationParameters;
        this.language = language;
        this.currentEnvironmentName = currentEnvironmentName;
        // The resolver is applied only to the authnz, playback and EAS CDN URLs; the two plain
        // base URLs are sent exactly as stored.
        tokenResolver = GlobalTokenResolver.createGlobalTokenResolver(new TokenProviderFromApplicationPreferences(applicationPreferences));
    }

    /**
     * Builds the credentials first, then the playback configuration, then the setup data that
     * embeds both. It adds the optional EAS debug fields, serializes the data with
     * CastSetupMessageDataMapper and wraps the resulting string in a SETUP message. The token
     * argument becomes the credentials' auth token, and the tvService and castSessionId arguments
     * are read directly, so neither may be null.
     */
    @Override
    public CastSenderMessage createSetupMessage(CastReceiverDevice receiverDevice, CastSessionId castSessionId,
            FeaturesConfiguration featuresConfiguration, String senderAppVersion,
            List<AvailableInternalNetwork> availableInternalNetworkList,
            String token, boolean shouldShowInHomeDataUsageWarning, TvService tvService)
    {
        // The caller passes the auth token in, while the username and organization come from the
        // authentication parameters held by this factory.
        final CastSetupMessageCredentialsImpl.Builder credentialsBuilder = CastSetupMessageCredentialsImpl.builder();
        credentialsBuilder.authToken(token);
        // Goes through the same organization fallback as the setup data's own organization field,
        // so the two values always agree.
        credentialsBuilder.organization(extractEffectiveOrganization());
        credentialsBuilder.username(this.authenticationParameters.getUsername());
        // The credentials token is added only when this debug preference is on; otherwise it is
        // never set on the builder and the receiver gets only the auth token.
        if (this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHROMECAST_DEBUG_LOGIN_WITH_CREDENTIALS))
        {
            credentialsBuilder.credentialsToken(this.authenticationParameters.getCredentialsToken());
        }
        final CastSetupMessageCredentialsImpl credentials = credentialsBuilder.build();

        // The initial bandwidth preference is stored in kilobits per second but converted with the
        // decimal kilobyte unit and then cast to int. A stored 500 therefore becomes 500000
        // through DataUnit.KILOBYTES.toBytes with DataUnit.System.DECIMAL.
        final CastPlaybackConfigurationImpl playbackConfiguration = CastPlaybackConfigurationImpl.builder()
                .autoResumeDuration(this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.CHROMECAST_PLAYBACK_AUTO_RESUME_DURATION_IN_SECONDS))
                .initialBandwidth((int) DataUnit.KILOBYTES.toBytes(this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.CHROMECAST_PLAYBACK_INITIAL_BANDWIDTH_IN_KBPS), DataUnit.System.DECIMAL))
                .livePauseIsTimeShiftedToleranceInSeconds(this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS))
                .build();

        // The values here are mostly read straight from preferences. The exceptions are the
        // session id, which is turned into a string, the tv service and language, which are
        // reduced to their keys, and the descriptive video identifiers, which are parsed from a
        // preference string by AudioTrackHelper. The application id passes the override preference
        // to SCRATCHStringUtils.defaultString with the regular app id as the default. The chain
        // ends without build() so that the EAS fields below can still be added conditionally.
        final CastSetupMessageDataImpl.Builder castSetupMessageDataImplBuilder = CastSetupMessageDataImpl.builder()
                .castSessionId(castSessionId.toString())
                .tvAccountId(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.ACTIVE_TV_ACCOUNT_ID))
                .tvService(tvService.getKey())
                .castReceiverDevice(receiverDevice)
                .language(this.language.getKey())
                .displayLogs(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHROMECAST_DEBUG_DISPLAY_LOGS))
                .wsBaseUrl(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.WS_BASEURL))
                .wsBaseUrlCDN(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.WS_BASEURL_CDN))
                .authnzWsUrl(this.tokenResolver.replaceTokens(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ)))
                .playbackWsUrl(this.tokenResolver.replaceTokens(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK)))
                .easWsUrlCdn(this.tokenResolver.replaceTokens(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.WS_BASEURL_EAS_CDN)))
                .credentials(credentials)
                .playbackConfiguration(playbackConfiguration)
                .location(this.authenticationParameters.getLocation())
                .descriptiveVideoIdentifiers(AudioTrackHelper.getDescriptiveVideoAudioTrackIdentifiers(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO_AUDIO_TRACK_IDENTIFIERS)))
                .stillWatchingDelayInMs(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STILL_WATCHING_CHROMECAST_DELAY_IN_MS))
                .isLivePauseFeatureEnabled(featuresConfiguration.isFeatureEnabled(Feature.LIVE_PAUSE))
                .isAutomaticRetryEnabled(featuresConfiguration.isFeatureEnabled(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ON_CHROMECAST))
                .retryAllowedErrorTypes(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_TYPE_ALLOW_LIST))
                .retryBlockedErrorCodes(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK_ERROR_CODE_BLOCK_LIST))
                .alternateStreamingUrlValidity(applicationPreferences.getChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY))
                .pauseBufferLengthInSeconds(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS))
                .senderAppVersion(senderAppVersion)
                .availableInternalNetworks(availableInternalNetworkList)
                .generateFakeBlackoutErrorAtTimestamp(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS))
                .generateFakeBlackoutErrorAfterDelay(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_AFTER_DELAY_IN_SECONDS))
                .shouldDuplicateStreamingUrl(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS))
                .shouldInvalidateAlternateStreamingUrls(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS))
                .shouldShowInHomeDataUsageWarning(shouldShowInHomeDataUsageWarning)
                .certificateUrlOverride(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CERTIFICATE_URL_OVERRIDE))
                .licenseUrlOverride(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LICENSE_URL_OVERRIDE))
                .streamingUrlOverride(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE))
                .fakePlaybackWsRestrictionErrorEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED))
                .fakePostPlaybackWsInteractionErrorEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_WS_INTERACTION_ENABLED))
                .fakePutPlaybackWsInteractionErrorEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_WS_INTERACTION_ENABLED))
                .fakePostPlaybackUnknownErrorEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_UNKNOWN_ENABLED))
                .fakePutPlaybackUnknownErrorEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_UNKNOWN_ENABLED))
                .fakePutPlaybackWsTimeoutEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_TIMEOUT_ENABLED))
                .playbackForcePutUpdateIntervalInSeconds(this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS))
                .isInfiniteLiveBufferEnabled(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED))
                .isDebuggingIntegrationTest(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_CHROMECAST_INTEGRATION_TEST))
                .chromecastApplicationId(SCRATCHStringUtils.defaultString(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE), this.applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID)))
                .useAuthnzV4(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_V4))
                .environment(this.currentEnvironmentName)
                .playerEventThreshold(applicationPreferences.getInt(FonseApplicationPreferenceKeys.CHROMECAST_PLAYER_EVENT_THRESHOLD_IN_SECONDS))
                .generateFakePlayerErrorAfterDelay(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS))
                .easToneAudioUrl(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_TONE_AUDIO_URL))
                .easDelayBetweenChecksForAlertsInSeconds(this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.EAS_DELAY_BETWEEN_CHECKS_FOR_ALERTS_IN_SECONDS))
                .shouldInsertAnotherAlertAfterFirstCheck(this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EAS_SHOULD_INSERT_ANOTHER_ALERT_AFTER_FIRST_CHECK))
                .invalidStreamingUrl(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL))
                .easAlgorithmToTest(this.applicationPreferences.getChoice(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_LOCATION_ALGORITHM))
                .organization(extractEffectiveOrganization());
        // Only a non-DISABLED choice adds its placemark. With DISABLED the fake location is never
        // set on the builder, so it stays whatever the builder leaves unset.
        EASFakeLocation fakeLocation = this.applicationPreferences.getChoice(FonseApplicationPreferenceKeys.EAS_FAKE_LOCATION);
        if (fakeLocation != EASFakeLocation.DISABLED)
        {
            castSetupMessageDataImplBuilder.easFakeLocation(fakeLocation.getPlacemark());
        }
        // The fake alert object exists in the message only while this debug flag is on. Its
        // titles, descriptions and audio URLs come in English and French pairs from preferences,
        // but its show delay is fixed at 5 seconds rather than read from a preference.
        if (this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_ENABLED))
        {
            castSetupMessageDataImplBuilder.fakeEasAlert(CastFakeEasAlertImpl.builder()
                    .titleEn(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_TITLE_EN))
                    .titleFr(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_TITLE_FR))
                    .descriptionRepeatCount(this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_MESSAGE_REPEAT_COUNT))
                    .descriptionEn(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_DESCRIPTION_EN))
                    .descriptionFr(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_DESCRIPTION_FR))
                    .audioUrlEn(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_AUDIO_URL_EN))
                    .audioUrlFr(this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EAS_FAKE_ALERT_AUDIO_URL_FR))
                    .showDelayInSeconds(5)
                    .build());
        }

        // Built only after both optional EAS blocks, so that any fake location or fake alert they
        // added is included.
        final CastSetupMessageDataImpl castSetupMessageDataImpl = castSetupMessageDataImplBuilder.build();

        // The data field holds the mapper's string form of the whole setup data, so the receiver
        // gets a single serialized payload under the SETUP type.
        return CastSenderMessageImpl.builder()
                .type(CastSenderMessageType.SETUP)
                .data(CastSetupMessageDataMapper.fromObject(castSetupMessageDataImpl).toString())
                .build();
    }

    /**
     * Returns the organization from the authentication parameters and falls back to the current
     * flavor's forced organization only when that is null. Both the credentials and the setup
     * data's own organization field use this fallback.
     */
    private AuthnzOrganization extractEffectiveOrganization()
    {
        // Called twice per setup message, once for the credentials and once for the setup data,
        // and reads the parameters each time.
        final AuthnzOrganization authenticationOrganization = authenticationParameters.getOrganization();
        if (authenticationOrganization != null)
        {
            return authenticationOrganization;
        }
        else
        {
            // Reached only when the authentication parameters carry no organization; whatever the
            // current flavor returns is used as is.
            return CoreFlavor.getCurrentFlavor().getForcedOrganization();
        }
    }

    /**
     * Carries only the RECONNECT type and no data; it needs no state from this factory.
     */
    @Override
    public CastSenderMessage createReconnectMessage()
    {
        return CastSenderMessageImpl.builder()
                .type(CastSenderMessageType.RECONNECT)
                .build();
    }

    /**
     * The flag travels as the text produced by String.valueOf, so the payload is exactly "true" or
     * "false".
     */
    @Override
    public CastSenderMessage createSetClosedCaptioningEnabledMessage(final boolean enabled)
    {
        return CastSenderMessageImpl.builder()
                .type(CastSenderMessageType.SET_CLOSED_CAPTIONING_ENABLED)
                .data(String.valueOf(enabled))
                .build();
    }

    /**
     * Uses the same encoding as the closed captioning message: "true" or "false" as the data under
     * SET_DESCRIPTIVE_VIDEO_ENABLED.
     */
    @Override
    public CastSenderMessage createSetDescriptiveVideoEnabledMessage(final boolean enabled)
    {
        return CastSenderMessageImpl.builder()
                .type(CastSenderMessageType.SET_DESCRIPTIVE_VIDEO_ENABLED)
                .data(String.valueOf(enabled))
                .build();
    }

    /**
     * A type-only HEARTBEAT message with no data; nothing here tracks when or how often it is
     * sent.
     */
    @Override
    public CastSenderMessage createHeartbeatMessage()
    {
        return CastSenderMessageImpl.builder().type(CastSenderMessageType.HEARTBEAT).build();
    }

    /**
     * A type-only DISMISS_EAS_ALERT message; the receiver is given no alert identifier, so the
     * message names no particular alert.
     */
    @Override
    public CastSenderMessage createDismissEasAlertMessage()
    {
        return CastSenderMessageImpl.builder()
                .type(CastSenderMessageType.DISMISS_EAS_ALERT)
                .build();
    }

    /**
     * Serializes the schedule list with TiteEpgScheduleItemsListMapper and sends its string form
     * as the data, the same pattern the setup message uses.
     */
    @Override
    public CastSenderMessage createScheduleItemsMessage(TiteEpgScheduleItemsList scheduleItemsList)
    {
        return CastSenderMessageImpl.builder()
                .type(CastSenderMessageType.SCHEDULE_ITEMS)
                .data(TiteEpgScheduleItemsListMapper.fromObject(scheduleItemsList).toString())
                .build();
    }

    /**
     * A type-only STOP_PLAYBACK message with no payload and no dependence on this factory's
     * fields.
     */
    @Override
    public CastSenderMessage createStopPlaybackMessage()
    {
        return CastSenderMessageImpl.builder().type(CastSenderMessageType.STOP_PLAYBACK).build();
    }
}
