/*
 * Holds the setup values for a cast session in one mutable object: session and account
 * identifiers, the receiver device, service URLs, credentials, location, playback and retry
 * settings, and a set of switches and values for fake errors and alerts. Values go in through the
 * nested Builder or the setters, and come out through the accessors, which return each stored
 * reference unchanged. Every field is a reference type, so any value left unset stays null.
 * equals, hashCode and toString all cover every field, so two instances built from the same inputs
 * compare equal and hash alike.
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

/**
 * Plain data holder with no validation: each setter and builder method stores whatever it is
 * given, null included, and each accessor hands back that same reference. The fields are
 * package-private, so code in this package can also assign them directly, bypassing the setters.
 * No method synchronizes, so an instance shared across threads needs outside coordination if it is
 * still being changed.
 */
public class CastSetupMessageDataImpl implements CastSetupMessageData
{
    /**
     * Returns the boxed flag exactly as stored, so it is null until a value is set; a caller that
     * unboxes it, for example in an if condition, gets a NullPointerException on an unset
     * instance.
     */
    public Boolean isDebuggingIntegrationTest() {
        return isDebuggingIntegrationTest;
    }

    /**
     * Null when never set, as with every Boolean accessor here. equals compares it with equals(),
     * so null, TRUE and FALSE are three distinct states and an unset flag does not match FALSE.
     */
    public Boolean useAuthnzV4() {
        return useAuthnzV4;
    }

    /**
     * The fields below carry no initializers, so a fresh instance from the constructor or
     * builder() has every value at null. The setters and builder methods do no checks, and these
     * fields are not private, so same-package code may also write them directly without passing
     * through any setter.
     */
    StreamingUrlValidity alternateStreamingUrlValidity;
    String invalidStreamingUrl;
    /**
     * Stored as given, with no trimming or format check; equals and hashCode use String value
     * equality, so two distinct String objects with the same characters still match.
     */
    String castSessionId;
    String tvAccountId;
    String tvService;
    /**
     * Compared in equals and hashed through the device type's own equals and hashCode, so two
     * instances are equal here only as far as that type's equality allows.
     */
    CastReceiverDevice castReceiverDevice;
    String language;
    /**
     * Boxed, so it has three states (null, TRUE, FALSE), and all three are kept apart by equals.
     */
    Boolean displayLogs;
    String wsBaseUrl;
    String wsBaseUrlCDN;
    String authnzWsUrl;
    String playbackWsUrl;
    String easWsUrlCdn;
    /**
     * Held by reference: the object passed to setCredentials or the builder is the one
     * getCredentials later returns, so later changes to that object are seen through this
     * instance.
     */
    CastSetupMessageCredentials credentials;
    AuthnzLocation location;
    /**
     * The list is stored and returned as the same reference, never copied, so a caller that
     * changes the list after passing it in also changes what this instance reports and what it
     * hashes to. List equality is order-sensitive, so the same identifiers in a different order
     * make two instances unequal.
     */
    List<String> descriptiveVideoIdentifiers;
    /**
     * Boxed Integer: null means unset and is kept distinct from zero by equals and hashCode, so an
     * instance with 0 does not equal one where the value was never given.
     */
    Integer stillWatchingDelayInMs;
    CastPlaybackConfiguration playbackConfiguration;

    public Boolean isLivePauseFeatureEnabled() {
        return isLivePauseFeatureEnabled;
    }

    /**
     * Boxed flag like the others: null until set and never defaulted, since applyDefaults leaves
     * every field as it is.
     */
    Boolean isLivePauseFeatureEnabled;
    Boolean isAutomaticRetryEnabled;
    /**
     * Held as one String rather than a list; this class does no splitting or parsing, so whatever
     * format callers expect is kept only by the code that builds and reads it.
     */
    String retryAllowedErrorTypes;
    String retryBlockedErrorCodes;
    /**
     * Boxed Integer, null when unset; the class does no range check, so negative or zero values
     * are stored as given.
     */
    Integer pauseBufferLengthInSeconds;

    /**
     * Returns the stored Integer; a caller doing arithmetic on it unboxes and throws
     * NullPointerException when the value was never set.
     */
    public Integer pauseBufferLengthInSeconds() {
        return pauseBufferLengthInSeconds;
    }

    public String senderAppVersion() {
        return senderAppVersion;
    }

    public Boolean isAutomaticRetryEnabled() {
        return isAutomaticRetryEnabled;
    }

    public String retryBlockedErrorCodes() {
        return retryBlockedErrorCodes;
    }

    public String retryAllowedErrorTypes() {
        return retryAllowedErrorTypes;
    }

    /**
     * Stored as a plain String; equals compares it by value and toString prints it as is, or as
     * null.
     */
    String senderAppVersion;
    /**
     * The two fake-blackout values below are independent Integers; nothing in this class ties them
     * together or picks one over the other, so both may be set, one, or neither.
     */
    Integer generateFakeBlackoutErrorAtTimestamp;
    Integer generateFakeBlackoutErrorAfterDelay;
    /**
     * Shared by reference like the other list field: setter and accessor pass the same List object
     * through, and equals compares elements in order.
     */
    List<AvailableInternalNetwork> availableInternalNetworks;
    /**
     * The Boolean switches from here down default to null, not FALSE, because the builder never
     * fills in values.
     */
    Boolean shouldDuplicateStreamingUrl;
    Boolean shouldInvalidateAlternateStreamingUrls;
    Boolean shouldShowInHomeDataUsageWarning;
    Boolean isDebuggingIntegrationTest;
    Boolean useAuthnzV4;
    Integer playerEventThreshold;
    /**
     * Kept by reference; equals and hashCode defer to the object's own equality, so identity only
     * matters if that type does not override equals.
     */
    CastFakeEasAlert fakeEasAlert;
    /**
     * The three override strings below are independent and each is null unless set; this class
     * never falls back from one to another.
     */
    String certificateUrlOverride;
    String streamingUrlOverride;
    String licenseUrlOverride;
    /**
     * Each of the fake-error switches below is a separate boxed flag with its own setter, builder
     * method, equals check and hash step; adding another such switch means touching all four
     * places plus toString to keep them consistent.
     */
    Boolean fakePlaybackWsRestrictionErrorEnabled;
    Boolean fakePostPlaybackWsInteractionErrorEnabled;
    Boolean fakePutPlaybackWsInteractionErrorEnabled;
    Boolean fakePostPlaybackUnknownErrorEnabled;
    Boolean fakePutPlaybackUnknownErrorEnabled;
    Boolean fakePutPlaybackWsTimeoutEnabled;
    /**
     * Boxed Integer; null when unset, and no minimum or unit conversion is applied here.
     */
    Integer playbackForcePutUpdateIntervalInSeconds;
    Boolean isInfiniteLiveBufferEnabled;
    String chromecastApplicationId;
    String environment;
    /**
     * Kept by reference; equality follows the location type's own equals.
     */
    Placemark easFakeLocation;
    String easToneAudioUrl;
    Integer easDelayBetweenChecksForAlertsInSeconds;
    Boolean shouldInsertAnotherAlertAfterFirstCheck;
    /**
     * Compared with equals(), which for an enum type means identity of the constant; null matches
     * only null.
     */
    EASLocationAlgorithm easAlgorithmToTest;
    Integer generateFakePlayerErrorAfterDelay;
    /**
     * Last field in the equals chain, whose final return statement compares it rather than a
     * separate if.
     */
    AuthnzOrganization organization;

