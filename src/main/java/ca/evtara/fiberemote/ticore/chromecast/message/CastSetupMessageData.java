/*
 * Declares read-only accessors for the fields of a cast setup message, which
 * CastSetupMessageDataMapper reads from JSON into a CastSetupMessageDataImpl and writes back out,
 * one JSON key per accessor named after it without any get prefix. Flags and numbers are boxed
 * Boolean and Integer so that a value read with the nullable getters can stay null rather than
 * take a primitive default.
 */
package ca.evtara.fiberemote.ticore.chromecast.message;

import ca.evtara.fiberemote.ticore.authentication.Placemark;
import ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert;
import ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;
import ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentials;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASLocationAlgorithm;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import java.util.List;

public interface CastSetupMessageData {

    /**
     * Travels in JSON as the enum constant's name() and is read back by name lookup over
     * StreamingUrlValidity.values().
     */
    StreamingUrlValidity alternateStreamingUrlValidity();

    String invalidStreamingUrl();

    String getCastSessionId();

    String getTvAccountId();

    String getTvService();

    CastReceiverDevice getCastReceiverDevice();

    String getLanguage();

    Boolean displayLogs();

    String getWsBaseUrl();

    String getWsBaseUrlCDN();

    String getAuthnzWsUrl();

    String getPlaybackWsUrl();

    String getEasWsUrlCdn();

    /**
     * Nested object, mapped under the credentials key by CastSetupMessageCredentialsMapper, which
     * yields null for a null node.
     */
    CastSetupMessageCredentials getCredentials();

    AuthnzLocation getLocation();

    List<String> getDescriptiveVideoIdentifiers();

    Integer getStillWatchingDelayInMs();

    CastPlaybackConfiguration getPlaybackConfiguration();

    Boolean isLivePauseFeatureEnabled();

    Boolean isAutomaticRetryEnabled();

    String retryAllowedErrorTypes();

    String retryBlockedErrorCodes();

    Integer pauseBufferLengthInSeconds();

    String senderAppVersion();

    Integer generateFakeBlackoutErrorAtTimestamp();

    Integer generateFakeBlackoutErrorAfterDelay();

    /**
     * Written by AvailableInternalNetwork's list serializer and read back as strings mapped to
     * AvailableInternalNetwork constants by key.
     */
    List<AvailableInternalNetwork> getAvailableInternalNetworks();

    Boolean shouldDuplicateStreamingUrl();

    Boolean shouldInvalidateAlternateStreamingUrls();

    Boolean shouldShowInHomeDataUsageWarning();

    CastFakeEasAlert getFakeEasAlert();

    String certificateUrlOverride();

    String licenseUrlOverride();

    String streamingUrlOverride();

    Boolean fakePlaybackWsRestrictionErrorEnabled();

    Boolean fakePostPlaybackWsInteractionErrorEnabled();

    Boolean fakePutPlaybackWsInteractionErrorEnabled();

    Boolean fakePostPlaybackUnknownErrorEnabled();

    Boolean fakePutPlaybackUnknownErrorEnabled();

    Boolean fakePutPlaybackWsTimeoutEnabled();

    Integer playbackForcePutUpdateIntervalInSeconds();

    Boolean isInfiniteLiveBufferEnabled();

    Boolean isDebuggingIntegrationTest();

    String getChromecastApplicationId();

    String getEnvironment();

    Boolean useAuthnzV4();

    Integer playerEventThreshold();

    /**
     * Stored in JSON as the organization's key, not its enum name, unlike the two other enum-typed
     * accessors here.
     */
    AuthnzOrganization getOrganization();

    Placemark getEasFakeLocation();

    String easToneAudioUrl();

    Integer easDelayBetweenChecksForAlertsInSeconds();

    Boolean shouldInsertAnotherAlertAfterFirstCheck();

    /**
     * Like alternateStreamingUrlValidity, this travels as the constant's name() and is found again
     * by name lookup.
     */
    EASLocationAlgorithm easAlgorithmToTest();

    Integer generateFakePlayerErrorAfterDelay();
}
