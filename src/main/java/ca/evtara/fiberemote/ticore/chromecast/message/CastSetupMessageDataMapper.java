/*
 * Converts a cast setup message between a JSON node and CastSetupMessageData. toObject reads each
 * key into a new CastSetupMessageDataImpl and returns it through applyDefaults, and fromObject
 * writes the same keys from the interface's accessors into a fresh node or one the caller
 * supplies. Nested values such as credentials, location, receiver device, playback configuration,
 * fake EAS alert and EAS fake location go through their own mappers' static toObject and
 * fromObject. StreamingUrlValidity and EASLocationAlgorithm travel by name(), AuthnzOrganization
 * by its key. The two HTTP mapper overrides route root-node parsing and string output through
 * these static methods.
 */
package ca.evtara.fiberemote.ticore.chromecast.message;

import ca.evtara.fiberemote.ticore.authentication.PlacemarkMapper;
import ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertMapper;
import ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationMapper;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceMapper;
import ca.evtara.fiberemote.ticore.chromecast.CastSetupMessageCredentialsMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASLocationAlgorithm;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class CastSetupMessageDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastSetupMessageData> {

    @Override
    public CastSetupMessageData mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastSetupMessageData object) {
        return fromObject(object).toString();
    }

    private static AvailableInternalNetwork.AvailableInternalNetworkListDeserializer availableInternalNetworkListDeserializer = new AvailableInternalNetwork.AvailableInternalNetworkListDeserializer();
    /**
     * Writes the availableInternalNetworks key in fromObject; held in a static field so one
     * instance serves every call.
     */
    private static AvailableInternalNetwork.AvailableInternalNetworkListSerializer availableInternalNetworkListSerializer = new AvailableInternalNetwork.AvailableInternalNetworkListSerializer();

    /**
     * Reads back the keys fromObject writes. The network list is read as its network names, the
     * form availableInternalNetworkListSerializer writes.
     */
    public static CastSetupMessageData toObject(SCRATCHJsonNode jsonNode) {
        // A null node yields null, so callers passing a possibly absent child node get null back
        // instead of an empty object.
        if (jsonNode == null) {
            return null;
        }
        CastSetupMessageDataImpl object = new CastSetupMessageDataImpl();
        // Read with getString rather than getNullableString, then matched against the constant
        // names of StreamingUrlValidity.values(), the form fromObject writes with name().
        object.setAlternateStreamingUrlValidity(SCRATCHEnumUtils.getEnum(StreamingUrlValidity.values(), jsonNode.getString("alternateStreamingUrlValidity")));
        object.setInvalidStreamingUrl(jsonNode.getNullableString("invalidStreamingUrl"));
        object.setCastSessionId(jsonNode.getNullableString("castSessionId"));
        object.setTvAccountId(jsonNode.getNullableString("tvAccountId"));
        object.setTvService(jsonNode.getNullableString("tvService"));
        // Nested objects are handed to their own mappers with the child node;
        // CastSetupMessageCredentialsMapper.toObject, for one, returns null when that node is
        // null.
        object.setCastReceiverDevice(CastReceiverDeviceMapper.toObject(jsonNode.getNode("castReceiverDevice")));
        object.setLanguage(jsonNode.getNullableString("language"));
        object.setDisplayLogs(jsonNode.getNullableBoolean("displayLogs"));
        object.setWsBaseUrl(jsonNode.getNullableString("wsBaseUrl"));
        object.setWsBaseUrlCDN(jsonNode.getNullableString("wsBaseUrlCDN"));
        object.setAuthnzWsUrl(jsonNode.getNullableString("authnzWsUrl"));
        object.setPlaybackWsUrl(jsonNode.getNullableString("playbackWsUrl"));
        object.setEasWsUrlCdn(jsonNode.getNullableString("easWsUrlCdn"));
        object.setCredentials(CastSetupMessageCredentialsMapper.toObject(jsonNode.getNode("credentials")));
        object.setLocation(AuthnzLocationMapper.toObject(jsonNode.getNode("location")));
        // The JSON array becomes a List<String>; fromObject writes it back with
        // stringListToJsonArray, so the two sides stay symmetric.
        object.setDescriptiveVideoIdentifiers(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("descriptiveVideoIdentifiers")));
        // Integers use getNullableInt so a null value stays null in the boxed Integer field
        // instead of becoming zero.
        object.setStillWatchingDelayInMs(jsonNode.getNullableInt("stillWatchingDelayInMs"));
        object.setPlaybackConfiguration(CastPlaybackConfigurationMapper.toObject(jsonNode.getNode("playbackConfiguration")));
        object.setIsLivePauseFeatureEnabled(jsonNode.getNullableBoolean("isLivePauseFeatureEnabled"));
        object.setIsAutomaticRetryEnabled(jsonNode.getNullableBoolean("isAutomaticRetryEnabled"));
        object.setRetryAllowedErrorTypes(jsonNode.getNullableString("retryAllowedErrorTypes"));
        object.setRetryBlockedErrorCodes(jsonNode.getNullableString("retryBlockedErrorCodes"));
        object.setPauseBufferLengthInSeconds(jsonNode.getNullableInt("pauseBufferLengthInSeconds"));
        object.setSenderAppVersion(jsonNode.getNullableString("senderAppVersion"));
        object.setGenerateFakeBlackoutErrorAtTimestamp(jsonNode.getNullableInt("generateFakeBlackoutErrorAtTimestamp"));
        object.setGenerateFakeBlackoutErrorAfterDelay(jsonNode.getNullableInt("generateFakeBlackoutErrorAfterDelay"));
        // The array is first read as a string list, then each string is mapped to an
        // AvailableInternalNetwork constant by key through fromKeys.
        object.setAvailableInternalNetworks(SCRATCHKeyTypeMapper.fromKeys(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("availableInternalNetworks")), AvailableInternalNetwork.values()));
        object.setShouldDuplicateStreamingUrl(jsonNode.getNullableBoolean("shouldDuplicateStreamingUrl"));
        object.setShouldInvalidateAlternateStreamingUrls(jsonNode.getNullableBoolean("shouldInvalidateAlternateStreamingUrls"));
        object.setShouldShowInHomeDataUsageWarning(jsonNode.getNullableBoolean("shouldShowInHomeDataUsageWarning"));
        object.setFakeEasAlert(CastFakeEasAlertMapper.toObject(jsonNode.getNode("fakeEasAlert")));
        object.setCertificateUrlOverride(jsonNode.getNullableString("certificateUrlOverride"));
        object.setLicenseUrlOverride(jsonNode.getNullableString("licenseUrlOverride"));
        object.setStreamingUrlOverride(jsonNode.getNullableString("streamingUrlOverride"));
        object.setFakePlaybackWsRestrictionErrorEnabled(jsonNode.getNullableBoolean("fakePlaybackWsRestrictionErrorEnabled"));
        object.setFakePostPlaybackWsInteractionErrorEnabled(jsonNode.getNullableBoolean("fakePostPlaybackWsInteractionErrorEnabled"));
        object.setFakePutPlaybackWsInteractionErrorEnabled(jsonNode.getNullableBoolean("fakePutPlaybackWsInteractionErrorEnabled"));
        object.setFakePostPlaybackUnknownErrorEnabled(jsonNode.getNullableBoolean("fakePostPlaybackUnknownErrorEnabled"));
        object.setFakePutPlaybackUnknownErrorEnabled(jsonNode.getNullableBoolean("fakePutPlaybackUnknownErrorEnabled"));
        object.setFakePutPlaybackWsTimeoutEnabled(jsonNode.getNullableBoolean("fakePutPlaybackWsTimeoutEnabled"));
        object.setPlaybackForcePutUpdateIntervalInSeconds(jsonNode.getNullableInt("playbackForcePutUpdateIntervalInSeconds"));
        object.setIsInfiniteLiveBufferEnabled(jsonNode.getNullableBoolean("isInfiniteLiveBufferEnabled"));
        object.setIsDebuggingIntegrationTest(jsonNode.getNullableBoolean("isDebuggingIntegrationTest"));
        object.setChromecastApplicationId(jsonNode.getNullableString("chromecastApplicationId"));
        object.setEnvironment(jsonNode.getNullableString("environment"));
        object.setUseAuthnzV4(jsonNode.getNullableBoolean("useAuthnzV4"));
        object.setPlayerEventThreshold(jsonNode.getNullableInt("playerEventThreshold"));
        object.setEasFakeLocation(PlacemarkMapper.toObject(jsonNode.getNode("easFakeLocation")));
        object.setEasToneAudioUrl(jsonNode.getNullableString("easToneAudioUrl"));
        object.setEasDelayBetweenChecksForAlertsInSeconds(jsonNode.getNullableInt("easDelayBetweenChecksForAlertsInSeconds"));
        object.setShouldInsertAnotherAlertAfterFirstCheck(jsonNode.getNullableBoolean("shouldInsertAnotherAlertAfterFirstCheck"));
        // Same pattern as alternateStreamingUrlValidity: getString followed by a name lookup over
        // EASLocationAlgorithm.values().
        object.setEasAlgorithmToTest(SCRATCHEnumUtils.getEnum(EASLocationAlgorithm.values(), jsonNode.getString("easAlgorithmToTest")));
        object.setGenerateFakePlayerErrorAfterDelay(jsonNode.getNullableInt("generateFakePlayerErrorAfterDelay"));
        // Organization is matched by key, not by name, with null as the fallback argument; for
        // example, an organization whose getKey() is "k" is written as "k" by fromObject and found
        // again here by fromKey("k", ...).
        object.setOrganization(SCRATCHKeyTypeMapper.fromKey(jsonNode.getNullableString("organization"), AuthnzOrganization.values(), null));
        // applyDefaults is called last, after all setters, and its return value is what callers
        // receive.
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(CastSetupMessageData object) {
        // Convenience overload that writes into a new mutable node created by the JSON factory in
        // SCRATCHConfiguration.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastSetupMessageData object, SCRATCHMutableJsonNode jsonNode) {
        // The node is validated before the object's null check, so a null node is rejected even
        // for a null object; a null object otherwise yields null rather than the untouched node.
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }
        // Enums are written with a null guard as their name(), the string toObject looks up again
        // with SCRATCHEnumUtils.getEnum.
        jsonNode.set("alternateStreamingUrlValidity", object.alternateStreamingUrlValidity() != null ? object.alternateStreamingUrlValidity().name() : null);
        jsonNode.set("invalidStreamingUrl", object.invalidStreamingUrl());
        jsonNode.set("castSessionId", object.getCastSessionId());
        jsonNode.set("tvAccountId", object.getTvAccountId());
        jsonNode.set("tvService", object.getTvService());
        // Nested values are written as the nodes their mappers' one-argument fromObject builds;
        // for credentials, a null value gives a null node.
        jsonNode.set("castReceiverDevice", CastReceiverDeviceMapper.fromObject(object.getCastReceiverDevice()));
        jsonNode.set("language", object.getLanguage());
        jsonNode.set("displayLogs", object.displayLogs());
        jsonNode.set("wsBaseUrl", object.getWsBaseUrl());
        jsonNode.set("wsBaseUrlCDN", object.getWsBaseUrlCDN());
        jsonNode.set("authnzWsUrl", object.getAuthnzWsUrl());
        jsonNode.set("playbackWsUrl", object.getPlaybackWsUrl());
        jsonNode.set("easWsUrlCdn", object.getEasWsUrlCdn());
        jsonNode.set("credentials", CastSetupMessageCredentialsMapper.fromObject(object.getCredentials()));
        jsonNode.set("location", AuthnzLocationMapper.fromObject(object.getLocation()));
        // Turns the string list into a JSON array, the inverse of jsonArrayToStringList in
        // toObject.
        jsonNode.set("descriptiveVideoIdentifiers", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getDescriptiveVideoIdentifiers()));
        jsonNode.set("stillWatchingDelayInMs", object.getStillWatchingDelayInMs());
        jsonNode.set("playbackConfiguration", CastPlaybackConfigurationMapper.fromObject(object.getPlaybackConfiguration()));
        jsonNode.set("isLivePauseFeatureEnabled", object.isLivePauseFeatureEnabled());
        jsonNode.set("isAutomaticRetryEnabled", object.isAutomaticRetryEnabled());
        jsonNode.set("retryAllowedErrorTypes", object.retryAllowedErrorTypes());
        jsonNode.set("retryBlockedErrorCodes", object.retryBlockedErrorCodes());
        jsonNode.set("pauseBufferLengthInSeconds", object.pauseBufferLengthInSeconds());
        jsonNode.set("senderAppVersion", object.senderAppVersion());
        jsonNode.set("generateFakeBlackoutErrorAtTimestamp", object.generateFakeBlackoutErrorAtTimestamp());
        jsonNode.set("generateFakeBlackoutErrorAfterDelay", object.generateFakeBlackoutErrorAfterDelay());
        // Unlike every other key, this one is written by the serializer, which is given the node
        // and the key name instead of going through jsonNode.set.
        availableInternalNetworkListSerializer.serialize(jsonNode, "availableInternalNetworks", object.getAvailableInternalNetworks());
        jsonNode.set("shouldDuplicateStreamingUrl", object.shouldDuplicateStreamingUrl());
        jsonNode.set("shouldInvalidateAlternateStreamingUrls", object.shouldInvalidateAlternateStreamingUrls());
        jsonNode.set("shouldShowInHomeDataUsageWarning", object.shouldShowInHomeDataUsageWarning());
        jsonNode.set("fakeEasAlert", CastFakeEasAlertMapper.fromObject(object.getFakeEasAlert()));
        jsonNode.set("certificateUrlOverride", object.certificateUrlOverride());
        jsonNode.set("licenseUrlOverride", object.licenseUrlOverride());
        jsonNode.set("streamingUrlOverride", object.streamingUrlOverride());
        jsonNode.set("fakePlaybackWsRestrictionErrorEnabled", object.fakePlaybackWsRestrictionErrorEnabled());
        jsonNode.set("fakePostPlaybackWsInteractionErrorEnabled", object.fakePostPlaybackWsInteractionErrorEnabled());
        jsonNode.set("fakePutPlaybackWsInteractionErrorEnabled", object.fakePutPlaybackWsInteractionErrorEnabled());
        jsonNode.set("fakePostPlaybackUnknownErrorEnabled", object.fakePostPlaybackUnknownErrorEnabled());
        jsonNode.set("fakePutPlaybackUnknownErrorEnabled", object.fakePutPlaybackUnknownErrorEnabled());
        jsonNode.set("fakePutPlaybackWsTimeoutEnabled", object.fakePutPlaybackWsTimeoutEnabled());
        jsonNode.set("playbackForcePutUpdateIntervalInSeconds", object.playbackForcePutUpdateIntervalInSeconds());
        jsonNode.set("isInfiniteLiveBufferEnabled", object.isInfiniteLiveBufferEnabled());
        jsonNode.set("isDebuggingIntegrationTest", object.isDebuggingIntegrationTest());
        jsonNode.set("chromecastApplicationId", object.getChromecastApplicationId());
        jsonNode.set("environment", object.getEnvironment());
        jsonNode.set("useAuthnzV4", object.useAuthnzV4());
        jsonNode.set("playerEventThreshold", object.playerEventThreshold());
        jsonNode.set("easFakeLocation", PlacemarkMapper.fromObject(object.getEasFakeLocation()));
        jsonNode.set("easToneAudioUrl", object.easToneAudioUrl());
        jsonNode.set("easDelayBetweenChecksForAlertsInSeconds", object.easDelayBetweenChecksForAlertsInSeconds());
        jsonNode.set("shouldInsertAnotherAlertAfterFirstCheck", object.shouldInsertAnotherAlertAfterFirstCheck());
        // Written by name() with a null guard, matching the name lookup for easAlgorithmToTest in
        // toObject.
        jsonNode.set("easAlgorithmToTest", object.easAlgorithmToTest() != null ? object.easAlgorithmToTest().name() : null);
        jsonNode.set("generateFakePlayerErrorAfterDelay", object.generateFakePlayerErrorAfterDelay());
        // Organization is written as its key, matching the fromKey lookup in toObject.
        jsonNode.set("organization", object.getOrganization() != null ? object.getOrganization().getKey() : null);
        // Returns the node that was passed in, so callers of the two-argument form get back their
        // own node, now filled.
        return jsonNode;
    }

}