    /**
     * Static shortcut for new Builder(); each call yields a fresh builder wrapping a fresh
     * instance, so separate builders never share state.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Returns the stored reference directly; null when not set.
     */
    @Override
    public StreamingUrlValidity alternateStreamingUrlValidity()
    {
        return alternateStreamingUrlValidity;
    }

    @Override
    public String invalidStreamingUrl()
    {
        return invalidStreamingUrl;
    }

    /**
     * Returns the identifier exactly as set, with no copying or normalising.
     */
    @Override
    public String getCastSessionId()
    {
        return castSessionId;
    }

    @Override
    public String getTvAccountId()
    {
        return tvAccountId;
    }

    @Override
    public String getTvService()
    {
        return tvService;
    }

    @Override
    public CastReceiverDevice getCastReceiverDevice()
    {
        return castReceiverDevice;
    }

    @Override
    public String getLanguage()
    {
        return language;
    }

    /**
     * Boxed Boolean; null when unset, so a caller must not unbox it without a null check.
     */
    @Override
    public Boolean displayLogs()
    {
        return displayLogs;
    }

    @Override
    public String getWsBaseUrl()
    {
        return wsBaseUrl;
    }

    @Override
    public String getWsBaseUrlCDN()
    {
        return wsBaseUrlCDN;
    }

    @Override
    public String getAuthnzWsUrl()
    {
        return authnzWsUrl;
    }

    @Override
    public String getPlaybackWsUrl()
    {
        return playbackWsUrl;
    }

    @Override
    public String getEasWsUrlCdn()
    {
        return easWsUrlCdn;
    }

    @Override
    public CastSetupMessageCredentials getCredentials()
    {
        return credentials;
    }

    @Override
    public AuthnzLocation getLocation()
    {
        return location;
    }

    /**
     * Returns the very list held in the field, not a copy, so changes made through the returned
     * list alter this instance and its hash code.
     */
    @Override
    public List<String> getDescriptiveVideoIdentifiers()
    {
        return descriptiveVideoIdentifiers;
    }

    @Override
    public Integer getStillWatchingDelayInMs()
    {
        return stillWatchingDelayInMs;
    }

    @Override
    public CastPlaybackConfiguration getPlaybackConfiguration()
    {
        return playbackConfiguration;
    }

    /**
     * Same list reference that was passed in; null when never set, not an empty list.
     */
    @Override
    public List<AvailableInternalNetwork> getAvailableInternalNetworks()
    {
        return availableInternalNetworks;
    }

    @Override
    public Boolean shouldDuplicateStreamingUrl()
    {
        return shouldDuplicateStreamingUrl;
    }

    @Override
    public Boolean shouldInvalidateAlternateStreamingUrls() {
        return shouldInvalidateAlternateStreamingUrls;
    }


    @Override
    public Boolean shouldShowInHomeDataUsageWarning() {
        return shouldShowInHomeDataUsageWarning;
    }

    @Override
    public Integer generateFakeBlackoutErrorAtTimestamp()
    {
        return generateFakeBlackoutErrorAtTimestamp;
    }

    @Override
    public Integer generateFakeBlackoutErrorAfterDelay()
    {
        return generateFakeBlackoutErrorAfterDelay;
    }

    @Override
    public CastFakeEasAlert getFakeEasAlert() {
        return fakeEasAlert;
    }

    public String certificateUrlOverride()
    {
        return certificateUrlOverride;
    }

    public String licenseUrlOverride()
    {
        return licenseUrlOverride;
    }

    public String streamingUrlOverride()
    {
        return streamingUrlOverride;
    }

    public Boolean fakePlaybackWsRestrictionErrorEnabled()
    {
        return fakePlaybackWsRestrictionErrorEnabled;
    }

    public Boolean fakePostPlaybackWsInteractionErrorEnabled()
    {
        return fakePostPlaybackWsInteractionErrorEnabled;
    }

    public Boolean fakePutPlaybackWsInteractionErrorEnabled()
    {
        return fakePutPlaybackWsInteractionErrorEnabled;
    }

    /**
     * Returns the stored boxed flag, null if unset.
     */
    public Boolean fakePutPlaybackWsTimeoutEnabled() {
        return fakePutPlaybackWsTimeoutEnabled;
    }

    public Boolean fakePostPlaybackUnknownErrorEnabled() {
        return fakePostPlaybackUnknownErrorEnabled;
    }

    public Boolean fakePutPlaybackUnknownErrorEnabled() {
        return fakePutPlaybackUnknownErrorEnabled;
    }

    public Integer playbackForcePutUpdateIntervalInSeconds() {
        return playbackForcePutUpdateIntervalInSeconds;
    }

    public Boolean isInfiniteLiveBufferEnabled() {
        return isInfiniteLiveBufferEnabled;
    }

