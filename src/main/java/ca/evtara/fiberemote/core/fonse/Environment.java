package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The back ends the application can run against. The address of each one is a setting: the system
 * property "environment.baseurl.KEY" (KEY being the constant's key), else "environment.baseurl",
 * else the local machine. Every web service base URL that the bootstrap configuration does not
 * give is derived from that address, one path per service.
 */
public enum Environment implements SCRATCHKeyType
{
    MOBILE_PRODUCTION(Kind.COMPANION, ShapeEnvironment.PRODUCTION),
    MOBILE_CANARY(Kind.COMPANION, ShapeEnvironment.PRODUCTION),
    MOBILE_STAGING(Kind.COMPANION, ShapeEnvironment.QA),
    MOBILE_KARGO_LAB_STAGE_1(Kind.LAB, ShapeEnvironment.QA),
    MOBILE_KARGO_LAB_STAGE_2(Kind.LAB, ShapeEnvironment.QA),
    MOBILE_KARGO_LAB_STAGE_3(Kind.LAB, ShapeEnvironment.QA),
    MOBILE_KARGO_LAB_STAGE_4(Kind.LAB, ShapeEnvironment.QA),
    MOBILE_KARGO_LAB_STAGE_5(Kind.LAB, ShapeEnvironment.QA),
    TV_PRODUCTION(Kind.COMPANION, ShapeEnvironment.PRODUCTION),
    TV_CANARY(Kind.COMPANION, ShapeEnvironment.PRODUCTION),
    TV_STAGING(Kind.COMPANION, ShapeEnvironment.QA),
    TV_KARGO_LAB_STAGE_1(Kind.LAB, ShapeEnvironment.QA),
    TV_KARGO_LAB_STAGE_2(Kind.LAB, ShapeEnvironment.QA),
    TV_KARGO_LAB_STAGE_3(Kind.LAB, ShapeEnvironment.QA),
    TV_KARGO_LAB_STAGE_4(Kind.LAB, ShapeEnvironment.QA),
    TV_KARGO_LAB_STAGE_5(Kind.LAB, ShapeEnvironment.QA),
    /**
     * Canned data, no back end.
     */
    MOCKS(Kind.MOCKS, ShapeEnvironment.QA);

    /**
     * What runs an environment: the regular companion environment, the same for the test labs
     * (where EAS alerts are shown again on every check), or canned data.
     */
    private enum Kind
    {
        COMPANION,
        LAB,
        MOCKS
    }

    static final String BASE_URL_PROPERTY = "environment.baseurl";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Key formats given to the environment: the API key is the platform's key part, the
     * application name is the platform identifier.
     */
    private static final String API_KEY_FORMAT = "%s";
    private static final String APPLICATION_NAME_FORMAT = "%s";

    /**
     * Base URLs that web service paths are built on, by name, with the path of the service below
     * the environment's address.
     */
    private static final String[][] WEB_SERVICE_BASE_URLS = {
            {"authnzWs.baseurl", "authnz"},
            {"bootstrapWs.baseurl.cdn", "bootstrap"},
            {"downloadWs.baseurl", "download"},
            {"easWs.baseurl.cdn", "eas"},
            {"epgWs.baseurl.cdn", "epg"},
            {"errorsWs.baseurl.cdn", "errors"},
            {"messagingWs.baseurl", "messaging"},
            {"notificationWs.baseurl", "notification"},
            {"ospWs.baseurl", "osp"},
            {"pairingWs.baseurl", "pairing"},
            {"playbackWs.baseurl", "playback"},
            {"purchaseWs.baseurl", "purchase"},
            {"pvrWs.baseurl", "pvr"},
            {"recoWs.baseurl", "reco"},
            {"recoWs.baseurl.cdn", "reco"},
            {"screensaverWs.baseurl", "screensaver"},
            {"settingsWs.baseurl", "settings"},
            {"vodWs.baseurl.cdn", "vod"},
            {"ws.baseurl.settings.service.v3", "settings/v3"},
            {"ws.baseurl.search.voice", "search/voice"},
            {"sdk.nsiUrl", "nsi"},
    };

    public static Environment DEFAULT_ENVIRONMENT = MOBILE_PRODUCTION;

    private final Kind kind;
    private final ShapeEnvironment shapeEnvironment;
    private BaseEnvironment environment;

    Environment(Kind kind, ShapeEnvironment shapeEnvironment)
    {
        this.kind = kind;
        this.shapeEnvironment = shapeEnvironment;
    }

    public static void setDefaultEnvironment(Environment defaultEnvironment)
    {
        DEFAULT_ENVIRONMENT = defaultEnvironment;
    }

    @Override
    public String getKey()
    {
        return name();
    }

    /**
     * @return the environment of the API guard that protects requests to this back end
     */
    public ShapeEnvironment getShapeEnvironment()
    {
        return shapeEnvironment;
    }

    /**
     * @return the address of this environment's back end, always ending with "/"
     */
    public String baseWsUrl()
    {
        String url = System.getProperty(BASE_URL_PROPERTY + "." + getKey());
        if (url == null || url.trim().isEmpty())
        {
            url = System.getProperty(BASE_URL_PROPERTY);
        }
        if (url == null || url.trim().isEmpty())
        {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Creates this environment (once per process), gives it the facts of the application and
     * starts it. The callback receives the result once the first bootstrap configuration is known.
     */
    public synchronized void initializeCore(StaticApplicationConfiguration staticApplicationConfiguration,
                                            PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                            CoreInitializedEnvironment.OnCoreInitializedCallback callback,
                                            SCRATCHDispatchQueue consumerQueue,
                                            String ssoToken)
    {
        PlatformIdentifier platformIdentifier = staticApplicationConfiguration.getPlatformIdentifier();
        PlatformIdentifier.setCurrent(platformIdentifier);
        PlatformSpecificImplementations.setInstance(platformSpecificImplementationsFactory);

        if (environment == null)
        {
            environment = createEnvironment();
        }
        applyStaticApplicationConfiguration(environment, staticApplicationConfiguration, platformIdentifier);
        applyWebServiceBaseUrls(environment);

        environment.initializeCore(platformSpecificImplementationsFactory,
                ssoToken,
                callback,
                consumerQueue,
                getKey(),
                environmentNames(),
                this == DEFAULT_ENVIRONMENT);
    }

    private BaseEnvironment createEnvironment()
    {
        // No switch on kind here: it would make javac generate a class named like Environment$1.
        String baseUrl = baseWsUrl();
        if (kind == Kind.MOCKS)
        {
            return new Environment$1(API_KEY_FORMAT, APPLICATION_NAME_FORMAT, FonseAPIVersion.V3, name());
        }
        if (kind == Kind.LAB)
        {
            return new Environment$2(API_KEY_FORMAT, APPLICATION_NAME_FORMAT, baseUrl, FonseAPIVersion.V3, name());
        }
        return new CompanionEnvironment(API_KEY_FORMAT, APPLICATION_NAME_FORMAT, baseUrl, FonseAPIVersion.V3, name());
    }

    private static void applyStaticApplicationConfiguration(BaseEnvironment environment,
                                                            StaticApplicationConfiguration configuration,
                                                            PlatformIdentifier platformIdentifier)
    {
        environment.staticPreferences.putString(FonseApplicationPreferenceKeys.APPLICATION_VERSION, configuration.getVersion());
        environment.staticPreferences.putString(FonseApplicationPreferenceKeys.APPLICATION_NAME,
                String.format(environment.getApplicationNameFormat(), platformIdentifier.getIdentifier()));
        environment.staticPreferences.putString(FonseApplicationPreferenceKeys.APPLICATION_API_KEY,
                String.format(environment.getApiKeyFormat(), configuration.getPlatformAPIKeyPart()));
        // Canned data talks to no authorization server, and has no part of its own.
        if (!environment.isMock())
        {
            environment.staticPreferences.putString(FonseApplicationPreferenceKeys.APPLICATION_AUTHNZ_PART, configuration.getAuthnzPart());
        }
    }

    /**
     * Lowest-precedence values: any layer above, the bootstrap configuration first, replaces them.
     */
    private void applyWebServiceBaseUrls(BaseEnvironment environment)
    {
        String baseUrl = baseWsUrl();
        environment.staticPreferences.putString(FonseApplicationPreferenceKeys.WS_BASEURL, baseUrl);
        for (String[] webService : WEB_SERVICE_BASE_URLS)
        {
            environment.staticPreferences.putString(new StringApplicationPreferenceKeyImpl(webService[0], ""), baseUrl + webService[1]);
        }
    }

    private static List<String> environmentNames()
    {
        List<String> names = new ArrayList<>();
        for (Environment environment : values())
        {
            names.add(environment.getKey());
        }
        return Collections.unmodifiableList(names);
    }
}
