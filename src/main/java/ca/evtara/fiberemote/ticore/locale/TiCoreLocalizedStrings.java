/*
 * Holds the app's English and French texts as enum constants, each with a two-slot text array and
 * its own cache of the resolved value. During class initialization a static builder walks every
 * constant, gives each one declared without text a ${NAME} placeholder in both languages, and
 * indexes all constants by name in one shared map. Lookups go through LocalizedStringsResolver.
 * The no-argument get() keeps its result until clearCachedValue() is called, while the context-
 * and language-specific lookups call the resolver each time. Many texts embed ${NAME} tokens that
 * spell the names of other constants here, and %s specifiers that the getFormatted methods fill
 * with String.format.
 */
package ca.evtara.fiberemote.ticore.locale;

import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each constant is a single process-wide instance, so its text slots and cached value are shared
 * by all callers. The declaration order below is also the order in which values() hands constants
 * to the map builder.
 */
public enum TiCoreLocalizedStrings implements MutableLocalizedString
{
    /**
     * Constants given two strings store the English text first and the French text second. A
     * constant with no arguments keeps null texts until class initialization ends, then reads back
     * as its own ${NAME} placeholder.
     */
    AIR_PLAY("AirPlay", "AirPlay"),
    /**
     * No text is declared here, so after initialization both slots hold "${APPLICATION_NAME}".
     * That is the exact token the browser-unsupported messages embed. The constants that follow
     * with a triple-underscore suffix carry literal names instead.
     */
    APPLICATION_NAME,
    APPLICATION_NAME___FIBE___("Nimbus TV", "Télé Nimbus"),
    APPLICATION_NAME___VOLT___("Brightline TV", "Brightline TV"),
    APPLICATION_NAME_FULL,
    APPLICATION_NAME_FULL___FIBE___("Nimbus TV", "Télé Nimbus"),
    APPLICATION_NAME_FULL___VOLT___("Brightline TV", "Brightline TV"),
    APPLICATION_PROVIDER_NAME,
    APPLICATION_PROVIDER_NAME___FIBE___("Northwind", "Northwind"),
    APPLICATION_PROVIDER_NAME___VOLT___("Brightline", "Brightline"),
    APPLICATION_SERVICE_NAME,
    APPLICATION_SERVICE_NAME___FIBE___("Northwind TV", "Northwind Télé"),
    APPLICATION_SERVICE_NAME___VOLT___("Brightline TV", "Brightline TV"),
    /**
     * The five suffixed constants after this text-less base have identical texts. Each embeds
     * ${RECEIVER_BOX_MARKETING_NAME}, the name of another text-less constant, so their raw text
     * holds a token whose own raw text is again a token.
     */
    AVAILABILITY_CUSTOM_HARDWARE_ONLY,
    AVAILABILITY_CUSTOM_HARDWARE_ONLY___FIBE___("This content can only be played on your ${RECEIVER_BOX_MARKETING_NAME}.", "Ce contenu peut seulement être joué sur votre ${RECEIVER_BOX_MARKETING_NAME}."),
    AVAILABILITY_CUSTOM_HARDWARE_ONLY___FIBRE_OP___("This content can only be played on your ${RECEIVER_BOX_MARKETING_NAME}.", "Ce contenu peut seulement être joué sur votre ${RECEIVER_BOX_MARKETING_NAME}."),
    AVAILABILITY_CUSTOM_HARDWARE_ONLY___MTS___("This content can only be played on your ${RECEIVER_BOX_MARKETING_NAME}.", "Ce contenu peut seulement être joué sur votre ${RECEIVER_BOX_MARKETING_NAME}."),
    AVAILABILITY_CUSTOM_HARDWARE_ONLY___OTTO___("This content can only be played on your ${RECEIVER_BOX_MARKETING_NAME}.", "Ce contenu peut seulement être joué sur votre ${RECEIVER_BOX_MARKETING_NAME}."),
    AVAILABILITY_CUSTOM_HARDWARE_ONLY___VOLT___("This content can only be played on your ${RECEIVER_BOX_MARKETING_NAME}.", "Ce contenu peut seulement être joué sur votre ${RECEIVER_BOX_MARKETING_NAME}."),
    /**
     * The texts are empty strings, not null, so the builder's null check leaves them as they are.
     * This constant stays empty in both languages rather than becoming "${BLANK}".
     */
    BLANK("", ""),
    /**
     * Eight suffixed constants follow, some with two suffix segments. All of them keep this base
     * name as their prefix, and the base itself has no text.
     */
    CHANNEL_SUBSCRIPTION_WEB_PAGE,
    CHANNEL_SUBSCRIPTION_WEB_PAGE___FIBE___("northwind.example/tvprogramming", "northwind.example/programmationtele"),
    CHANNEL_SUBSCRIPTION_WEB_PAGE___FIBRE_OP___("fiberlink.example/tv/channels/all", "fiberlink.example/fr/tele/chaines/"),
    CHANNEL_SUBSCRIPTION_WEB_PAGE___MERLIN___("fiberlink.example/tv/channels/all", "fiberlink.example/fr/tele/chaines/"),
    CHANNEL_SUBSCRIPTION_WEB_PAGE___MERLIN___BELL___("northwind.example/tvprogramming", "northwind.example/programmationtele"),
    CHANNEL_SUBSCRIPTION_WEB_PAGE___MERLIN___ALIANT___("fiberlink.example/tv/channels/all", "fiberlink.example/fr/tele/chaines/"),
    /**
     * Both texts embed a \n, so the shown string breaks onto a second line. The English and French
     * halves are stored separately and can be edited independently.
     */
    CHANNEL_SUBSCRIPTION_WEB_PAGE___MERLIN___MTS___("westwind.example/myaccount\nor call 1\u2011800\u2011555\u20110100", "westwind.example/myaccount\nou appelez au 1\u2011800\u2011555\u20110199"),
    CHANNEL_SUBSCRIPTION_WEB_PAGE___MTS___("westwind.example/myaccount\nor call 1\u2011800\u2011555\u20110100", "westwind.example/myaccount\nou appelez au 1\u2011800\u2011555\u20110199"),
    CHANNEL_SUBSCRIPTION_WEB_PAGE___VOLT___("brightline.example", "brightline.example"),
    CHROMECAST("Chromecast", "Chromecast"),
    CHROMECAST_RECEIVER_GENERIC_ERROR_MESSAGE("An error occurred. Please try again later.", "Une erreur est survenue. Veuillez réessayer plus tard."),
    CHROMECAST_RECEIVER_GENERIC_ERROR_TITLE("Error", "Erreur"),
    CHROMECAST_RECEIVER_LOADING("Loading", "Chargement"),
    CHROMECAST_RECEIVER_READY_TO_CAST("Ready to cast", "Prêt à caster"),
    CHROMECAST_RECEIVER_TOAST_BITRATE_LIMITATION("To cast with the best video quality, use ${CHROMECAST} 3rd generation or higher.", "Pour diffuser avec la meilleure qualité possible, utilisez un ${CHROMECAST} 3e génération ou supérieure."),
    CHROMECAST_RECEIVER_TOAST_LIMITED_INTERNET("Casting content may incur Internet usage charges.", "La diffusion de contenu peut occasionner des frais d’utilisation Internet."),
    CHROMECAST_RECEIVER_TOAST_PAUSE_BUFFER_LIMIT("Content has been auto-played since you’ve reached the past buffer.", "Le contenu a repris automatiquement puisque vous avez atteint la limite du tampon."),
    EAS_ALGORITHM_POLYGON("Polygon", "Polygone"),
    EAS_ALGORITHM_CIRCLE("Circle", "Cercle"),
    EXTERNAL_APP_NAME_NETFLIX("Netflix", "Netflix"),
    HDMI("HDMI", "HDMI"),
    /**
     * The number in parentheses is literal text in both languages, not a format specifier, so
     * formatting this string needs no argument for it.
     */
    HTTP_HEADER_PROVIDER_FETCH_HEADERS_TIMEOUT_ERROR_RESOLUTION("Please check your connection and try again. (1059)", "Veuillez vérifier votre connexion et essayer de nouveau. (1059)"),
    LANGUAGE_DISPLAY_NAME_ENGLISH("English", "Anglais"),
    LANGUAGE_DISPLAY_NAME_FRENCH("French", "Français"),
    /**
     * Text-less base. Its placeholder "${MOBILE_PROVIDER_NAME}" is the token
     * PLAYBACK_ERROR_COMPETITOR_NETWORK embeds in both languages.
     */
    MOBILE_PROVIDER_NAME,
    MOBILE_PROVIDER_NAME___FIBE___("Northwind Mobile", "Northwind Mobilité"),
    MOBILE_PROVIDER_NAME___VOLT___("Brightline", "Brightline"),
    /**
     * Text-less base. Its token appears in PLAYBACK_AUTHORIZATION_TBR_PACKAGE_USAGE_WARNING, at
     * the end of the sentence in English and after "forfait" in French.
     */
    MOBILE_TV_MARKETING_NAME,
    MOBILE_TV_MARKETING_NAME___FIBE___("Mobile TV", "Télé mobile"),
    MOBILE_TV_MARKETING_NAME___VOLT___("Brightline TV", "Brightline TV"),
    /**
     * Text-less base. Its token is embedded by VOD_NOT_SUBSCRIBED_MESSAGE, and that message's
     * token is the whole text of PLAYBACK_ERROR_NOT_SUBSCRIBED, so three constants chain by name.
     */
    MY_ACCOUNT_SERVICE_NAME,
    MY_ACCOUNT_SERVICE_NAME___FIBE___("MyNorthwind", "MonNorthwind"),
    MY_ACCOUNT_SERVICE_NAME___FIBRE_OP___("My Account", "Mon Compte"),
    MY_ACCOUNT_SERVICE_NAME___MERLIN___("My Account", "Mon Compte"),
    MY_ACCOUNT_SERVICE_NAME___MERLIN___BELL___("MyNorthwind", "MonNorthwind"),
    MY_ACCOUNT_SERVICE_NAME___MERLIN___ALIANT___("My Account", "Mon Compte"),
    MY_ACCOUNT_SERVICE_NAME___MERLIN___MTS___("MyAccount", "MyAccount"),
    MY_ACCOUNT_SERVICE_NAME___MTS___("MyAccount", "MyAccount"),
    MY_ACCOUNT_SERVICE_NAME___VOLT___("My Account", "Mon compte"),
    /**
     * Text-less base. Its token appears in PLAYBACK_ERROR_UNLIMITED_INTERNET_REQUIRED, so that
     * message's raw text refers here rather than holding an address.
     */
    MY_ACCOUNT_SERVICE_URL,
    MY_ACCOUNT_SERVICE_URL___FIBE___("northwind.example/myaccount", "northwind.example/moncompte"),
    MY_ACCOUNT_SERVICE_URL___FIBRE_OP___("eastwind.example/myaccount", "eastwind.example/moncompte"),
    MY_ACCOUNT_SERVICE_URL___MERLIN___("eastwind.example/myaccount", "eastwind.example/moncompte"),
    MY_ACCOUNT_SERVICE_URL___MERLIN___BELL___("northwind.example/myaccount", "northwind.example/moncompte"),
    MY_ACCOUNT_SERVICE_URL___MERLIN___ALIANT___("eastwind.example/myaccount", "eastwind.example/moncompte"),
    MY_ACCOUNT_SERVICE_URL___MERLIN___MTS___("westwind.example/myaccount", "westwind.example/myaccount"),
    MY_ACCOUNT_SERVICE_URL___MTS___("westwind.example/myaccount", "westwind.example/myaccount"),
    MY_ACCOUNT_SERVICE_URL___VOLT___("myaccount.brightline.example", "moncompte.brightline.example"),
    /**
     * Only three suffixed variants follow, fewer than for MY_ACCOUNT_SERVICE_URL. Its token is
     * embedded by PLAYBACK_ERROR_MUST_BE_IN_HOME.
     */
    MY_ACCOUNT_STREAMING_SERVICE_URL,
    MY_ACCOUNT_STREAMING_SERVICE_URL___FIBE___("northwind.example/tvstreaming", "northwind.example/diffusiontele"),
    MY_ACCOUNT_STREAMING_SERVICE_URL___MTS___("westwind.example/tvstreaming", "westwind.example/tvstreaming"),
    MY_ACCOUNT_STREAMING_SERVICE_URL___VOLT___("brightline.example/tvsupport", "brightline.example/aidetv"),
    /**
     * Two suffixed variants follow. The token is embedded by both variants of
     * PLAYBACK_ERROR_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED.
     */
    MY_ACCOUNT_SUPPORT_URL,
    MY_ACCOUNT_SUPPORT_URL___FIBE___("northwind.example/tvsupport", "northwind.example/tvsupport"),
    MY_ACCOUNT_SUPPORT_URL___VOLT___("brightline.example/tvsupport", "brightline.example/tvsupport"),
    /**
     * No text in this enum embeds ${ORGANIZATION_NAME}, so the constant is reached only by direct
     * lookup or through the name map.
     */
    ORGANIZATION_NAME,
    ORGANIZATION_NAME___FIBE___("Northwind", "Northwind"),
    ORGANIZATION_NAME___FIBRE_OP___("Eastwind", "Eastwind"),
    ORGANIZATION_NAME___MTS___("Westwind", "Westwind"),
    ORGANIZATION_NAME___VOLT___("Brightline", "Brightline"),
    PLAYBACK_ACTION_CONTINUE("Continue", "Continuer"),
    PLAYBACK_ACTION_LOCATION_SETTINGS("Go to Settings", "Accéder aux paramètres"),
    PLAYBACK_ACTION_LOGIN("Log In", "Se connecter"),
    PLAYBACK_ACTION_RETRY("Retry", "Réessayer"),
    PLAYBACK_ACTION_SETTINGS("Go to Settings", "Accéder aux paramètres"),
    PLAYBACK_ACTION_UNLOCK("Unlock", "Déverrouiller"),
    /**
     * The single %s means formatting needs one argument. Formatting the raw English text with
     * "Movies" gives "Take me to Movies", and the raw French text gives "Aller à Movies".
     */
    PLAYBACK_ACTION_SVOD_ENTRY_POINT_MASK("Take me to %s", "Aller à %s"),
    PLAYBACK_ACTION_LAUNCH_NETFLIX("Launch Netflix", "Lancer Netflix"),
    PLAYBACK_ACTION_LAUNCH_CRAVE("Launch Crave", "Lancer Crave"),
    PLAYBACK_APP_CHANNEL_NETFLIX("Watch unlimited movies, TV shows, and more.", "Visionnez des films et séries télé illimités, et bien plus encore."),
    PLAYBACK_AUTHORIZATION_APP_CHANNEL_PROBLEM("Content not available", "Contenu non accessible"),
    PLAYBACK_AUTHORIZATION_APP_CHANNEL_SOLUTION("This content cannot be played on this device. (1009r)", "Ce contenu ne peut être joué sur votre appareil. (1009r)"),
    PLAYBACK_AUTHORIZATION_BLACK_OUT_PROBLEM("Blackout in effect", "Restriction de diffusion en cours"),
    PLAYBACK_AUTHORIZATION_BLACK_OUT_SOLUTION("This program is not available due to broadcasting restrictions. (1012a)", "Cette émission n’est pas disponible en raison de restrictions de diffusion. (1012a)"),
    PLAYBACK_AUTHORIZATION_GUEST_ACCOUNT_PROBLEM("Please log in to watch this content.", "Veuillez vous connecter pour visionner."),
    PLAYBACK_AUTHORIZATION_INSUFFICIENT_EXTERNAL_PROTECTION_PROBLEM("This content requires HDCP for playback. (1009k)", "La lecture de ce contenu requiert le procédé HDCP. (1009k)"),
    PLAYBACK_AUTHORIZATION_INSUFFICIENT_EXTERNAL_PROTECTION_SOLUTION("Either your HDMI cable isn’t properly connected, or your HDMI connection doesn’t support HDCP. Please reconnect the HDMI cable from your device to your HDTV and try again.", "Soit votre câble HDMI n’est pas branché correctement, soit votre connexion HDMI ne prend pas en charge le procédé HDCP. Veuillez rebrancher le câble HDMI de votre appareil à votre téléviseur HD puis réessayer."),
    PLAYBACK_AUTHORIZATION_INSUFFICIENT_STREAMING_QUALITY_PROBLEM("Settings adjustment required", "Ajustement des paramètres requis"),
    PLAYBACK_AUTHORIZATION_INSUFFICIENT_STREAMING_QUALITY_SOLUTION("The video streaming quality is too low to watch this content. Please select a higher quality. Go to Settings > Video quality.", "La qualité de diffusion vidéo est trop basse pour regarder ce contenu. Veuillez sélectionner une meilleure qualité. Allez à Paramètres > Qualité vidéo."),
    PLAYBACK_AUTHORIZATION_MOBILE_PLAYBACK_DISABLED_BY_USER_PROBLEM("Mobile data streaming is disabled. (1027)", "La lecture à l’aide de données mobiles est désactivée. (1027)"),
    PLAYBACK_AUTHORIZATION_MOBILE_PLAYBACK_DISABLED_BY_USER_SOLUTION("To enable it, go to the ${SETTINGS_VIDEO_QUALITY_TITLE} tab of the application settings. (1026)", "Pour l’activer, ouvrez l’onglet ${SETTINGS_VIDEO_QUALITY_TITLE} des paramètres de l’application. (1026)"),
    PLAYBACK_AUTHORIZATION_ON_TV_ONLY_PROBLEM("Watch on your TV receiver", "À regarder avec votre récepteur télé"),
    PLAYBACK_AUTHORIZATION_ON_TV_ONLY_SOLUTION("To enjoy this content, tune into the channel on your TV service using your ${RECEIVER_BOX_MARKETING_NAME}.", "Pour profiter de ce contenu, syntonisez la chaîne sur votre service télé en utilisant votre ${RECEIVER_BOX_MARKETING_NAME}."),
    PLAYBACK_AUTHORIZATION_PARENTAL_LOCK_PROBLEM("Content Blocked", "Contenu bloqué"),
    PLAYBACK_AUTHORIZATION_PARENTAL_LOCK_SOLUTION("This content has been blocked by parental controls.", "Ce contenu a été bloqué par les paramètres de contrôle parental."),
    PLAYBACK_AUTHORIZATION_RECORDING_LENGTH_INVALID("An error occurred during the recording. Please check your receiver.", "Une erreur est survenue pendant l’enregistrement. Veuillez consulter votre récepteur."),
    /**
     * The embedded token names the text-less MOBILE_TV_MARKETING_NAME. Its position differs
     * between the two languages, so each text places the token on its own.
     */
    PLAYBACK_AUTHORIZATION_TBR_PACKAGE_USAGE_WARNING("This content requires the use of your ${MOBILE_TV_MARKETING_NAME} package data", "Ce contenu nécessite l’utilisation de données de votre forfait ${MOBILE_TV_MARKETING_NAME}"),
    PLAYBACK_AUTHORIZATION_UNAUTHORIZED_ON_CURRENT_NETWORK_PROBLEM("Blackout in effect", "Restriction de diffusion en cours"),
    PLAYBACK_AUTHORIZATION_UNAUTHORIZED_ON_CURRENT_NETWORK_SOLUTION("The current program on this channel is not available. (1012b)", "Ce contenu sur cette chaîne n’est pas offert. (1012b)"),
    PLAYBACK_AUTHORIZATION_WIFI_IN_HOME_ONLY_PROBLEM("Content not available", "Contenu non accessible"),
    PLAYBACK_AUTHORIZATION_WIFI_IN_HOME_ONLY_SOLUTION("This content is available to watch while at home and connected to your ${WIFI_MARKETING_NAME}. (1029)", "Ce contenu n’est accessible que par le réseau ${WIFI_MARKETING_NAME} de votre domicile. (1029)"),
    PLAYBACK_DEBUG_INFORMATION_BANDWIDTH_MASK("Bandwidth: %s kbps", "Bandwidth\u00a0: %s kbps"),
    PLAYBACK_DEBUG_INFORMATION_BIT_RATE_MASK("Bitrate: %s kbps", "Bitrate\u00a0: %s kbps"),
    PLAYBACK_DEBUG_INFORMATION_FF_RWD_SPEED_MASK("FF/RWD speed mode: %s", "FF/RWD speed\u00a0: %s"),
    PLAYBACK_DEBUG_INFORMATION_DROPPED_FRAMES_MASK("Dropped frames: %s", "Dropped frames\u00a0: %s"),
    /**
     * There are two %s. Formatting with 3 and 120 gives "Dropped/total frames: 3/120" in English.
     * Passing only one argument makes String.format throw MissingFormatArgumentException.
     */
    PLAYBACK_DEBUG_INFORMATION_DROPPED_FRAMES_ON_TOTAL_FRAMES_MASK("Dropped/total frames: %s/%s", "Dropped/total frames\u00a0: %s/%s"),
    PLAYBACK_DEBUG_INFORMATION_NUM_AUDIO_LANGUAGES_MASK("Available audio languages: %s", "Available audio languages\u00a0: %s"),
    PLAYBACK_DEBUG_INFORMATION_PLAYER_MASK("Player: %s", "Player\u00a0: %s"),
    /**
     * The two %s are filled in argument order. Formatting with 1920 and 1080 gives "Current
     * dimensions: 1920 x 1080", so callers decide which dimension comes first.
     */
    PLAYBACK_DEBUG_INFORMATION_DIMENSIONS_MASK("Current dimensions: %s x %s", "Current dimensions\u00a0: %s x %s"),
    PLAYBACK_DEBUG_INFORMATION_VIDEO_START_TIME_MASK("Video Start Time: %s ms", "Video Start Time\u00a0: %s ms"),
    PLAYBACK_DEBUG_INFORMATION_TRACK_MASK("Audio: %s", "Audio\u00a0: %s"),
    PLAYBACK_DEBUG_INFORMATION_TUNNELING_MASK("Tunneling: %s", "Tunneling\u00a0: %s"),
    PLAYBACK_ERROR_ACCOUNT_TYPE_NOT_SUPPORTED("Only residential accounts are supported. (1009i)", "Seulement les comptes résidentiels sont supportés. (1009i)"),
    PLAYBACK_ERROR_ALEXA_IS_ACTIVE_DESCRIPTION("Select Continue to return to TV viewing.", "Sélectionnez Continuer pour revenir au visionnement télé."),
    PLAYBACK_ERROR_ALEXA_IS_ACTIVE_TITLE("Alexa is active", "Alexa est active"),
    PLAYBACK_ERROR_ASSET_DOWNLOADED("Downloaded on another device", "Téléchargé sur un autre appareil"),
    PLAYBACK_ERROR_ASSET_NOT_AVAILABLE("This content can only be played on your ${RECEIVER_BOX_MARKETING_NAME} in home.", "Ce contenu peut seulement être joué sur votre ${RECEIVER_BOX_MARKETING_NAME} à la maison."),
    PLAYBACK_ERROR_ASSET_NOT_FOUND("Off air. (1008a)", "Hors d’ondes. (1008a)"),
    PLAYBACK_ERROR_ASSET_NOT_RENTED("On Demand content was not rented.", "Le contenu n’a pas été loué."),
    PLAYBACK_ERROR_AZUKI_AIR_PLAY("This content is not allowed over ${AIR_PLAY}", "Ce contenu est interdit sur ${AIR_PLAY}"),
    PLAYBACK_ERROR_AZUKI_CHROMECAST("This content is not allowed over ${CHROMECAST}", "Ce contenu est interdit sur ${CHROMECAST}"),
    /**
     * The text is a token naming PLAYBACK_ERROR_REBUFFERING_TIMEOUT followed by a code.
     * PLAYBACK_ERROR_BUFFERING_TIMEOUT_CODE and PLAYBACK_ERROR_START_TIMEOUT_CODE embed the same
     * token and differ only in their code.
     */
    PLAYBACK_ERROR_AZUKI_REBUFFERING_TIMEOUT_CODE("${PLAYBACK_ERROR_REBUFFERING_TIMEOUT} (1057)", "${PLAYBACK_ERROR_REBUFFERING_TIMEOUT} (1057)"),
    PLAYBACK_ERROR_BACKEND_INTERACTION_ERROR("${PLAYBACK_ERROR_GENERIC_TEXT} (1009c)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009c)"),
    PLAYBACK_ERROR_BUFFERING_TIMEOUT_CODE("${PLAYBACK_ERROR_REBUFFERING_TIMEOUT} (1060)", "${PLAYBACK_ERROR_REBUFFERING_TIMEOUT} (1060)"),
    PLAYBACK_ERROR_CLIENT_UNSUPPORTED_DESCRIPTION("To enjoy ${APPLICATION_NAME} on this computer, please download the latest version of your browser.", "Pour profiter de ${APPLICATION_NAME} sur cet ordinateur, veuillez télécharger la plus récente version de votre navigateur."),
    PLAYBACK_ERROR_CLIENT_UNSUPPORTED_TITLE("${APPLICATION_NAME} requires the most current version of your browser.", "${APPLICATION_NAME} requiert la version la plus récente de votre navigateur."),
    PLAYBACK_ERROR_COMPETITOR_NETWORK("This content is only available over ${MOBILE_PROVIDER_NAME}’s cellular network.", "Ce contenu n’est disponible que sur le réseau cellulaire de ${MOBILE_PROVIDER_NAME}."),
    PLAYBACK_ERROR_DEVICE_IN_QUARANTINE("This device was recently removed. You can add it back 30 days following its removal. (1004)", "Cet appareil a été retiré dernièrement. Vous pourrez l’ajouter de nouveau 30 jours après son retrait. (1004)"),
    PLAYBACK_ERROR_DEVICE_REGISTRATION_MAX_REACHED("The maximum number of devices associated with your account has been reached. Please go to the ${SETTINGS_DEVICE_TITLE} tab in the application settings to manage them. (1003)", "Le nombre maximal d’appareils associés à votre compte a été atteint. Allez à l’onglet ${SETTINGS_DEVICE_TITLE} dans les réglages de pour les gérer. (1003)"),
    /**
     * Many error constants below consist only of ${PLAYBACK_ERROR_GENERIC_TEXT} and a code in
     * parentheses. Editing this text changes the raw source they all point to by name.
     */
    PLAYBACK_ERROR_GENERIC_TEXT("An error occurred.", "Une erreur est survenue."),
    /**
     * This mixes a ${...} token with a %s. String.format treats only % sequences as specifiers, so
     * the token passes through untouched. Formatting the raw text with "1009x" gives
     * "${PLAYBACK_ERROR_GENERIC_TEXT} (1009x)".
     */
    PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (%s)", "${PLAYBACK_ERROR_GENERIC_TEXT} (%s)"),
    PLAYBACK_ERROR_GENERIC_TEXT_CHROMECAST("An error occurred. Please stop casting for more information.", "Une erreur est survenue. Veuillez arrêter la diffusion sur votre récepteur pour plus d’information."),
    PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_CHROMECAST_MASK("${PLAYBACK_ERROR_GENERIC_TEXT_CHROMECAST} (%s)", "${PLAYBACK_ERROR_GENERIC_TEXT_CHROMECAST} (%s)"),
    PLAYBACK_ERROR_GENERIC_TITLE("Error", "Erreur"),
    PLAYBACK_ERROR_ALTERNATE_TITLE("Oops", "Oups"),
    PLAYBACK_ERROR_INVALID_NPVR_TOKEN("${PLAYBACK_ERROR_GENERIC_TEXT} (1044)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1044)"),
    PLAYBACK_ERROR_IOS_NATIVE_LOCALIZED_DESCRIPTION_ASSET_IS_NOT_PLAYABLE("This content is not playable", "Impossible de jouer ce contenu"),
    PLAYBACK_ERROR_IOS_NATIVE_LOCALIZED_DESCRIPTION_UNKNOWN("Unknown error", "Erreur inconnue"),
    PLAYBACK_ERROR_LOCATION_NOT_IN_CANADA("Content playback is not available outside of Canada. (1011)", "La lecture de ce contenu n’est pas offerte à l’extérieur du Canada. (1011)"),
    PLAYBACK_ERROR_MDSTOKEN_NOT_PROVIDED_ERROR("${PLAYBACK_ERROR_GENERIC_TEXT} (1009h)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009h)"),
    PLAYBACK_ERROR_MISSING_LOCATION_DESCRIPTION("You must enable location services on your device before you can watch content.", "Vous devez activer les services de localisation de votre appareil avant de pouvoir regarder le contenu."),
    PLAYBACK_ERROR_MISSING_LOCATION_TITLE("Location services are not enabled on your device.", "Les services de localisation ne sont pas activés sur votre appareil."),
    PLAYBACK_ERROR_MODIFIED_DEVICE("Due to restrictions based on content provider rights, video streaming is only available on unmodified devices (i.e., not rooted or jailbroken). (1033)", "En raison de restrictions sur les droits du fournisseur de contenu, la diffusion vidéo en continu est uniquement offerte sur les appareils non modifiés (c.-à-d. non déverrouillés illégalement). (1033)"),
    PLAYBACK_ERROR_MUST_BE_IN_HOME("To watch live TV, you must be connected to your ${WIFI_MARKETING_NAME_UNLIMITED}, where availability permits. Visit ${MY_ACCOUNT_STREAMING_SERVICE_URL} for more information.\n\nStreaming on this device may incur Internet usage charges. (1052)", "Pour regarder la télé en direct, vous devez être connecté à votre ${WIFI_MARKETING_NAME_UNLIMITED}, si la disponibilité le permet. Visitez ${MY_ACCOUNT_STREAMING_SERVICE_URL} pour plus d’information.\n\nLa diffusion sur cet appareil peut occasionner des frais d’utilisation Internet. (1052)"),
    /**
     * The whole text in both languages is a single token naming VOD_NOT_SUBSCRIBED_MESSAGE, which
     * itself embeds ${MY_ACCOUNT_SERVICE_NAME}.
     */
    PLAYBACK_ERROR_NOT_SUBSCRIBED("${VOD_NOT_SUBSCRIBED_MESSAGE}", "${VOD_NOT_SUBSCRIBED_MESSAGE}"),
    PLAYBACK_ERROR_NOT_SUBSCRIBED_NO_ACTION("To subscribe to this channel please visit ${CHANNEL_SUBSCRIPTION_WEB_PAGE}. (1006a)", "Pour vous abonner à cette chaîne, veuillez visiter ${CHANNEL_SUBSCRIPTION_WEB_PAGE}. (1006a)"),
    PLAYBACK_ERROR_NOT_SUBSCRIBED_TITLE("Not Subscribed", "Pas abonné"),
    PLAYBACK_ERROR_NPVR_REQUEST_OUT_OF_BOUND("${PLAYBACK_ERROR_GENERIC_TEXT} (1045)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1045)"),
    PLAYBACK_ERROR_OFFLINE("No network connection. Please check your connection status. (1001c)", "Aucune connexion réseau. Veuillez vérifier votre connexion. (1001c)"),
    PLAYBACK_ERROR_OUTPUT_RESTRICTION("Something went wrong. Please ensure the monitor you are using is HDCP compliant and is not mirrored using ${AIR_PLAY} or ${CHROMECAST}.", "Un problème est survenu. Veuillez vous assurer que le moniteur utilisé est compatible avec la norme HDCP et qu’il n’est pas recopié en utilisant ${AIR_PLAY} ou ${CHROMECAST}."),
    PLAYBACK_ERROR_PLAY_TIME_INVALID("${PLAYBACK_ERROR_GENERIC_TEXT} (1043)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1043)"),
    PLAYBACK_ERROR_PLAY_TOKEN_CREATE_ERROR("${PLAYBACK_ERROR_GENERIC_TEXT} (1009d)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009d)"),
    PLAYBACK_ERROR_PREPAID("Video consumption over the cellular network is not available on prepaid rate plans.", "L’écoute de contenu vidéo sur le réseau cellulaire n’est pas disponible avec un forfait prépayé."),
    PLAYBACK_ERROR_REBUFFERING_TIMEOUT("A network timeout occurred.", "Un délai d’attente réseau trop long est survenu."),
    PLAYBACK_ERROR_STANDARD_API_ERROR_1009B_GENERIC_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009b/%s)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009b/%s)"),
    /**
     * The %s sits inside the code. Formatting with 42 gives "... later. (1009b/42)" in English and
     * "(1009b/42)" at the end of the French text.
     */
    PLAYBACK_ERROR_STANDARD_API_ERROR_1009B_RATE_LIMIT_EXCEEDED_MASK("You have performed too many actions recently. Please try again later. (1009b/%s)", "Vous avez effectué trop d’opérations récemment. Veuillez réessayer plus tard. (1009b/%s)"),
    PLAYBACK_ERROR_STANDARD_RATED_DATA("You are now watching this content using your mobile data plan. Standard data charges apply.", "Vous regardez présentement ce contenu par l’intermédiaire de votre forfait de données mobile. Les frais de données habituels s’appliquent."),
    PLAYBACK_ERROR_START_TIMEOUT_CODE("${PLAYBACK_ERROR_REBUFFERING_TIMEOUT} (1058)", "${PLAYBACK_ERROR_REBUFFERING_TIMEOUT} (1058)"),
    PLAYBACK_ERROR_STREAM_CONCURRENCY_ASSET_DOWNLOADED("Recordings can only be watched on this app if they have not been downloaded on another device. Please delete download from the other device or watch using a ${RECEIVER_BOX_MARKETING_NAME}.", "Les enregistrements ne peuvent être regardés sur l’application s’ils ont déjà été téléchargés sur un autre appareil. Veuillez supprimer cet enregistrement de l’autre appareil ou regardez-le avec un ${RECEIVER_BOX_MARKETING_NAME}."),
    PLAYBACK_ERROR_STREAM_CONCURRENCY_ASSET_UNKNOWN("${PLAYBACK_ERROR_GENERIC_TEXT} (1053)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1053)"),
    PLAYBACK_ERROR_STREAM_CONCURRENCY_FORBIDDEN("This content is unavailable because another user on this account is already viewing it. (1005b)", "Ce contenu n’est pas disponible parce qu’un autre utilisateur du compte le visionne. (1005b)"),
    PLAYBACK_ERROR_STREAM_CONCURRENCY_MAX_REACHED("You have reached the maximum number of devices streaming simultaneously on this account. To continue watching, please stop streaming on another device.", "Vous avez atteint le nombre maximal d’appareils qui peuvent diffuser en continu simultanément sur ce compte. Pour continuer de regarder, veuillez arrêter la diffusion sur un autre appareil."),
    PLAYBACK_ERROR_STREAM_CONCURRENCY_STOLEN("The broadcast was stopped because another viewing session has started on this account. (1051)", "La diffusion a été arrêtée car un autre visionnement vient de débuter sur ce compte. (1051)"),
    /**
     * Text-less base with two variants. Both variants embed ${MY_ACCOUNT_SUPPORT_URL}, and the
     * first also embeds ${WIFI_MARKETING_NAME_UNLIMITED}.
     */
    PLAYBACK_ERROR_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED,
    PLAYBACK_ERROR_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED___FIBE___("Only one TV device at a time can stream live TV when you aren’t connected to ${WIFI_MARKETING_NAME_UNLIMITED}, where availability permits. To continue watching, please stop streaming on the other TV device.\nYou can still enjoy your on demand and recordings on this device. Visit ${MY_ACCOUNT_SUPPORT_URL} for more details.", "Un seul appareil télé peut diffuser de la télé en direct à la fois quand vous n’êtes pas connecté à votre ${WIFI_MARKETING_NAME_UNLIMITED}, si la disponibilité le permet. Pour continuer de regarder, veuillez arrêter la diffusion sur l’autre appareil télé.\nVous pouvez continuer à profiter du contenu sur demande et de vos enregistrements sur cet appareil. Visitez ${MY_ACCOUNT_SUPPORT_URL} pour en savoir plus."),
    PLAYBACK_ERROR_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED___VOLT___("Only one TV device at a time can stream live TV when you are outside of your home. To continue watching, please stop streaming on another TV device.\nYou can still enjoy your on demand content on this device. Visit ${MY_ACCOUNT_SUPPORT_URL} for more details.", "Un seul appareil télé peut diffuser de la télé en direct à la fois lorsque vous êtes à l’extérieur de la maison. Pour continuer de regarder, veuillez arrêter la diffusion sur un autre appareil télé.\nVous pouvez continuer à profiter du contenu sur demande et de vos enregistrements sur cet appareil. Visitez ${MY_ACCOUNT_SUPPORT_URL} pour en savoir plus."),
    PLAYBACK_ERROR_STREAMING_EXPIRED("${PLAYBACK_ERROR_GENERIC_TEXT} (1050)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1050)"),
    PLAYBACK_ERROR_STREAMING_NOT_AUTHORIZED_FOR_SESSION("To subscribe to this channel please visit ${CHANNEL_SUBSCRIPTION_WEB_PAGE}. (1006b)", "Pour vous abonner à cette chaîne, veuillez visiter ${CHANNEL_SUBSCRIPTION_WEB_PAGE}. (1006b)"),
    PLAYBACK_ERROR_STREAMING_NOT_FOUND("${PLAYBACK_ERROR_GENERIC_TEXT} (1008b)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1008b)"),
    PLAYBACK_ERROR_TBR_ALLOTMENT_EXPIRED("${PLAYBACK_ERROR_GENERIC_TEXT} (1049)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1049)"),
    PLAYBACK_ERROR_TBR_ALLOTMENT_NOT_FOUND("${PLAYBACK_ERROR_GENERIC_TEXT} (1048)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1048)"),
    PLAYBACK_ERROR_TIME_SHIFTING_FORBIDDEN("${PLAYBACK_ERROR_GENERIC_TEXT} (1047)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1047)"),
    PLAYBACK_ERROR_UNAUTHORIZED_PROXY("Content playback is not available as you seem to be using an unblocker or proxy.", "La lecture de ce contenu n’est pas disponible, car vous semblez utiliser un débloqueur ou un serveur mandataire."),
    PLAYBACK_ERROR_UNEXPECTED_AVAILABILITY_RESULT_ERROR("${PLAYBACK_ERROR_GENERIC_TEXT} (1009s)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009s)"),
    /**
     * Two arguments are needed. The first fills the code after "1009f/" and the second follows the
     * colon, so "A" and "B" give "(1009f/A)" and "visit: B" in the English raw text.
     */
    PLAYBACK_ERROR_UNKNOWN_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009f/%s)\n\nFor more information please visit: %s", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009f/%s)\n\nPour plus d’information, veuillez visiter\u00a0: %s"),
    PLAYBACK_ERROR_UNKNOWN_VIDEO_BLOCKED_REASON("${PLAYBACK_ERROR_GENERIC_TEXT} (1009g)", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009g)"),
    PLAYBACK_ERROR_UNLIMITED_INTERNET_REQUIRED("To watch live TV, you need ${WIFI_MARKETING_NAME_UNLIMITED}. Visit ${MY_ACCOUNT_SERVICE_URL} to add it.\n\nStreaming on this device may incur Internet usage charges.", "Pour regarder la télé en direct, vous devez avoir ${WIFI_MARKETING_NAME_UNLIMITED}. Visitez ${MY_ACCOUNT_SERVICE_URL} pour l’ajouter.\n\nLa diffusion sur cet appareil peut occasionner des frais d’utilisation Internet."),
    PLAYBACK_PPV_NOT_PURCHASED("To order a Pay-per-view movie or event: select it from the start time in the guide and follow the on-screen instructions", "Pour commander un événement ou un film À la carte\u00a0: sélectionnez-le dans le guide à partir de l’heure de début et suivez les instructions à l’écran."),
    /**
     * Each of these six constants takes one %s, and nothing in this enum chooses between the
     * singular and plural forms. Formatting PLAYBACK_TIME_SECONDS_PLURAL's raw English text with 5
     * gives "5 seconds".
     */
    PLAYBACK_TIME_SECOND_SINGULAR("%s second", "%s seconde"),
    PLAYBACK_TIME_SECONDS_PLURAL("%s seconds", "%s secondes"),
    PLAYBACK_TIME_MINUTE_SINGULAR("%s minute", "%s minute"),
    PLAYBACK_TIME_MINUTES_PLURAL("%s minutes", "%s minutes"),
    PLAYBACK_TIME_HOUR_SINGULAR("%s hour", "%s heure"),
    PLAYBACK_TIME_HOURS_PLURAL("%s hours", "%s heures"),
    /**
     * Each player mask from here down to PLAYER_ERROR_EXO_PLAYER_MASK takes two arguments. The U
     * forms put a literal U before the first one, so 7 becomes "(1009m/U7)".
     */
    PLAYER_ERROR_BITMOVIN_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009m/%s)\n\nFor more information please visit: %s", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009m/%s)\n\nPour plus d’information, veuillez visiter\u00a0: %s"),
    PLAYER_ERROR_BITMOVIN_UNKNOWN_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009m/U%s)\n\nFor more information please visit: %s", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009m/U%s)\n\nPour plus d’information, veuillez visiter\u00a0: %s"),
    PLAYER_ERROR_IOS_NATIVE_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009n/%s)\n\nFor more information please visit: %s", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009n/%s)\n\nPour plus d’information, veuillez visiter\u00a0: %s"),
    PLAYER_ERROR_IOS_NATIVE_UNKNOWN_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009n/U%s)\n\nFor more information please visit: %s", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009n/U%s)\n\nPour plus d’information, veuillez visiter\u00a0: %s"),
    PLAYER_ERROR_EXO_PLAYER_MASK("${PLAYBACK_ERROR_GENERIC_TEXT} (1009r/%s)\n\nFor more information please visit: %s", "${PLAYBACK_ERROR_GENERIC_TEXT} (1009r/%s)\n\nPour plus d’information, veuillez visiter\u00a0: %s"),
    // Each platform has its own variant
    PLAYER_ERROR_MASK,
    /**
     * All ten variants take two arguments, and the first %s sits alone before a blank line. They
     * come in two wordings, with or without the QR-code sentence.
     */
    PLAYER_ERROR_MASK___CHICLET___("%s\n\nFor more details visit %s or scan the QR code.", "%s\n\nPour plus de détails, visitez %s ou scannez le code QR."),
    PLAYER_ERROR_MASK___MANAGED___("%s\n\nFor more details visit %s or scan the QR code.", "%s\n\nPour plus de détails, visitez %s ou scannez le code QR."),
    PLAYER_ERROR_MASK___ANDROID___("%s\n\nFor more details visit %s", "%s\n\nPour plus de détails, visitez %s"),
    PLAYER_ERROR_MASK___ANDROID_TV___("%s\n\nFor more details visit %s or scan the QR code.", "%s\n\nPour plus de détails, visitez %s ou scannez le code QR."),
    PLAYER_ERROR_MASK___FIRE_TV___("%s\n\nFor more details visit %s or scan the QR code.", "%s\n\nPour plus de détails, visitez %s ou scannez le code QR."),
    PLAYER_ERROR_MASK___IOS___("%s\n\nFor more details visit %s", "%s\n\nPour plus de détails, visitez %s"),
    PLAYER_ERROR_MASK___IOS_RETAIL_DEMO___("%s\n\nFor more details visit %s", "%s\n\nPour plus de détails, visitez %s"),
    PLAYER_ERROR_MASK___TVOS___("%s\n\nFor more details visit %s or scan the QR code.", "%s\n\nPour plus de détails, visitez %s ou scannez le code QR."),
    PLAYER_ERROR_MASK___TVOS_DEMO___("%s\n\nFor more details visit %s or scan the QR code.", "%s\n\nPour plus de détails, visitez %s ou scannez le code QR."),
    PLAYER_ERROR_MASK___WEB___("%s\n\nFor more details visit %s", "%s\n\nPour plus de détails, visitez %s"),
    /**
     * Text-less like PLAYER_ERROR_MASK, but each of its ten variants takes three arguments ("%s,
     * %s" and then the page). Code that switches from PLAYER_ERROR_MASK to this one must supply
     * one more argument.
     */
    PLAYER_ERROR_ACCESSIBLE_MASK,
    PLAYER_ERROR_ACCESSIBLE_MASK___CHICLET___("%s, %s\n\nFor more details visit %s or scan the QR code on the top right corner of your TV screen with your mobile device to go to the page directly.", "%s, %s\n\nPour plus de détails, visitez %s ou scannez le code QR situé dans le coin supérieur droit de votre écran de télé avec votre appareil mobile pour accéder à la page directement."),
    PLAYER_ERROR_ACCESSIBLE_MASK___MANAGED___("%s, %s\n\nFor more details visit %s or scan the QR code on the top right corner of your TV screen with your mobile device to go to the page directly.", "%s, %s\n\nPour plus de détails, visitez %s ou scannez le code QR situé dans le coin supérieur droit de votre écran de télé avec votre appareil mobile pour accéder à la page directement."),
    PLAYER_ERROR_ACCESSIBLE_MASK___ANDROID___("%s, %s\n\nFor more details visit %s", "%s, %s\n\nPour plus de détails, visitez %s"),
    PLAYER_ERROR_ACCESSIBLE_MASK___ANDROID_TV___("%s, %s\n\nFor more details visit %s or scan the QR code on the top right corner of your TV screen with your mobile device to go to the page directly.", "%s, %s\n\nPour plus de détails, visitez %s ou scannez le code QR situé dans le coin supérieur droit de votre écran de télé avec votre appareil mobile pour accéder à la page directement."),
    PLAYER_ERROR_ACCESSIBLE_MASK___FIRE_TV___("%s, %s\n\nFor more details visit %s or scan the QR code on the top right corner of your TV screen with your mobile device to go to the page directly.", "%s, %s\n\nPour plus de détails, visitez %s ou scannez le code QR situé dans le coin supérieur droit de votre écran de télé avec votre appareil mobile pour accéder à la page directement."),
    PLAYER_ERROR_ACCESSIBLE_MASK___IOS___("%s, %s\n\nFor more details visit %s", "%s, %s\n\nPour plus de détails, visitez %s"),
    PLAYER_ERROR_ACCESSIBLE_MASK___IOS_RETAIL_DEMO___("%s, %s\n\nFor more details visit %s", "%s, %s\n\nPour plus de détails, visitez %s"),
    PLAYER_ERROR_ACCESSIBLE_MASK___TVOS___("%s, %s\n\nFor more details visit %s or scan the QR code on the top right corner of your TV screen with your mobile device to go to the page directly.", "%s, %s\n\nPour plus de détails, visitez %s ou scannez le code QR situé dans le coin supérieur droit de votre écran de télé avec votre appareil mobile pour accéder à la page directement."),
    PLAYER_ERROR_ACCESSIBLE_MASK___TVOS_DEMO___("%s, %s\n\nFor more details visit %s or scan the QR code on the top right corner of your TV screen with your mobile device to go to the page directly.", "%s, %s\n\nPour plus de détails, visitez %s ou scannez le code QR situé dans le coin supérieur droit de votre écran de télé avec votre appareil mobile pour accéder à la page directement."),
    PLAYER_ERROR_ACCESSIBLE_MASK___WEB___("%s, %s\n\nFor more details visit %s", "%s, %s\n\nPour plus de détails, visitez %s"),
    /**
     * Text-less base whose token is embedded by several availability and playback texts. Most
     * French variants start in lowercase, matching where the token sits mid-sentence after
     * "votre".
     */
    RECEIVER_BOX_MARKETING_NAME,
    RECEIVER_BOX_MARKETING_NAME___DTH___("receiver", "récepteur"),
    RECEIVER_BOX_MARKETING_NAME___FIBE___("Nimbus TV receiver", "récepteur Télé Nimbus"),
    RECEIVER_BOX_MARKETING_NAME___MERLIN___("Nimbus TV Box", "boîtier Télé Nimbus"),
    RECEIVER_BOX_MARKETING_NAME___MERLIN___BELL___("Nimbus TV receiver", "récepteur Télé Nimbus"),
    RECEIVER_BOX_MARKETING_NAME___MERLIN___ALIANT___("Nimbus TV Box", "boîtier Télé Nimbus"),
    RECEIVER_BOX_MARKETING_NAME___MERLIN___MTS___("Nimbus TV Box", "boîtier Télé Nimbus"),
    RECEIVER_BOX_MARKETING_NAME___VOLT___("receiver", "récepteur"),
    RECEIVER_BOX_MARKETING_NAME___OTTO___("Northwind Streamer", "Lecteur Northwind"),
    RESOLUTION_LABEL_SD("SD", "SD"),
    RESOLUTION_LABEL_HD("HD", "HD"),
    RESOLUTION_LABEL_4K("4K", "4K"),
    /**
     * These two titles have literal texts and are embedded as tokens elsewhere. A raw text naming
     * them therefore points at a constant with real text, unlike the text-less bases.
     */
    SETTINGS_DEVICE_TITLE("My Devices", "Mes Appareils"),
    SETTINGS_VIDEO_QUALITY_TITLE("Video Quality", "Qualité vidéo"),
    /**
     * This is the middle link of a name chain: it embeds ${MY_ACCOUNT_SERVICE_NAME} and is itself
     * the only token in PLAYBACK_ERROR_NOT_SUBSCRIBED.
     */
    VOD_NOT_SUBSCRIBED_MESSAGE("You can add this channel to your programming in ${MY_ACCOUNT_SERVICE_NAME}", "Vous pouvez ajouter cette chaîne à votre programmation dans ${MY_ACCOUNT_SERVICE_NAME}"),
    WIFI_MARKETING_NAME,
    /**
     * The token moves between languages: it comes first in English and last in French ("Wi-Fi
     * ${WIFI_PROVIDER_NAME}").
     */
    WIFI_MARKETING_NAME___FIBE___("${WIFI_PROVIDER_NAME} Wi-Fi", "Wi-Fi ${WIFI_PROVIDER_NAME}"),
    WIFI_MARKETING_NAME___VOLT___("${WIFI_PROVIDER_NAME} Wi-Fi", "Wi-Fi ${WIFI_PROVIDER_NAME}"),
    /**
     * No suffixed variants. Both texts embed ${WIFI_PROVIDER_NAME}, which is text-less, so the raw
     * text here holds no provider name directly.
     */
    WIFI_MARKETING_NAME_UNLIMITED("${WIFI_PROVIDER_NAME} unlimited home Wi-Fi", "réseau Wi-Fi de ${WIFI_PROVIDER_NAME} à la maison avec utilisation illimitée"),
    /**
     * Text-less base with four variants. The last of them ends the constant list with a semicolon,
     * which a newly appended constant has to take over.
     */
    WIFI_PROVIDER_NAME,
    WIFI_PROVIDER_NAME___FIBE___("Northwind", "Northwind"),
    WIFI_PROVIDER_NAME___FIBRE_OP___("Eastwind", "Eastwind"),
    WIFI_PROVIDER_NAME___MTS___("Westwind", "Westwind"),
    WIFI_PROVIDER_NAME___VOLT___("Brightline", "Brightline");

    /**
     * Map of all strings by constant name; constants declared without text get a ${NAME} placeholder.
     */
    public static final Map<String, MutableLocalizedString> LOCALIZED_STRINGS_BY_NAME = buildLocalizedStringsByName();

    /**
     * English text at index 0, French text at index 1.
     */
    final String[] text = new String[2];

    /**
     * Each constant has one cache slot, where null means "not resolved yet". A null result from
     * the resolver is therefore not kept, and the next get() asks the resolver again.
     */
    private final AtomicReference<String> cachedValue = new AtomicReference<String>();

    /**
     * Creates a string whose text is set to a ${NAME} placeholder when the map is built.
     */
    private TiCoreLocalizedStrings(){}

    /**
     * Principal constructor
     *
     * @param english the English String
     * @param french  The French String
     */
    private TiCoreLocalizedStrings(String english, String french)
    {
        // Java creates enum constants before running later static initializers. Both slots are
        // therefore filled before buildLocalizedStringsByName reads them.
        text[0] = english;
        text[1] = french;
    }

    /**
     * Runs once, as the initializer of LOCALIZED_STRINGS_BY_NAME. It fills every missing text and
     * returns a map with one entry per constant name.
     */
    private static Map<String, MutableLocalizedString> buildLocalizedStringsByName()
    {
        // A HashMap, so iterating the result does not follow the declaration order of the
        // constants.
        final Map<String, MutableLocalizedString> localizedStringsByName = new HashMap<String, MutableLocalizedString>();
        // values() returns a fresh array of all constants in declaration order, including the
        // suffixed variants and the text-less bases.
        for (TiCoreLocalizedStrings currentStrings : values())
        {
            // Only the English slot is checked. The two-argument constructor sets both slots and
            // the no-argument one sets neither, so a null here marks a text-less constant. An
            // empty string is not null, which is why BLANK stays empty.
            if (currentStrings.text[0] == null)
            {
                // In the format string "$" and the braces are literal and %s takes the name.
                // WIFI_PROVIDER_NAME becomes "${WIFI_PROVIDER_NAME}", the same token
                // WIFI_MARKETING_NAME_UNLIMITED embeds.
                final String key = String.format("${%s}", currentStrings.name());
                // The same placeholder goes into both slots, so getRawStringForLanguage returns it
                // for either language.
                currentStrings.text[0] = key;
                currentStrings.text[1] = key;
            }
            // Enum names are unique, so no put replaces an earlier entry and the map ends with one
            // entry per constant. The key is name(), not toString().
            localizedStringsByName.put(currentStrings.name(), currentStrings);
        }
        // This instance becomes LOCALIZED_STRINGS_BY_NAME and is the object every
        // getAllLocalizedStringsByName call returns.
        return localizedStringsByName;
    }

    /**
     * Returns the cached value when one is present. Otherwise it asks the resolver, given only
     * this constant, and stores the result for later calls until clearCachedValue.
     */
    @Override
    public String get()
    {
        String value = cachedValue.get();
        // A non-null hit skips the resolver entirely, so a change that affects resolution shows up
        // here only after the cache is cleared.
        if (value != null)
        {
            return value;
        }

        // The resolver receives no service, organization or language here, unlike the
        // three-argument get.
        value = LocalizedStringsResolver.get(this);
        // Two threads that miss the cache at once can both reach the resolver. Whichever set runs
        // last is the value kept.
        cachedValue.set(value);
        return value;
    }

    /**
     * Empties only this constant's slot, so the next get() and getFormatted() call the resolver
     * again. Other constants keep their cached values.
     */
    @Override
    public void clearCachedValue()
    {
        cachedValue.set(null);
    }

    /**
     * Each call goes to the resolver with the given service, organization and language.
     * cachedValue is neither read nor written, so this result does not change what get() returns.
     */
    @Override
    public String get(TvService tvService, AuthnzOrganization organization, Language currentLanguage)
    {
        return LocalizedStringsResolver.get(this, tvService, organization, currentLanguage);
    }

    /**
     * Not cached. Each call asks the resolver for the given language, separately from the value
     * get() keeps.
     */
    @Override
    public String getForLanguage(Language language)
    {
        return LocalizedStringsResolver.getForLanguage(this, language);
    }

    /**
     * Returns the stored text without the resolver, so ${...} tokens and %s appear exactly as
     * declared or as set by the builder.
     */
    @Override
    public String getRawStringForLanguage(Language language)
    {
        // The language's ordinal indexes the two-slot array, so only ordinals 0 and 1 work, and
        // anything else throws ArrayIndexOutOfBoundsException. Slot 0 holds English, so the
        // Language declaration order has to match that layout.
        return text[language.ordinal()];
    }

    /**
     * Formats the resolved string with the given arguments.
     *
     * @param args values for the format specifiers
     * @return the formatted string
     */
    @Override
    public String getFormatted(Object... args)
    {
        // Formats the cached get() value. With PLAYBACK_TIME_SECONDS_PLURAL and 5, a resolved "%s
        // seconds" gives "5 seconds". The argument count must cover every %s in the resolved text.
        return String.format(get(), Validate.notEmpty(args));
    }

    /**
     * Formats the string resolved for the given language with the given arguments.
     *
     * @param language the language to resolve the string for
     * @param args values for the format specifiers
     * @return the formatted string
     */
    @Override
    public String getFormattedForLanguage(Language language, Object... args)
    {
        // Uses the uncached getForLanguage result, so each call reaches the resolver before
        // String.format fills the %s specifiers.
        return String.format(getForLanguage(language), Validate.notEmpty(args));
    }

    /**
     * Every constant returns the same shared map object, not a copy, so a change made through one
     * caller's reference is seen by all others.
     */
    @Override
    public Map<String, MutableLocalizedString> getAllLocalizedStringsByName()
    {
        return LOCALIZED_STRINGS_BY_NAME;
    }
}