    @Override
    public String getChromecastApplicationId() {
        return chromecastApplicationId;
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    /**
     * Returns the stored Integer; null is possible and is not replaced by any default.
     */
    public Integer playerEventThreshold() {
        return playerEventThreshold;
    }

    @Override
    public Placemark getEasFakeLocation() {
        return easFakeLocation;
    }

    @Override
    public String easToneAudioUrl() {
        return easToneAudioUrl;
    }

    @Override
    public Integer easDelayBetweenChecksForAlertsInSeconds() {
        return easDelayBetweenChecksForAlertsInSeconds;
    }

    @Override
    public Boolean shouldInsertAnotherAlertAfterFirstCheck() {
        return shouldInsertAnotherAlertAfterFirstCheck;
    }

    /**
     * Returns the enum constant as set, or null.
     */
    public EASLocationAlgorithm easAlgorithmToTest() {
        return easAlgorithmToTest;
    }

    @Override
    public Integer generateFakePlayerErrorAfterDelay() {
        return generateFakePlayerErrorAfterDelay;
    }

    /**
     * Reads the field that equals compares last and hashCode folds in last.
     */
    @Override
    public AuthnzOrganization getOrganization() {
        return organization;
    }

    /**
     * Every setter below stores its argument as given, accepting null and doing no copy or check;
     * calling one again replaces the earlier value, so the last call wins.
     */
    public void setAlternateStreamingUrlValidity(StreamingUrlValidity alternateStreamingUrlValidity)
    {
        this.alternateStreamingUrlValidity = alternateStreamingUrlValidity;
    }

    public void setInvalidStreamingUrl(String invalidStreamingUrl)
    {
        this.invalidStreamingUrl = invalidStreamingUrl;
    }

    public void setCastSessionId(String castSessionId)
    {
        this.castSessionId = castSessionId;
    }

    public void setTvAccountId(String tvAccountId)
    {
        this.tvAccountId = tvAccountId;
    }

    public void setTvService(String tvService)
    {
        this.tvService = tvService;
    }

    public void setCastReceiverDevice(CastReceiverDevice castReceiverDevice)
    {
        this.castReceiverDevice = castReceiverDevice;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setDisplayLogs(Boolean displayLogs)
    {
        this.displayLogs = displayLogs;
    }

    public void setWsBaseUrl(String wsBaseUrl)
    {
        this.wsBaseUrl = wsBaseUrl;
    }

    public void setWsBaseUrlCDN(String wsBaseUrlCDN) {
        this.wsBaseUrlCDN = wsBaseUrlCDN;
    }

    public void setAuthnzWsUrl(String authnzWsUrl)
    {
        this.authnzWsUrl = authnzWsUrl;
    }

    public void setPlaybackWsUrl(String playbackWsUrl)
    {
        this.playbackWsUrl = playbackWsUrl;
    }

    public void setEasWsUrlCdn(String easWsUrlCdn)
    {
        this.easWsUrlCdn = easWsUrlCdn;
    }

    public void setCredentials(CastSetupMessageCredentials credentials)
    {
        this.credentials = credentials;
    }

    public void setLocation(AuthnzLocation location)
    {
        this.location = location;
    }

    /**
     * Keeps the caller's list object itself; changes the caller makes to that list afterwards show
     * through getDescriptiveVideoIdentifiers and change hashCode.
     */
    public void setDescriptiveVideoIdentifiers(List<String> descriptiveVideoIdentifiers)
    {
        this.descriptiveVideoIdentifiers = descriptiveVideoIdentifiers;
    }

    public void setStillWatchingDelayInMs(Integer stillWatchingDelayInMs)
    {
        this.stillWatchingDelayInMs = stillWatchingDelayInMs;
    }

    public void setPlaybackConfiguration(CastPlaybackConfiguration playbackConfiguration)
    {
        this.playbackConfiguration = playbackConfiguration;
    }

    public void setIsLivePauseFeatureEnabled(Boolean isLivePauseFeatureEnabled) {
        this.isLivePauseFeatureEnabled = isLivePauseFeatureEnabled;
    }

    public void setIsAutomaticRetryEnabled(Boolean isAutomaticRetryEnabled) {
        this.isAutomaticRetryEnabled = isAutomaticRetryEnabled;
    }

    public void setRetryAllowedErrorTypes(String retryAllowedErrorTypes) {
        this.retryAllowedErrorTypes = retryAllowedErrorTypes;
    }

    public void setRetryBlockedErrorCodes(String retryBlockedErrorCodes) {
        this.retryBlockedErrorCodes = retryBlockedErrorCodes;
    }

    public void setPauseBufferLengthInSeconds(Integer pauseBufferLengthInSeconds) {
        this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
    }

    public void setSenderAppVersion(String senderAppVersion) {
        this.senderAppVersion = senderAppVersion;
    }

    public void setGenerateFakeBlackoutErrorAtTimestamp(Integer generateFakeBlackoutErrorAtTimestamp)
    {
        this.generateFakeBlackoutErrorAtTimestamp = generateFakeBlackoutErrorAtTimestamp;
    }

    public void setGenerateFakeBlackoutErrorAfterDelay(Integer generateFakeBlackoutErrorAfterDelay)
    {
        this.generateFakeBlackoutErrorAfterDelay = generateFakeBlackoutErrorAfterDelay;
    }

    /**
     * Stores the list reference without copying, as with the other list field.
     */
    public void setAvailableInternalNetworks(List<AvailableInternalNetwork> availableInternalNetworks)
    {
        this.availableInternalNetworks = availableInternalNetworks;
    }

    public void setShouldDuplicateStreamingUrl(Boolean shouldDuplicateStreamingUrl)
    {
        this.shouldDuplicateStreamingUrl = shouldDuplicateStreamingUrl;
    }

    public void setShouldInvalidateAlternateStreamingUrls(Boolean shouldInvalidateAlternateStreamingUrls) {
        this.shouldInvalidateAlternateStreamingUrls = shouldInvalidateAlternateStreamingUrls;
    }

    public void setShouldShowInHomeDataUsageWarning(Boolean shouldShowInHomeDataUsageWarning) {
        this.shouldShowInHomeDataUsageWarning = shouldShowInHomeDataUsageWarning;
    }

    public void setFakeEasAlert(CastFakeEasAlert fakeEasAlert) {
        this.fakeEasAlert = fakeEasAlert;
    }

    public void setCertificateUrlOverride(String certificateUrlOverride)
    {
        this.certificateUrlOverride = certificateUrlOverride;
    }

    public void setLicenseUrlOverride(String licenseUrlOverride)
    {
        this.licenseUrlOverride = licenseUrlOverride;
    }

    public void setStreamingUrlOverride(String streamingUrlOverride)
    {
        this.streamingUrlOverride = streamingUrlOverride;
    }

    public void setFakePlaybackWsRestrictionErrorEnabled(Boolean fakePlaybackWsRestrictionErrorEnabled)
    {
        this.fakePlaybackWsRestrictionErrorEnabled = fakePlaybackWsRestrictionErrorEnabled;
    }

    public void setFakePostPlaybackWsInteractionErrorEnabled(Boolean fakePostPlaybackWsInteractionErrorEnabled)
    {
        this.fakePostPlaybackWsInteractionErrorEnabled = fakePostPlaybackWsInteractionErrorEnabled;
    }

    public void setFakePutPlaybackWsInteractionErrorEnabled(Boolean fakePutPlaybackWsInteractionErrorEnabled)
    {
        this.fakePutPlaybackWsInteractionErrorEnabled = fakePutPlaybackWsInteractionErrorEnabled;
    }

    public void setFakePutPlaybackWsTimeoutEnabled(Boolean fakePutPlaybackWsTimeoutEnabled) {
        this.fakePutPlaybackWsTimeoutEnabled = fakePutPlaybackWsTimeoutEnabled;
    }

    public void setFakePostPlaybackUnknownErrorEnabled(Boolean fakePostPlaybackUnknownErrorEnabled) {
        this.fakePostPlaybackUnknownErrorEnabled = fakePostPlaybackUnknownErrorEnabled;
    }

    public void setFakePutPlaybackUnknownErrorEnabled(Boolean fakePutPlaybackUnknownErrorEnabled) {
        this.fakePutPlaybackUnknownErrorEnabled = fakePutPlaybackUnknownErrorEnabled;
    }

    public void setPlaybackForcePutUpdateIntervalInSeconds(Integer playbackForcePutUpdateIntervalInSeconds) {
        this.playbackForcePutUpdateIntervalInSeconds = playbackForcePutUpdateIntervalInSeconds;
    }

    public void setIsInfiniteLiveBufferEnabled(Boolean isInfiniteLiveBufferEnabled) {
        this.isInfiniteLiveBufferEnabled = isInfiniteLiveBufferEnabled;
    }

    public void setIsDebuggingIntegrationTest(Boolean isDebuggingIntegrationTest) {
        this.isDebuggingIntegrationTest = isDebuggingIntegrationTest;
    }

    public void setUseAuthnzV4(Boolean useAuthnzV4) {
        this.useAuthnzV4 = useAuthnzV4;
    }

    public void setChromecastApplicationId(String chromecastApplicationId) {
        this.chromecastApplicationId = chromecastApplicationId;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setPlayerEventThreshold(Integer playerEventThreshold) {
        this.playerEventThreshold = playerEventThreshold;
    }

    public void setEasFakeLocation(Placemark easFakeLocation) {
        this.easFakeLocation = easFakeLocation;
    }

    public void setEasToneAudioUrl(String easToneAudioUrl) {
        this.easToneAudioUrl = easToneAudioUrl;
    }

    public void setEasDelayBetweenChecksForAlertsInSeconds(Integer easDelayBetweenChecksForAlertsInSeconds) {
        this.easDelayBetweenChecksForAlertsInSeconds = easDelayBetweenChecksForAlertsInSeconds;
    }

    public void setShouldInsertAnotherAlertAfterFirstCheck(Boolean shouldInsertAnotherAlertAfterFirstCheck) {
        this.shouldInsertAnotherAlertAfterFirstCheck = shouldInsertAnotherAlertAfterFirstCheck;
    }

    public void setEasAlgorithmToTest(EASLocationAlgorithm easAlgorithmToTest) {
        this.easAlgorithmToTest = easAlgorithmToTest;
    }

    public void setGenerateFakePlayerErrorAfterDelay(Integer generateFakePlayerErrorAfterDelay) {
        this.generateFakePlayerErrorAfterDelay = generateFakePlayerErrorAfterDelay;
    }

    /**
     * Last setter; the matching builder method is the last one in Builder as well.
     */
    public void setOrganization(AuthnzOrganization organization) {
        this.organization = organization;
    }

    /**
     * Returns this same instance with no field changed, so the object that build() returns is
     * exactly the builder's own instance with the values the builder set and null elsewhere.
     */
    public CastSetupMessageDataImpl applyDefaults() {
        return this;
    }

    /**
     * Value equality over every field, checked in a fixed order and stopping at the first pair
     * that differs. Each step uses the same null-safe pattern: if this side is non-null, compare
     * with equals(); otherwise the other side must also be null. Example: this.tvService is null
     * and that.tvService is "A" gives false; both null passes on to the next field.
     */
    @Override
    public boolean equals(Object o) {
        // Fast path: an object always equals itself, which also skips the field-by-field walk.
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals an
        // instance of this class even when every value matches; null returns false here before any
        // cast.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail because the class check above guarantees o has this class. Values
        // are then read through accessors on the interface type rather than through fields, so
        // each accessor used here must be declared on CastSetupMessageData.
        CastSetupMessageData that = (CastSetupMessageData) o;

        // First field compared; on a null this value, the ternary falls to checking that the other
        // side is null too, so null equals only null.
        if (alternateStreamingUrlValidity() != null ? !alternateStreamingUrlValidity().equals(that.alternateStreamingUrlValidity()) : that.alternateStreamingUrlValidity() != null)
            return false;
        if (invalidStreamingUrl() != null ? !invalidStreamingUrl().equals(that.invalidStreamingUrl()) : that.invalidStreamingUrl() != null)
            return false;
        if (getCastSessionId() != null ? !getCastSessionId().equals(that.getCastSessionId()) : that.getCastSessionId() != null)
            return false;
        if (getTvAccountId() != null ? !getTvAccountId().equals(that.getTvAccountId()) : that.getTvAccountId() != null)
            return false;
        if (getTvService() != null ? !getTvService().equals(that.getTvService()) : that.getTvService() != null)
            return false;
        if (getCastReceiverDevice() != null ? !getCastReceiverDevice().equals(that.getCastReceiverDevice()) : that.getCastReceiverDevice() != null)
            return false;
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null)
            return false;
        if (displayLogs() != null ? !displayLogs().equals(that.displayLogs()) : that.displayLogs() != null)
            return false;
        if (getWsBaseUrl() != null ? !getWsBaseUrl().equals(that.getWsBaseUrl()) : that.getWsBaseUrl() != null)
            return false;
        if (getWsBaseUrlCDN() != null ? !getWsBaseUrlCDN().equals(that.getWsBaseUrlCDN()) : that.getWsBaseUrlCDN() != null)
            return false;
        if (getAuthnzWsUrl() != null ? !getAuthnzWsUrl().equals(that.getAuthnzWsUrl()) : that.getAuthnzWsUrl() != null)
            return false;
        if (getPlaybackWsUrl() != null ? !getPlaybackWsUrl().equals(that.getPlaybackWsUrl()) : that.getPlaybackWsUrl() != null)
            return false;
        if (getEasWsUrlCdn() != null ? !getEasWsUrlCdn().equals(that.getEasWsUrlCdn()) : that.getEasWsUrlCdn() != null)
            return false;
        if (getCredentials() != null ? !getCredentials().equals(that.getCredentials()) : that.getCredentials() != null)
            return false;
        if (getLocation() != null ? !getLocation().equals(that.getLocation()) : that.getLocation() != null)
            return false;
        // List.equals compares size and then elements pairwise in order, so [a, b] and [b, a] make
        // two instances unequal.
        if (getDescriptiveVideoIdentifiers() != null ? !getDescriptiveVideoIdentifiers().equals(that.getDescriptiveVideoIdentifiers()) : that.getDescriptiveVideoIdentifiers() != null)
            return false;
        if (getStillWatchingDelayInMs() != null ? !getStillWatchingDelayInMs().equals(that.getStillWatchingDelayInMs()) : that.getStillWatchingDelayInMs() != null)
            return false;
        if (getPlaybackConfiguration() != null ? !getPlaybackConfiguration().equals(that.getPlaybackConfiguration()) : that.getPlaybackConfiguration() != null)
            return false;
        // Boolean.equals treats null and FALSE as different, so an unset flag on one side and
        // FALSE on the other gives false here.
        if (isLivePauseFeatureEnabled() != null ? !isLivePauseFeatureEnabled().equals(that.isLivePauseFeatureEnabled()) : that.isLivePauseFeatureEnabled() != null)
            return false;
        if (isAutomaticRetryEnabled() != null ? !isAutomaticRetryEnabled().equals(that.isAutomaticRetryEnabled()) : that.isAutomaticRetryEnabled() != null)
            return false;
        if (retryAllowedErrorTypes() != null ? !retryAllowedErrorTypes().equals(that.retryAllowedErrorTypes()) : that.retryAllowedErrorTypes() != null)
            return false;
        if (retryBlockedErrorCodes() != null ? !retryBlockedErrorCodes().equals(that.retryBlockedErrorCodes()) : that.retryBlockedErrorCodes() != null)
            return false;
        if (pauseBufferLengthInSeconds() != null ? !pauseBufferLengthInSeconds().equals(that.pauseBufferLengthInSeconds()) : that.pauseBufferLengthInSeconds() != null)
            return false;
        if (senderAppVersion() != null ? !senderAppVersion().equals(that.senderAppVersion()) : that.senderAppVersion() != null)
            return false;
        if (generateFakeBlackoutErrorAtTimestamp() != null ? !generateFakeBlackoutErrorAtTimestamp().equals(that.generateFakeBlackoutErrorAtTimestamp()) : that.generateFakeBlackoutErrorAtTimestamp() != null)
            return false;
        if (generateFakeBlackoutErrorAfterDelay() != null ? !generateFakeBlackoutErrorAfterDelay().equals(that.generateFakeBlackoutErrorAfterDelay()) : that.generateFakeBlackoutErrorAfterDelay() != null)
            return false;
        // Same ordered list comparison as for the identifier list; an empty list and null are also
        // different.
        if (getAvailableInternalNetworks() != null ? !getAvailableInternalNetworks().equals(that.getAvailableInternalNetworks()) : that.getAvailableInternalNetworks() != null)
            return false;
        if (shouldDuplicateStreamingUrl() != null ? !shouldDuplicateStreamingUrl().equals(that.shouldDuplicateStreamingUrl()) : that.shouldDuplicateStreamingUrl() != null)
            return false;
        if (shouldInvalidateAlternateStreamingUrls() != null ? !shouldInvalidateAlternateStreamingUrls().equals(that.shouldInvalidateAlternateStreamingUrls()) : that.shouldInvalidateAlternateStreamingUrls() != null)
            return false;
        if (shouldShowInHomeDataUsageWarning() != null ? !shouldShowInHomeDataUsageWarning().equals(that.shouldShowInHomeDataUsageWarning()) : that.shouldShowInHomeDataUsageWarning() != null)
            return false;
        if (getFakeEasAlert() != null ? !getFakeEasAlert().equals(that.getFakeEasAlert()) : that.getFakeEasAlert() != null)
            return false;
        if (certificateUrlOverride() != null ? !certificateUrlOverride().equals(that.certificateUrlOverride()) : that.certificateUrlOverride() != null)
            return false;
        if (licenseUrlOverride() != null ? !licenseUrlOverride().equals(that.licenseUrlOverride()) : that.licenseUrlOverride() != null)
            return false;
        if (streamingUrlOverride() != null ? !streamingUrlOverride().equals(that.streamingUrlOverride()) : that.streamingUrlOverride() != null)
            return false;
        if (fakePlaybackWsRestrictionErrorEnabled() != null ? !fakePlaybackWsRestrictionErrorEnabled().equals(that.fakePlaybackWsRestrictionErrorEnabled()) : that.fakePlaybackWsRestrictionErrorEnabled() != null)
            return false;
        if (fakePostPlaybackWsInteractionErrorEnabled() != null ? !fakePostPlaybackWsInteractionErrorEnabled().equals(that.fakePostPlaybackWsInteractionErrorEnabled()) : that.fakePostPlaybackWsInteractionErrorEnabled() != null)
            return false;
        if (fakePutPlaybackWsInteractionErrorEnabled() != null ? !fakePutPlaybackWsInteractionErrorEnabled().equals(that.fakePutPlaybackWsInteractionErrorEnabled()) : that.fakePutPlaybackWsInteractionErrorEnabled() != null)
            return false;
        if (fakePostPlaybackUnknownErrorEnabled() != null ? !fakePostPlaybackUnknownErrorEnabled().equals(that.fakePostPlaybackUnknownErrorEnabled()) : that.fakePostPlaybackUnknownErrorEnabled() != null)
            return false;
        if (fakePutPlaybackUnknownErrorEnabled() != null ? !fakePutPlaybackUnknownErrorEnabled().equals(that.fakePutPlaybackUnknownErrorEnabled()) : that.fakePutPlaybackUnknownErrorEnabled() != null)
            return false;
        if (fakePutPlaybackWsTimeoutEnabled() != null ? !fakePutPlaybackWsTimeoutEnabled().equals(that.fakePutPlaybackWsTimeoutEnabled()) : that.fakePutPlaybackWsTimeoutEnabled() != null)
            return false;
        if (playbackForcePutUpdateIntervalInSeconds() != null ? !playbackForcePutUpdateIntervalInSeconds().equals(that.playbackForcePutUpdateIntervalInSeconds()) : that.playbackForcePutUpdateIntervalInSeconds() != null)
            return false;
        if (isInfiniteLiveBufferEnabled() != null ? !isInfiniteLiveBufferEnabled().equals(that.isInfiniteLiveBufferEnabled()) : that.isInfiniteLiveBufferEnabled() != null)
            return false;
        if (isDebuggingIntegrationTest() != null ? !isDebuggingIntegrationTest().equals(that.isDebuggingIntegrationTest()) : that.isDebuggingIntegrationTest() != null)
            return false;
        if (getChromecastApplicationId() != null ? !getChromecastApplicationId().equals(that.getChromecastApplicationId()) : that.getChromecastApplicationId() != null)
            return false;
        if (getEnvironment() != null ? !getEnvironment().equals(that.getEnvironment()) : that.getEnvironment() != null)
            return false;
        if (useAuthnzV4() != null ? !useAuthnzV4().equals(that.useAuthnzV4()) : that.useAuthnzV4() != null)
            return false;
        if (playerEventThreshold() != null ? !playerEventThreshold().equals(that.playerEventThreshold()) : that.playerEventThreshold() != null)
            return false;
        if (getEasFakeLocation() != null ? !getEasFakeLocation().equals(that.getEasFakeLocation()) : that.getEasFakeLocation() != null)
            return false;
        if (easToneAudioUrl() != null ? !easToneAudioUrl().equals(that.easToneAudioUrl()) : that.easToneAudioUrl() != null)
            return false;
        if (easDelayBetweenChecksForAlertsInSeconds() != null ? !easDelayBetweenChecksForAlertsInSeconds().equals(that.easDelayBetweenChecksForAlertsInSeconds()) : that.easDelayBetweenChecksForAlertsInSeconds() != null)
            return false;
        if (shouldInsertAnotherAlertAfterFirstCheck() != null ? !shouldInsertAnotherAlertAfterFirstCheck().equals(that.shouldInsertAnotherAlertAfterFirstCheck()) : that.shouldInsertAnotherAlertAfterFirstCheck() != null)
            return false;
        if (easAlgorithmToTest() != null ? !easAlgorithmToTest().equals(that.easAlgorithmToTest()) : that.easAlgorithmToTest() != null)
            return false;
        if (generateFakePlayerErrorAfterDelay() != null ? !generateFakePlayerErrorAfterDelay().equals(that.generateFakePlayerErrorAfterDelay()) : that.generateFakePlayerErrorAfterDelay() != null)
            return false;
        // Final step returns the comparison result instead of testing it, so when organization
        // matches too, and every earlier step passed, the objects are equal.
        return getOrganization() != null ? getOrganization().equals(that.getOrganization()) : that.getOrganization() == null;
    }

    /**
     * Folds every field into one int using the same accessors and order as equals, so any two
     * instances that equals reports as equal get the same hash code. Null contributes 0. Since
     * setters can change fields at any time, an instance must not be changed while it is stored as
     * a key in a hash-based collection, or later lookups will miss it.
     */
    @Override
    public int hashCode() {
        // Seeds the running result from the first field, or 0 if it is null.
        int result = alternateStreamingUrlValidity() != null ? alternateStreamingUrlValidity().hashCode() : 0;
        // Each step multiplies by 31 and adds the next field's hash. Example: if the first field
        // hashes to 1 and this one to 2, the result here is 31 * 1 + 2 = 33. Int overflow over the
        // many steps wraps silently, which is expected and harmless for a hash.
        result = 31 * result + (invalidStreamingUrl() != null ? invalidStreamingUrl().hashCode() : 0);
        result = 31 * result + (getCastSessionId() != null ? getCastSessionId().hashCode() : 0);
        result = 31 * result + (getTvAccountId() != null ? getTvAccountId().hashCode() : 0);
        result = 31 * result + (getTvService() != null ? getTvService().hashCode() : 0);
        result = 31 * result + (getCastReceiverDevice() != null ? getCastReceiverDevice().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (displayLogs() != null ? displayLogs().hashCode() : 0);
        result = 31 * result + (getWsBaseUrl() != null ? getWsBaseUrl().hashCode() : 0);
        result = 31 * result + (getWsBaseUrlCDN() != null ? getWsBaseUrlCDN().hashCode() : 0);
        result = 31 * result + (getAuthnzWsUrl() != null ? getAuthnzWsUrl().hashCode() : 0);
        result = 31 * result + (getPlaybackWsUrl() != null ? getPlaybackWsUrl().hashCode() : 0);
        result = 31 * result + (getEasWsUrlCdn() != null ? getEasWsUrlCdn().hashCode() : 0);
        result = 31 * result + (getCredentials() != null ? getCredentials().hashCode() : 0);
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + (getDescriptiveVideoIdentifiers() != null ? getDescriptiveVideoIdentifiers().hashCode() : 0);
        result = 31 * result + (getStillWatchingDelayInMs() != null ? getStillWatchingDelayInMs().hashCode() : 0);
        result = 31 * result + (getPlaybackConfiguration() != null ? getPlaybackConfiguration().hashCode() : 0);
        result = 31 * result + (isLivePauseFeatureEnabled() != null ? isLivePauseFeatureEnabled().hashCode() : 0);
        result = 31 * result + (isAutomaticRetryEnabled() != null ? isAutomaticRetryEnabled().hashCode() : 0);
        result = 31 * result + (retryAllowedErrorTypes() != null ? retryAllowedErrorTypes().hashCode() : 0);
        result = 31 * result + (retryBlockedErrorCodes() != null ? retryBlockedErrorCodes().hashCode() : 0);
        result = 31 * result + (pauseBufferLengthInSeconds() != null ? pauseBufferLengthInSeconds().hashCode() : 0);
        result = 31 * result + (senderAppVersion() != null ? senderAppVersion().hashCode() : 0);
        result = 31 * result + (generateFakeBlackoutErrorAtTimestamp() != null ? generateFakeBlackoutErrorAtTimestamp().hashCode() : 0);
        result = 31 * result + (generateFakeBlackoutErrorAfterDelay() != null ? generateFakeBlackoutErrorAfterDelay().hashCode() : 0);
        result = 31 * result + (getAvailableInternalNetworks() != null ? getAvailableInternalNetworks().hashCode() : 0);
        result = 31 * result + (shouldDuplicateStreamingUrl() != null ? shouldDuplicateStreamingUrl().hashCode() : 0);
        result = 31 * result + (shouldInvalidateAlternateStreamingUrls() != null ? shouldInvalidateAlternateStreamingUrls().hashCode() : 0);
        result = 31 * result + (shouldShowInHomeDataUsageWarning() != null ? shouldShowInHomeDataUsageWarning().hashCode() : 0);
        result = 31 * result + (getFakeEasAlert() != null ? getFakeEasAlert().hashCode() : 0);
        result = 31 * result + (certificateUrlOverride() != null ? certificateUrlOverride().hashCode() : 0);
        result = 31 * result + (licenseUrlOverride() != null ? licenseUrlOverride().hashCode() : 0);
        result = 31 * result + (streamingUrlOverride() != null ? streamingUrlOverride().hashCode() : 0);
        result = 31 * result + (fakePlaybackWsRestrictionErrorEnabled() != null ? fakePlaybackWsRestrictionErrorEnabled().hashCode() : 0);
        result = 31 * result + (fakePostPlaybackWsInteractionErrorEnabled() != null ? fakePostPlaybackWsInteractionErrorEnabled().hashCode() : 0);
        result = 31 * result + (fakePutPlaybackWsInteractionErrorEnabled() != null ? fakePutPlaybackWsInteractionErrorEnabled().hashCode() : 0);
        result = 31 * result + (fakePostPlaybackUnknownErrorEnabled() != null ? fakePostPlaybackUnknownErrorEnabled().hashCode() : 0);
        result = 31 * result + (fakePutPlaybackUnknownErrorEnabled() != null ? fakePutPlaybackUnknownErrorEnabled().hashCode() : 0);
        result = 31 * result + (fakePutPlaybackWsTimeoutEnabled() != null ? fakePutPlaybackWsTimeoutEnabled().hashCode() : 0);
        result = 31 * result + (playbackForcePutUpdateIntervalInSeconds() != null ? playbackForcePutUpdateIntervalInSeconds().hashCode() : 0);
        result = 31 * result + (isInfiniteLiveBufferEnabled() != null ? isInfiniteLiveBufferEnabled().hashCode() : 0);
        result = 31 * result + (isDebuggingIntegrationTest() != null ? isDebuggingIntegrationTest().hashCode() : 0);
        result = 31 * result + (getChromecastApplicationId() != null ? getChromecastApplicationId().hashCode() : 0);
        result = 31 * result + (getEnvironment() != null ? getEnvironment().hashCode() : 0);
        result = 31 * result + (useAuthnzV4() != null ? useAuthnzV4().hashCode() : 0);
        result = 31 * result + (playerEventThreshold() != null ? playerEventThreshold().hashCode() : 0);
        result = 31 * result + (getEasFakeLocation() != null ? getEasFakeLocation().hashCode() : 0);
        result = 31 * result + (easToneAudioUrl() != null ? easToneAudioUrl().hashCode() : 0);
        result = 31 * result + (easDelayBetweenChecksForAlertsInSeconds() != null ? easDelayBetweenChecksForAlertsInSeconds().hashCode() : 0);
        result = 31 * result + (shouldInsertAnotherAlertAfterFirstCheck() != null ? shouldInsertAnotherAlertAfterFirstCheck().hashCode() : 0);
        result = 31 * result + (easAlgorithmToTest() != null ? easAlgorithmToTest().hashCode() : 0);
        result = 31 * result + (generateFakePlayerErrorAfterDelay() != null ? generateFakePlayerErrorAfterDelay().hashCode() : 0);
        // Adds the last field without a further multiply, so when only organization is set with
        // hash h, the total is simply h because every earlier step left 0.
        result = 31 * result + (getOrganization() != null ? getOrganization().hashCode() : 0);
        // Two instances with all fields null both hash to 0.
        return result;
    }

    /**
     * Builds a readable dump of every field in the same order as equals and hashCode. It reads the
     * fields directly, not the accessors, and string concatenation prints null for any unset
     * value, so this never throws on an unset instance.
     */
    @Override
    public String toString() {
        // The label uses the interface name, not this class name, so output reads the same
        // whichever holder type a reader expects.
        return "CastSetupMessageData{" +
                "alternateStreamingUrlValidity=" + alternateStreamingUrlValidity +
                ", invalidStreamingUrl=" + invalidStreamingUrl +
                ", castSessionId=" + castSessionId +
                ", tvAccountId=" + tvAccountId +
                ", tvService=" + tvService +
                ", castReceiverDevice=" + castReceiverDevice +
                ", language=" + language +
                ", displayLogs=" + displayLogs +
                ", wsBaseUrl=" + wsBaseUrl +
                ", wsBaseUrlCDN=" + wsBaseUrlCDN +
                ", authnzWsUrl=" + authnzWsUrl +
                ", playbackWsUrl=" + playbackWsUrl +
                ", easWsUrlCdn=" + easWsUrlCdn +
                ", credentials=" + credentials +
                ", location=" + location +
                ", descriptiveVideoIdentifiers=" + descriptiveVideoIdentifiers +
                ", stillWatchingDelayInMs=" + stillWatchingDelayInMs +
                ", playbackConfiguration=" + playbackConfiguration +
                ", isLivePauseFeatureEnabled=" + isLivePauseFeatureEnabled +
                ", isAutomaticRetryEnabled=" + isAutomaticRetryEnabled +
                ", retryAllowedErrorTypes=" + retryAllowedErrorTypes +
                ", retryBlockedErrorCodes=" + retryBlockedErrorCodes +
                ", pauseBufferLengthInSeconds=" + pauseBufferLengthInSeconds +
                ", senderAppVersion=" + senderAppVersion +
                ", generateFakeBlackoutErrorAtTimestamp=" + generateFakeBlackoutErrorAtTimestamp +
                ", generateFakeBlackoutErrorAfterDelay=" + generateFakeBlackoutErrorAfterDelay +
                ", availableInternalNetworks=" + availableInternalNetworks +
                ", shouldDuplicateStreamingUrl=" + shouldDuplicateStreamingUrl +
                ", shouldInvalidateAlternateStreamingUrls=" + shouldInvalidateAlternateStreamingUrls +
                ", shouldShowInHomeDataUsageWarning=" + shouldShowInHomeDataUsageWarning +
                ", fakeEasAlert=" + fakeEasAlert +
                ", certificateUrlOverride=" + certificateUrlOverride +
                ", licenseUrlOverride=" + licenseUrlOverride +
                ", streamingUrlOverride=" + streamingUrlOverride +
                ", fakePlaybackWsRestrictionErrorEnabled=" + fakePlaybackWsRestrictionErrorEnabled +
                ", fakePostPlaybackWsInteractionErrorEnabled=" + fakePostPlaybackWsInteractionErrorEnabled +
                ", fakePutPlaybackWsInteractionErrorEnabled=" + fakePutPlaybackWsInteractionErrorEnabled +
                ", fakePostPlaybackUnknownErrorEnabled=" + fakePostPlaybackUnknownErrorEnabled +
                ", fakePutPlaybackUnknownErrorEnabled=" + fakePutPlaybackUnknownErrorEnabled +
                ", fakePutPlaybackWsTimeoutEnabled=" + fakePutPlaybackWsTimeoutEnabled +
                ", playbackForcePutUpdateIntervalInSeconds=" + playbackForcePutUpdateIntervalInSeconds +
                ", isInfiniteLiveBufferEnabled=" + isInfiniteLiveBufferEnabled +
                ", isDebuggingIntegrationTest=" + isDebuggingIntegrationTest +
                ", chromecastApplicationId=" + chromecastApplicationId +
                ", environment=" + environment +
                ", useAuthnzV4=" + useAuthnzV4 +
                ", playerEventThreshold=" + playerEventThreshold +
                ", easFakeLocation=" + easFakeLocation +
                ", easToneAudioUrl=" + easToneAudioUrl +
                ", easDelayBetweenChecksForAlertsInSeconds=" + easDelayBetweenChecksForAlertsInSeconds +
                ", shouldInsertAnotherAlertAfterFirstCheck=" + shouldInsertAnotherAlertAfterFirstCheck +
                ", easAlgorithmToTest=" + easAlgorithmToTest +
                ", generateFakePlayerErrorAfterDelay=" + generateFakePlayerErrorAfterDelay +
                ", organization=" + organization +
                '}';
    }

    /**
     * Fluent builder around one instance created when the builder is created. Each method forwards
     * to the matching setter and returns this so calls can be chained; values may be given in any
     * order, and repeating a method overwrites the earlier value. Fields that are never given stay
     * null.
     */
    public static class Builder
    {
        /**
         * The single instance this builder fills in and finally returns; it is final, so every
         * method call on this builder writes into the same object, including calls made after
         * build().
         */
        private final CastSetupMessageDataImpl instance = new CastSetupMessageDataImpl();

        /**
         * Empty constructor; the instance is already created by the field initializer above.
         */
        public Builder(){
        }

        /**
         * Stores the value on the wrapped instance through its setter, null included, and returns
         * this builder for chaining.
         */
        public Builder alternateStreamingUrlValidity(StreamingUrlValidity alternateStreamingUrlValidity){
            instance.setAlternateStreamingUrlValidity(alternateStreamingUrlValidity);
            return this;
        }

        public Builder invalidStreamingUrl(String invalidStreamingUrl){
            instance.setInvalidStreamingUrl(invalidStreamingUrl);
            return this;
        }

        public Builder castSessionId(String castSessionId){
            instance.setCastSessionId(castSessionId);
            return this;
        }

        public Builder tvAccountId(String tvAccountId){
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder tvService(String tvService){
            instance.setTvService(tvService);
            return this;
        }

        public Builder castReceiverDevice(CastReceiverDevice castReceiverDevice){
            instance.setCastReceiverDevice(castReceiverDevice);
            return this;
        }

        public Builder language(String language){
            instance.setLanguage(language);
            return this;
        }

        public Builder displayLogs(Boolean displayLogs){
            instance.setDisplayLogs(displayLogs);
            return this;
        }

        public Builder wsBaseUrl(String wsBaseUrl){
            instance.setWsBaseUrl(wsBaseUrl);
            return this;
        }

        public Builder wsBaseUrlCDN(String wsBaseUrlCDN){
            instance.setWsBaseUrlCDN(wsBaseUrlCDN);
            return this;
        }

        public Builder authnzWsUrl(String authnzWsUrl){
            instance.setAuthnzWsUrl(authnzWsUrl);
            return this;
        }

        public Builder playbackWsUrl(String playbackWsUrl){
            instance.setPlaybackWsUrl(playbackWsUrl);
            return this;
        }

        public Builder easWsUrlCdn(String easWsUrlCdn){
            instance.setEasWsUrlCdn(easWsUrlCdn);
            return this;
        }

        public Builder credentials(CastSetupMessageCredentials credentials){
            instance.setCredentials(credentials);
            return this;
        }

        public Builder location(AuthnzLocation location){
            instance.setLocation(location);
            return this;
        }

        /**
         * Passes the list reference straight to the setter, so the built object shares that list
         * with the caller.
         */
        public Builder descriptiveVideoIdentifiers(List<String> descriptiveVideoIdentifiers){
            instance.setDescriptiveVideoIdentifiers(descriptiveVideoIdentifiers);
            return this;
        }

        public Builder stillWatchingDelayInMs(Integer stillWatchingDelayInMs){
            instance.setStillWatchingDelayInMs(stillWatchingDelayInMs);
            return this;
        }

        public Builder playbackConfiguration(CastPlaybackConfiguration playbackConfiguration){
            instance.setPlaybackConfiguration(playbackConfiguration);
            return this;
        }

        public Builder isLivePauseFeatureEnabled(Boolean isLivePauseFeatureEnabled){
            instance.setIsLivePauseFeatureEnabled(isLivePauseFeatureEnabled);
            return this;
        }

        public Builder isAutomaticRetryEnabled(Boolean isAutomaticRetryEnabled){
            instance.setIsAutomaticRetryEnabled(isAutomaticRetryEnabled);
            return this;
        }

        public Builder retryAllowedErrorTypes(String retryAllowedErrorTypes){
            instance.setRetryAllowedErrorTypes(retryAllowedErrorTypes);
            return this;
        }

        public Builder retryBlockedErrorCodes(String retryBlockedErrorCodes){
            instance.setRetryBlockedErrorCodes(retryBlockedErrorCodes);
            return this;
        }

        public Builder pauseBufferLengthInSeconds(Integer pauseBufferLengthInSeconds){
            instance.setPauseBufferLengthInSeconds(pauseBufferLengthInSeconds);
            return this;
        }

        public Builder senderAppVersion(String senderAppVersion){
            instance.setSenderAppVersion(senderAppVersion);
            return this;
        }

        public Builder generateFakeBlackoutErrorAtTimestamp(Integer generateFakeBlackoutErrorAtTimestamp){
            instance.setGenerateFakeBlackoutErrorAtTimestamp(generateFakeBlackoutErrorAtTimestamp);
            return this;
        }

        public Builder generateFakeBlackoutErrorAfterDelay(Integer generateFakeBlackoutErrorAfterDelay){
            instance.setGenerateFakeBlackoutErrorAfterDelay(generateFakeBlackoutErrorAfterDelay);
            return this;
        }

        /**
         * Same sharing as the other list: the built object keeps the caller's list object.
         */
        public Builder availableInternalNetworks(List<AvailableInternalNetwork> availableInternalNetworks){
            instance.setAvailableInternalNetworks(availableInternalNetworks);
            return this;
        }

        public Builder shouldDuplicateStreamingUrl(Boolean shouldDuplicateStreamingUrl){
            instance.setShouldDuplicateStreamingUrl(shouldDuplicateStreamingUrl);
            return this;
        }

        public Builder shouldInvalidateAlternateStreamingUrls(Boolean shouldInvalidateAlternateStreamingUrls){
            instance.setShouldInvalidateAlternateStreamingUrls(shouldInvalidateAlternateStreamingUrls);
            return this;
        }

        public Builder shouldShowInHomeDataUsageWarning(Boolean shouldShowInHomeDataUsageWarning){
            instance.setShouldShowInHomeDataUsageWarning(shouldShowInHomeDataUsageWarning);
            return this;
        }

        public Builder fakeEasAlert(CastFakeEasAlert fakeEasAlert){
            instance.setFakeEasAlert(fakeEasAlert);
            return this;
        }

        public Builder certificateUrlOverride(String certificateUrlOverride){
            instance.setCertificateUrlOverride(certificateUrlOverride);
            return this;
        }

        public Builder licenseUrlOverride(String licenseUrlOverride){
            instance.setLicenseUrlOverride(licenseUrlOverride);
            return this;
        }

        public Builder streamingUrlOverride(String streamingUrlOverride){
            instance.setStreamingUrlOverride(streamingUrlOverride);
            return this;
        }

        public Builder fakePlaybackWsRestrictionErrorEnabled(Boolean fakePlaybackWsRestrictionErrorEnabled){
            instance.setFakePlaybackWsRestrictionErrorEnabled(fakePlaybackWsRestrictionErrorEnabled);
            return this;
        }

        public Builder fakePostPlaybackWsInteractionErrorEnabled(Boolean fakePostPlaybackWsInteractionErrorEnabled){
            instance.setFakePostPlaybackWsInteractionErrorEnabled(fakePostPlaybackWsInteractionErrorEnabled);
            return this;
        }

        public Builder fakePutPlaybackWsInteractionErrorEnabled(Boolean fakePutPlaybackWsInteractionErrorEnabled){
            instance.setFakePutPlaybackWsInteractionErrorEnabled(fakePutPlaybackWsInteractionErrorEnabled);
            return this;
        }

        public Builder fakePostPlaybackUnknownErrorEnabled(Boolean fakePostPlaybackUnknownErrorEnabled){
            instance.setFakePostPlaybackUnknownErrorEnabled(fakePostPlaybackUnknownErrorEnabled);
            return this;
        }

        public Builder fakePutPlaybackUnknownErrorEnabled(Boolean fakePutPlaybackUnknownErrorEnabled){
            instance.setFakePutPlaybackUnknownErrorEnabled(fakePutPlaybackUnknownErrorEnabled);
            return this;
        }

        public Builder fakePutPlaybackWsTimeoutEnabled(Boolean fakePutPlaybackWsTimeoutEnabled){
            instance.setFakePutPlaybackWsTimeoutEnabled(fakePutPlaybackWsTimeoutEnabled);
            return this;
        }

        public Builder playbackForcePutUpdateIntervalInSeconds(Integer playbackForcePutUpdateIntervalInSeconds){
            instance.setPlaybackForcePutUpdateIntervalInSeconds(playbackForcePutUpdateIntervalInSeconds);
            return this;
        }

        public Builder isInfiniteLiveBufferEnabled(Boolean isInfiniteLiveBufferEnabled){
            instance.setIsInfiniteLiveBufferEnabled(isInfiniteLiveBufferEnabled);
            return this;
        }

        public Builder isDebuggingIntegrationTest(Boolean isDebuggingIntegrationTest){
            instance.setIsDebuggingIntegrationTest(isDebuggingIntegrationTest);
            return this;
        }

        public Builder chromecastApplicationId(String chromecastApplicationId){
            instance.setChromecastApplicationId(chromecastApplicationId);
            return this;
        }

        public Builder environment(String environment){
            instance.setEnvironment(environment);
            return this;
        }

        public Builder useAuthnzV4(Boolean useAuthnzV4){
            instance.setUseAuthnzV4(useAuthnzV4);
            return this;
        }

        public Builder playerEventThreshold(Integer playerEventThreshold){
            instance.setPlayerEventThreshold(playerEventThreshold);
            return this;
        }

        public Builder easFakeLocation(Placemark easFakeLocation){
            instance.setEasFakeLocation(easFakeLocation);
            return this;
        }

        public Builder easToneAudioUrl(String easToneAudioUrl){
            instance.setEasToneAudioUrl(easToneAudioUrl);
            return this;
        }

        public Builder easDelayBetweenChecksForAlertsInSeconds(Integer easDelayBetweenChecksForAlertsInSeconds){
            instance.setEasDelayBetweenChecksForAlertsInSeconds(easDelayBetweenChecksForAlertsInSeconds);
            return this;
        }

        public Builder shouldInsertAnotherAlertAfterFirstCheck(Boolean shouldInsertAnotherAlertAfterFirstCheck){
            instance.setShouldInsertAnotherAlertAfterFirstCheck(shouldInsertAnotherAlertAfterFirstCheck);
            return this;
        }

        public Builder easAlgorithmToTest(EASLocationAlgorithm easAlgorithmToTest){
            instance.setEasAlgorithmToTest(easAlgorithmToTest);
            return this;
        }

        public Builder generateFakePlayerErrorAfterDelay(Integer generateFakePlayerErrorAfterDelay){
            instance.setGenerateFakePlayerErrorAfterDelay(generateFakePlayerErrorAfterDelay);
            return this;
        }

        /**
         * Last builder method; like the others it overwrites any earlier value and returns this
         * builder.
         */
        public Builder organization(AuthnzOrganization organization) {
            instance.setOrganization(organization);
            return this;
        }

        /**
         * Returns the wrapped instance rather than a copy, so calling build() twice yields the
         * same object, and any builder method called after build() also changes an object already
         * handed out.
         */
        public CastSetupMessageDataImpl build() {
            // applyDefaults returns the instance unchanged, so what comes back holds exactly the
            // values given to this builder and null for the rest.
            return instance.applyDefaults();
        }
    }
}
