/*
 * Holds the authentication parameters (credentials token, username, organization, password,
 * session, server clock offset, location and subscriber id) in memory and mirrors most of them
 * into ApplicationPreferences so they survive restarts. The constructor registers feature
 * preference keys and builds the location cache. doStart subscribes to device enrollment to learn
 * the udid, then restores the persisted values. Username, organization and credentials token are
 * stored only while the remember-password flag is set and are cleared otherwise. setSession writes
 * a session in a v3 or v5 layout and records which one in AUTHNZ_API_VERSION, so the matching
 * loader is chosen at the next start; the password is kept only in memory.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.authentication.AuthenticationUtils;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.cache.ApplicationPreferencesPersistedObjectCache;
import ca.evtara.fiberemote.core.cache.PersistedObjectCache;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.IntegerApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;

/**
 * Runs as a Daemon: doStart receives the subscription manager that owns the enrollment
 * subscription, and each start reloads the persisted state into the fields.
 */
public class FonseAuthenticationParameters extends Daemon implements AuthenticationParameters
{
    // Credentials
    private static final StringApplicationPreferenceKey CREDENTIALS_TOKEN_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.credentials.token", null);

    // Authnz API Version when loading session
    private static final IntegerApplicationPreferenceKey AUTHNZ_API_VERSION = new IntegerApplicationPreferenceKeyImpl("authz.persistance.authnz.api.version", 3);

    // Token
    private static final StringApplicationPreferenceKey EXPIRATION_DATE_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.credentials.token.expiration", null);
    /**
     * Stored as ISO-8601 text written by dateFormatter; when the entry is blank, loadDate
     * substitutes a date one year in the past.
     */
    private static final StringApplicationPreferenceKey REFRESH_DATE_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.credentials.token.refresh", null);
    private static final StringApplicationPreferenceKey BACKGROUND_REFRESH_DATE_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.credentials.token.background.refresh", null);

    // User
    private static final StringApplicationPreferenceKey USERNAME_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.username", null);
    /**
     * Written with the enum's toString and read back with AuthnzOrganization.valueOf, so the
     * stored text must name an existing constant.
     */
    private static final StringApplicationPreferenceKey ORGANIZATION_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.organization", null); // AuthnzOrganization
    /**
     * Defaults to false. The updateSerialized* helpers check this flag to decide whether username,
     * organization and credentials token are written or set to null.
     */
    private static final BooleanApplicationPreferenceKey REMEMBER_PASSWORD_KEY = new BooleanApplicationPreferenceKeyImpl("authz.persistance.remember.password", false);

    // Session
    private static final IntegerApplicationPreferenceKey SERVER_TIME_DIFFERENCE_KEY = new IntegerApplicationPreferenceKeyImpl("authz.persistance.session.servertimediff", 0);
    /**
     * Holds the session as JSON produced by AuthnzSessionMapper; a blank value makes both loaders
     * return null.
     */
    private static final StringApplicationPreferenceKey SESSION_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.session", null);
    /**
     * Written only for v3 sessions, from the current APPLICATION_VERSION preference, and cleared
     * by purgeAllData.
     */
    private static final StringApplicationPreferenceKey PERSISTED_AUTHNZ_APP_VERSION_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.app.version",
            null);
    /**
     * Records the udid in effect when the session was saved; canUsePersistedAuthentication
     * compares it with the current udid before any session is restored.
     */
    private static final StringApplicationPreferenceKey PERSISTED_AUTHNZ_UDID_KEY = new StringApplicationPreferenceKeyImpl("authz.persistance.udid", null);

    // Session Authnz V5
    private static final StringApplicationPreferenceKey ACCESS_TOKEN_KEY = new StringApplicationPreferenceKeyImpl("authnz.persistance.access.token", null);
    /**
     * Access and refresh tokens are used only by v5 sessions; loadV5SerializedSession turns an
     * absent value into an empty string.
     */
    private static final StringApplicationPreferenceKey REFRESH_TOKEN_KEY = new StringApplicationPreferenceKeyImpl("authnz.persistance.refresh.token", null);

    // Location
    private final PersistedObjectCache<AuthnzLocation> authnzLocationApplicationCache;

    /**
     * Starts empty and is replaced by the udid of each DeviceEnrollment event delivered after
     * doStart subscribes.
     */
    private String udid = "";

    private final ApplicationPreferences applicationPreferences;
    private final DateFormatter dateFormatter;
    private final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment;
    /**
     * When not empty at start, replaces the stored credentials token and turns remember-password
     * on.
     */
    private final String legacySavedCredentials;

    private String credentialsToken;
    /**
     * Server clock minus local clock, in milliseconds; positive when the server is ahead.
     */
    private long serverTimeDifference;
    /**
     * Stays null when no persisted session passes the udid and blank checks.
     */
    private AuthenticationSession fonseAuthenticationSession;
    private String username;
    /**
     * Never written to preferences, so it is lost on restart.
     */
    private String password;
    private AuthnzOrganization organization;

    /**
     * applicationPreferences and dateFormatter are checked with Validate.notNull.
     * successfulDeviceEnrollment is not checked, but doStart subscribes to it.
     */
    public FonseAuthenticationParameters(ApplicationPreferences applicationPreferences, DateFormatter dateFormatter, String legacySavedCredentials,
            SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment)
    {
        this.applicationPreferences = Validate.notNull(applicationPreferences);
        this.dateFormatter = Validate.notNull(dateFormatter);
        this.successfulDeviceEnrollment = successfulDeviceEnrollment;
        this.legacySavedCredentials = legacySavedCredentials;

        // Makes sure a string key "feature.<key>" and "feature.<key>.override" exist for every
        // feature before anything reads them.
        populateFeaturesForEnvironmentConfigurations();
        populateFeaturesOverrideForEnvironmentConfigurations();

        // The location is persisted as mapped text under its own preference key, so getLocation
        // and setLocation go through the cache and not through the fields.
        authnzLocationApplicationCache = ApplicationPreferencesPersistedObjectCache.createNew(applicationPreferences,
                new StringApplicationPreferenceKeyImpl("authz.persistance.location", null), new AuthnzLocationMapper());
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The instance is passed as the consumer's second argument, and the callback writes udid
        // on that instance, not on a captured reference.
        successfulDeviceEnrollment.subscribe(subscriptionManager, this, new SCRATCHConsumer2<DeviceEnrollment, FonseAuthenticationParameters>()
        {
            @Override
            public void accept(DeviceEnrollment deviceEnrollment, FonseAuthenticationParameters parameters)
            {
                parameters.udid = deviceEnrollment.udid();
            }
        });
        // Runs on every start, so any in-memory value set before the start is overwritten by what
        // the preferences hold.
        loadSerializedValues(legacySavedCredentials);
    }

    /**
     * Only preference entries are cleared; the in-memory fields (token, username, organization,
     * session, offset) keep their values until they are set again.
     */
    @Override
    public void purgeAllData()
    {
        applicationPreferences.putString(ACCESS_TOKEN_KEY, null);
        applicationPreferences.putString(REFRESH_TOKEN_KEY, null);

        applicationPreferences.putString(CREDENTIALS_TOKEN_KEY, null);

        applicationPreferences.putString(EXPIRATION_DATE_KEY, null);
        applicationPreferences.putString(REFRESH_DATE_KEY, null);
        applicationPreferences.putString(BACKGROUND_REFRESH_DATE_KEY, null);

        applicationPreferences.putString(USERNAME_KEY, null);
        applicationPreferences.putString(ORGANIZATION_KEY, null);
        // The boolean and int keys are reset to their declared defaults (false and 0) because they
        // cannot be stored as null.
        applicationPreferences.putBoolean(REMEMBER_PASSWORD_KEY, REMEMBER_PASSWORD_KEY.getDefaultValue());

        applicationPreferences.putInt(SERVER_TIME_DIFFERENCE_KEY, SERVER_TIME_DIFFERENCE_KEY.getDefaultValue());
        applicationPreferences.putString(SESSION_KEY, null);
        applicationPreferences.putString(PERSISTED_AUTHNZ_APP_VERSION_KEY, null);
        applicationPreferences.putString(PERSISTED_AUTHNZ_UDID_KEY, null);
        applicationPreferences.putString(SUBSCRIBER_ID_DATE_KEY, null);
        applicationPreferences.putString(SUBSCRIBER_ID_KEY, null);

        // Sets the version back to the default of 3, so the next load goes through the v3/v4 path.
        resetConnectorVersionToDefault();
    }

    /**
     * Registers each missing key with an empty default; a key that is already known is left
     * untouched, so repeated construction does not register it twice.
     */
    private void populateFeaturesForEnvironmentConfigurations()
    {
        for (Feature feature : Feature.allFeatures())
        {
            String key = "feature." + feature.getKey();
            if (FonseApplicationPreferenceKeys.getKnownKeys().get(key) == null)
            {
                FonseApplicationPreferenceKeys.newStringKey(key, "");
            }
        }
    }

    /**
     * Set up feature override for configuration.
     */
    private void populateFeaturesOverrideForEnvironmentConfigurations()
    {
        // Same as the non-override registration, with ".override" appended to each feature key.
        for (Feature feature : Feature.allFeatures())
        {
            String key = "feature." + feature.getKey() + ".override";
            if (FonseApplicationPreferenceKeys.getKnownKeys().get(key) == null)
            {
                FonseApplicationPreferenceKeys.newStringKey(key, "");
            }
        }
    }

    /**
     * Order matters: the offset is loaded first, then the remembered credentials, then the legacy
     * migration, then the session in the layout named by AUTHNZ_API_VERSION.
     */
    private void loadSerializedValues(String legacySavedCredentials)
    {
        serverTimeDifference = applicationPreferences.getInt(SERVER_TIME_DIFFERENCE_KEY);

        // Without the remember flag, username, organization and token keep their current in-memory
        // values, which are null on a first start.
        if (shouldRememberPassword())
        {
            username = applicationPreferences.getString(USERNAME_KEY);
            // A missing organization falls back to a fixed enum constant here, not to the flavor
            // default that the v3/v4 loader uses.
            organization = applicationPreferences.getString(ORGANIZATION_KEY) != null ? AuthnzOrganization.valueOf(applicationPreferences
                    .getString(ORGANIZATION_KEY)) : AuthnzOrganization.BELL;
            credentialsToken = applicationPreferences.getString(CREDENTIALS_TOKEN_KEY);
        }

        // Runs after the stored token has been read, so a non-empty legacy value takes precedence
        // over it.
        if (SCRATCHStringUtils.isNotEmpty(legacySavedCredentials))
        {
            // The legacy token is assigned before the flag is set, so the write done by
            // setRememberPassword stores the legacy token.
            credentialsToken = legacySavedCredentials;
            setRememberPassword(true); // will preserve credentials
        }

        // A stored value of 5 selects the v5 loader; 3, 4 or any other value selects the v3/v4
        // loader.
        if (applicationPreferences.getInt(AUTHNZ_API_VERSION) == 5)
        {
            fonseAuthenticationSession = loadV5SerializedSession();
        }
        else
        {
            fonseAuthenticationSession = loadV3V4SerializedSession();
        }
    }

    @Override
    public void setSession(AuthenticationSession fonseAuthenticationSession)
    {
        // True when the session's warnings contain no credential warning. When it is false, every
        // session-related entry below is written as null, so nothing is restored at the next
        // start.
        boolean hasNoCredentialWarning = !AuthenticationUtils.containsAnyCredentialWarning(fonseAuthenticationSession.getWarnings());
        // The field is assigned before the type check, so it already holds the new session when
        // the unsupported-type exception is thrown.
        this.fonseAuthenticationSession = fonseAuthenticationSession;

        if (fonseAuthenticationSession instanceof FonseV3AuthenticationSession)
        {
            FonseV3AuthenticationSession v3Session = (FonseV3AuthenticationSession) fonseAuthenticationSession;
            // Records the layout so loadSerializedValues picks loadV3V4SerializedSession at the
            // next start.
            applicationPreferences.putInt(AUTHNZ_API_VERSION, 3);

            // The three dates use the same ISO-8601 format that loadDate parses back.
            applicationPreferences
                    .putString(EXPIRATION_DATE_KEY, hasNoCredentialWarning ? dateFormatter.formatIso8601Date(v3Session.getCTokenExpiryDate()) : null);
            applicationPreferences
                    .putString(REFRESH_DATE_KEY, hasNoCredentialWarning ? dateFormatter.formatIso8601Date(v3Session.getCTokenRefreshDate()) : null);
            applicationPreferences.putString(BACKGROUND_REFRESH_DATE_KEY, hasNoCredentialWarning ? dateFormatter.formatIso8601Date(v3Session
                    .getCTokenBackgroundRefreshDate()) : null);
            applicationPreferences.putString(SESSION_KEY, hasNoCredentialWarning ? AuthnzSessionMapper.fromObject(fonseAuthenticationSession.getAuthnzSession())
                    .toString() : null);
            applicationPreferences.putString(PERSISTED_AUTHNZ_APP_VERSION_KEY, hasNoCredentialWarning ? applicationPreferences
                    .getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION) : null);
            // A later change of udid makes canUsePersistedAuthentication reject this saved
            // session.
            applicationPreferences.putString(PERSISTED_AUTHNZ_UDID_KEY, hasNoCredentialWarning ? udid : null);
            applicationPreferences.putString(ORGANIZATION_KEY, hasNoCredentialWarning ? v3Session.getOrganization().toString() : null);
        }
        else if (fonseAuthenticationSession instanceof FonseV5AuthenticationSession)
        {
            // The v5 branch writes no expiration, refresh or background dates, so a later v5 load
            // gets whatever dates remain stored, or one year ago from loadDate.
            FonseV5AuthenticationSession v5Session = (FonseV5AuthenticationSession) fonseAuthenticationSession;
            applicationPreferences.putInt(AUTHNZ_API_VERSION, 5);

            applicationPreferences.putString(SESSION_KEY, hasNoCredentialWarning ? AuthnzSessionMapper.fromObject(fonseAuthenticationSession.getAuthnzSession())
                    .toString() : null);
            applicationPreferences.putString(ACCESS_TOKEN_KEY, hasNoCredentialWarning ? v5Session.getAccessToken() : null);
            applicationPreferences.putString(REFRESH_TOKEN_KEY, hasNoCredentialWarning ? v5Session.getRefreshToken() : null);
            applicationPreferences.putString(ORGANIZATION_KEY, hasNoCredentialWarning ? v5Session.getOrganization().toString() : null);
            applicationPreferences.putString(PERSISTED_AUTHNZ_UDID_KEY, hasNoCredentialWarning ? udid : null);
        }
        else
        {
            // Only the v3 and v5 session classes can be persisted; any other class raises this
            // exception.
            throw new RuntimeException("Session type not allowed : " + fonseAuthenticationSession.getClass());
        }
    }

    /**
     * Returns null when the stored udid does not match or the stored session text is blank;
     * otherwise it rebuilds a v5 session from the stored JSON, dates, organization and tokens.
     */
    private AuthenticationSession loadV5SerializedSession()
    {
        final AuthenticationSession authenticationSession;
        if (canUsePersistedAuthentication())
        {
            final String sessionString = applicationPreferences.getString(SESSION_KEY);
            if (StringUtils.isNotBlank(sessionString))
            {
                KompatInstant tokenExpirationDate = loadDate(EXPIRATION_DATE_KEY);
                KompatInstant tokenRefreshDate = loadDate(REFRESH_DATE_KEY);
                KompatInstant tokenBackgroundRefreshDate = loadDate(BACKGROUND_REFRESH_DATE_KEY);

                // A new JSON parser from SCRATCHConfiguration turns the stored text into an object
                // that the mapper converts back into an AuthnzSession.
                AuthnzSession v5AuthnzSession = AuthnzSessionMapper.toObject(SCRATCHConfiguration.createNewJsonParser().parse(sessionString).getObject());
                // Feature availability is recomputed from the session's TV accounts and the
                // current preferences instead of being stored.
                Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> fonseFeaturesAvailabilityPerTvAccounts = AuthenticationUtils
                        .getFeaturesAvailabilityPerTvAccount(v5AuthnzSession, applicationPreferences);
                AuthnzOrganization organization = applicationPreferences.getString(ORGANIZATION_KEY) != null ? AuthnzOrganization.valueOf(applicationPreferences
                        .getString(ORGANIZATION_KEY)) : AuthnzOrganization.BELL;

                // A null token becomes "", so the session is never built with a null access or
                // refresh token.
                String accessToken = applicationPreferences.getString(ACCESS_TOKEN_KEY) != null ? applicationPreferences.getString(ACCESS_TOKEN_KEY) : "";
                String refreshToken = applicationPreferences.getString(REFRESH_TOKEN_KEY) != null ? applicationPreferences.getString(REFRESH_TOKEN_KEY) : "";
                // IGNORED is passed as the update reason for a session rebuilt from storage.
                authenticationSession = new FonseV5AuthenticationSession(v5AuthnzSession, tokenExpirationDate, tokenRefreshDate, tokenBackgroundRefreshDate,
                        fonseFeaturesAvailabilityPerTvAccounts, organization, accessToken, refreshToken, AuthenticationUpdateReason.IGNORED);
            }
            else
            {
                authenticationSession = null;
            }
        }
        else
        {
            authenticationSession = null;
        }
        return authenticationSession;
    }

    /**
     * Same checks as the v5 loader, but it builds a v3 session that also receives the preferences,
     * with no tokens and a flavor-based default organization.
     */
    private AuthenticationSession loadV3V4SerializedSession()
    {
        final AuthenticationSession authenticationSession;
        if (canUsePersistedAuthentication())
        {
            final String sessionString = applicationPreferences.getString(SESSION_KEY);
            if (StringUtils.isNotBlank(sessionString))
            {
                KompatInstant tokenExpirationDate = loadDate(EXPIRATION_DATE_KEY);
                KompatInstant tokenRefreshDate = loadDate(REFRESH_DATE_KEY);
                KompatInstant tokenBackgroundRefreshDate = loadDate(BACKGROUND_REFRESH_DATE_KEY);

                AuthnzSession authnzSession = AuthnzSessionMapper.toObject(SCRATCHConfiguration.createNewJsonParser().parse(sessionString).getObject());
                Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> fonseFeaturesAvailabilityPerTvAccounts = AuthenticationUtils
                        .getFeaturesAvailabilityPerTvAccount(authnzSession, applicationPreferences);

                // When no organization is stored, the current CoreFlavor's default organization is
                // used.
                AuthnzOrganization organization = applicationPreferences.getString(ORGANIZATION_KEY) != null ? AuthnzOrganization.valueOf(applicationPreferences
                        .getString(ORGANIZATION_KEY)) : CoreFlavor.getCurrentFlavor().getDefaultOrganization();

                authenticationSession = new FonseV3AuthenticationSession(authnzSession, applicationPreferences, tokenExpirationDate, tokenRefreshDate,
                        tokenBackgroundRefreshDate, fonseFeaturesAvailabilityPerTvAccounts, AuthenticationUpdateReason.IGNORED, organization);
            }
            else
            {
                authenticationSession = null;
            }
        }
        else
        {
            authenticationSession = null;
        }
        return authenticationSession;
    }

    /**
     * Compares the current udid with the one saved alongside the session, using
     * SCRATCHObjectUtils.nullSafeObjectEquals.
     */
    private boolean canUsePersistedAuthentication()
    {
        return SCRATCHObjectUtils.nullSafeObjectEquals(udid, applicationPreferences.getString(PERSISTED_AUTHNZ_UDID_KEY));
    }

    @Override
    public boolean shouldRememberPassword()
    {
        return applicationPreferences.getBoolean(REMEMBER_PASSWORD_KEY);
    }

    /**
     * Rewrites all three remembered values at once. Turning the flag off nulls the stored
     * organization, username and token; turning it on writes their current in-memory values.
     */
    @Override
    public void setRememberPassword(boolean savePasswordInSecuredStorage)
    {
        applicationPreferences.putBoolean(REMEMBER_PASSWORD_KEY, savePasswordInSecuredStorage);
        updateSerializedOrganization();
        updateSerializedUsername();
        updateSerializedCredentialsToken();
    }

    @Override
    public void setUsername(String username)
    {
        // The in-memory value is always updated; updateSerializedUsername decides whether it is
        // also stored.
        this.username = username;
        updateSerializedUsername();
    }

    /**
     * Writes the username when remember-password is set and clears the entry otherwise, so the
     * stored value never outlives the flag.
     */
    private void updateSerializedUsername()
    {
        if (shouldRememberPassword())
        {
            applicationPreferences.putString(USERNAME_KEY, username);
        }
        else
        {
            applicationPreferences.putString(USERNAME_KEY, null);
        }
    }

    @Override
    public void setCredentialsToken(String credentialsToken)
    {
        // Stored only while remember-password is set; otherwise the stored token is cleared.
        this.credentialsToken = credentialsToken;
        updateSerializedCredentialsToken();
    }

    private void updateSerializedCredentialsToken()
    {
        if (shouldRememberPassword())
        {
            applicationPreferences.putString(CREDENTIALS_TOKEN_KEY, this.credentialsToken);
        }
        else
        {
            applicationPreferences.putString(CREDENTIALS_TOKEN_KEY, null);
        }
    }

    @Override
    public void setOrganization(AuthnzOrganization organization)
    {
        // A null organization is stored as null even when remember-password is set.
        this.organization = organization;
        updateSerializedOrganization();
    }

    private void updateSerializedOrganization()
    {
        if (shouldRememberPassword())
        {
            applicationPreferences.putString(ORGANIZATION_KEY, this.organization != null ? this.organization.toString() : null);
        }
        else
        {
            applicationPreferences.putString(ORGANIZATION_KEY, null);
        }
    }

    @Override
    public AuthnzLocation getLocation()
    {
        return authnzLocationApplicationCache.get();
    }

    @Override
    public void setLocation(AuthnzLocation location)
    {
        // Persisting happens inside the cache; this class keeps no copy of the location.
        authnzLocationApplicationCache.set(location);
    }

    /**
     * Example: a server time 5 seconds ahead of the local clock gives 5000. A blank string resets
     * the offset to 0. A non-blank string that fails to parse makes Validate.notNull throw.
     */
    @Override
    public void setServerTimeString(String serverTime)
    {
        if (StringUtils.isNotBlank(serverTime))
        {
            KompatInstant serverDate = dateFormatter.parseRfc1123Date(serverTime);
            serverTimeDifference = Validate.notNull(serverDate).toEpochMilliseconds() - System.currentTimeMillis();
        }
        else
        {
            serverTimeDifference = 0;
        }
        // Stored as an int of milliseconds and read back into the long field by
        // loadSerializedValues.
        applicationPreferences.putInt(SERVER_TIME_DIFFERENCE_KEY, (int) serverTimeDifference);
    }

    @Override
    public String getNSISubscriberId()
    {
        return applicationPreferences.getString(SUBSCRIBER_ID_KEY);
    }

    @Override
    public void setNSISubscriberId(String nsiSubscriberId)
    {
        // The subscriber id is stored together with the current time, which
        // isNsiSubscriberIdExpired later compares against.
        applicationPreferences.putString(SUBSCRIBER_ID_KEY, nsiSubscriberId);
        applicationPreferences.putString(SUBSCRIBER_ID_DATE_KEY, dateFormatter.formatIso8601Date(KompatClock.System.INSTANCE.now()));
    }

    @Override
    public void clearNSISubscriberId()
    {
        // Clearing the date as well makes isNsiSubscriberIdExpired report true at once.
        applicationPreferences.putString(SUBSCRIBER_ID_KEY, null);
        applicationPreferences.putString(SUBSCRIBER_ID_DATE_KEY, null);
    }

    @Override
    public void resetConnectorVersionToDefault()
    {
        applicationPreferences.putInt(AUTHNZ_API_VERSION, AUTHNZ_API_VERSION.getDefaultValue());
    }

    /**
     * Expired when no date is stored or when more seconds than the delay have passed. Example:
     * delay 3600 and a date 7200 seconds old gives true; exactly 3600 seconds old gives false.
     */
    @Override
    public boolean isNsiSubscriberIdExpired()
    {
        final String subscriberIdDate = applicationPreferences.getString(SUBSCRIBER_ID_DATE_KEY);
        final KompatInstant subscriberIdEffectiveDate = StringUtils.isNotBlank(subscriberIdDate) ? dateFormatter.parseIso8601Date(subscriberIdDate) : null;
        final long delay = getNsiCheckDelay();
        return subscriberIdEffectiveDate == null || SCRATCHDateUtils.secondsBetweenDates(subscriberIdEffectiveDate, KompatClock.System.INSTANCE.now()) > delay;
    }

    /**
     * Chooses between two delay preferences depending on whether a subscriber id is currently
     * stored.
     */
    private long getNsiCheckDelay()
    {
        return applicationPreferences.getInt(getNSISubscriberId() != null ? FonseApplicationPreferenceKeys.SDK_NSI_CHECK_DELAY_IN_SECONDS
                : FonseApplicationPreferenceKeys.SDK_NSI_CHECK_DELAY_IN_SECONDS_WHEN_NULL);
    }

    /**
     * Example: a blank entry on a given day yields now minus 365 days, so the token dates read as
     * long past. A stored value that fails to parse makes Validate.notNull throw.
     */
    private KompatInstant loadDate(StringApplicationPreferenceKey key)
    {
        final String dateString = applicationPreferences.getString(key);
        return Validate.notNull(StringUtils.isNotBlank(dateString) ? dateFormatter.parseIso8601Date(dateString) : SCRATCHDateUtils.addDays(KompatClock.System.INSTANCE
                .now(), -365));
    }

    //
    // GETTERS
    //

    @Override
    public String getCredentialsToken()
    {
        return credentialsToken;
    }

    @Override
    public long getMilliDifferenceWithServerTime()
    {
        // Either the value last loaded from preferences at start or the value last computed by
        // setServerTimeString.
        return serverTimeDifference;
    }

    @Override
    public AuthnzOrganization getOrganization()
    {
        return organization;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    @Override
    public AuthenticationSession getSession()
    {
        // Returns the session last set, or the one restored at start, which may be null.
        return fonseAuthenticationSession;
    }

    @Override
    public String getUsername()
    {
        return username;
    }

    @Override
    public void setPassword(String password)
    {
        // Kept only in memory; neither setRememberPassword nor purgeAllData touches it.
        this.password = password;
    }

}
