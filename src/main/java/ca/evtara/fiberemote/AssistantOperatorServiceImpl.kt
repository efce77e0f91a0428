/*
 * Answers an Android bound-service binder for an assistant operator, giving callers an access
 * token, a device model id and a JSON string of custom search context. Each binder method starts
 * from the environment observable, switches into core services and waits through waitForResult
 * tied to the shared subscriptionManager. getCustomContext combines session configuration, epg
 * version, device enrollment and a preference into a ContextData, which buildContext and its
 * helpers turn into nested JSON. getCustomContext also writes isCloudSearchEnabled, which
 * getDeviceModelId reads, so the model id comes back only after a getCustomContext call has found
 * the cloud-results feature enabled. onUnbind cancels outstanding subscriptions and installs a
 * fresh manager.
 */
package ca.evtara.fiberemote

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.authentication.AuthenticationSession
import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.device.DeviceEnrollment
import ca.evtara.fiberemote.core.fonse.BaseEnvironment
import ca.evtara.fiberemote.core.locale.LocaleService
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.ticore.Feature
import ca.evtara.fiberemote.ticore.authentication.TvAccount
import ca.evtara.fiberemote.util.waitForResult

import com.google.android.apps.tvsearch.operator.IAssistantOperatorService
import com.dralanor.scratch.core.SCRATCHConfiguration
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.json.SCRATCHJsonFactory
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode

class AssistantOperatorServiceImpl : Service() {
    private val tag = "AssistantOperator"

    companion object {
        /**
         * Upper bound handed to the state-data transformer in getAccessToken; the other two binder
         * methods wait without this transformer.
         */
        private val WAIT_FOR_STATE_DATA_TIMEOUT = SCRATCHDuration.ofSeconds(10)
    }

    /**
     * Written only by getCustomContext from the ASSISTANT_SEARCH_CLOUD_RESULTS feature and read by
     * getDeviceModelId; it starts false, so before the first getCustomContext call that gathers
     * context data the model id is always null.
     */
    var isCloudSearchEnabled: Boolean = false

    /**
     * Owns every subscription made by the binder's waitForResult calls; the private setter leaves
     * onUnbind as the only place that replaces it.
     */
    var subscriptionManager = SCRATCHSubscriptionManager()
        private set

    // Emits the core environment once the application has initialized without errors
    val environment: SCRATCHObservable<BaseEnvironment> = FibeRemoteApplication.onInstanceCreated()
        .switchMap { fibeRemoteApplication -> fibeRemoteApplication.onInitializationEvent() }
        .first()
        .filter { environment -> !environment.hasErrors() }
        .map { environment -> FibeRemoteApplication.getInstance().coreInitializedEnvironment as BaseEnvironment }
    /**
     * Stub returned from onBind; every method waits on environment, which emits only for the first
     * initialization event and only when that event has no errors.
     */
    private val binder: IBinder = object : IAssistantOperatorService.Stub() {
        override fun getAccessToken(): String? {
            Log.d(this@AssistantOperatorServiceImpl.tag, "getAccessToken")
            // Switches to the current authentication session; the transformer keeps only the
            // success value of the state data within the ten-second timeout, and the token is read
            // from cToken, so a null result yields null.
            return this@AssistantOperatorServiceImpl.environment.switchMap { baseEnvironment ->
                baseEnvironment.provideAuthenticationService().currentAuthenticationSession()
            }.compose<AuthenticationSession?>(Transformers.stateDataSuccessValueWithTimeout(WAIT_FOR_STATE_DATA_TIMEOUT, javaClass.name))
                .waitForResult(this@AssistantOperatorServiceImpl.subscriptionManager)?.cToken
        }

        override fun getDeviceModelId(): String? {
            Log.d(this@AssistantOperatorServiceImpl.tag, "getDeviceModelId")
            // Without an earlier getCustomContext call that enabled cloud results, no preference
            // is read and null is returned.
            if (this@AssistantOperatorServiceImpl.isCloudSearchEnabled) {
                return this@AssistantOperatorServiceImpl.environment.switchMap<String?> { baseEnvironment ->
                    baseEnvironment.provideApplicationPreferences()
                        .observableValue(FonseApplicationPreferenceKeys.CLOUD_TO_CLOUD_DEVICE_MODEL_ID)
                }.waitForResult(this@AssistantOperatorServiceImpl.subscriptionManager)
            }
            return null
        }


        override fun getCustomContext(): String? {
            Log.d(this@AssistantOperatorServiceImpl.tag, "getCustomContext")
            // All four sources are combined, so the map runs only once each has emitted;
            // waitForResult returns the resulting ContextData or null.
            val contextData = this@AssistantOperatorServiceImpl.environment.switchMap { baseEnvironment ->
                val sessionConfiguration: SCRATCHObservable<SessionConfiguration> = baseEnvironment.provideSessionConfiguration()
                val epgVersion: SCRATCHObservable<Int> = baseEnvironment.provideEpgChannelService().epgVersion()
                val deviceEnrollment: SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> = baseEnvironment.provideDeviceEnrollmentService().deviceEnrollment()
                val playCtaEnabled: SCRATCHObservable<Boolean> = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.CLOUD_TO_CLOUD_CTA_PLAY_ENABLED)
                // values.from looks values up by the same observable instances passed to append,
                // so the locals used in the map must be the ones appended here.
                SCRATCHObservableCombineLatest.Builder()
                    .append(sessionConfiguration)
                    .append(epgVersion)
                    .append(deviceEnrollment)
                    .append(playCtaEnabled)
                    .buildEx()
                    .map { values -> ContextData(values.from(sessionConfiguration), values.from(epgVersion), values.from(deviceEnrollment), values.from(playCtaEnabled)) }
            }.waitForResult(this@AssistantOperatorServiceImpl.subscriptionManager)
            if (contextData != null) {
                val sessionConfiguration: SessionConfiguration = contextData.sessionConfiguration
                // Side effect feeding getDeviceModelId; it is refreshed on every call, so turning
                // the feature off disables the model id from the next context request on.
                this@AssistantOperatorServiceImpl.isCloudSearchEnabled = sessionConfiguration.isFeatureEnabled(Feature.ASSISTANT_SEARCH_CLOUD_RESULTS)
                val supportsTvod = sessionConfiguration.isFeatureEnabled(Feature.ASSISTANT_SEARCH_TVOD_RESULTS)
                val supportsPreorder = sessionConfiguration.isFeatureEnabled(Feature.PRE_ORDER)
                val ctaEnabled = contextData.playCtaEnabled
                // deviceEnrollment.data is passed to a nullable parameter, and buildUserContext
                // then writes a null udid.
                return this@AssistantOperatorServiceImpl.buildContext(
                    sessionConfiguration.masterTvAccount,
                    contextData.epgVersion,
                    contextData.deviceEnrollment.data,
                    ctaEnabled,
                    supportsTvod,
                    supportsPreorder
                )
            }
            // An empty string, not null, is what the caller receives when no context data was
            // gathered.
            return ""
        }
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Cancels every subscription still held, then a new manager replaces it so later binds
        // subscribe afresh.
        subscriptionManager.cancel()
        subscriptionManager = SCRATCHSubscriptionManager()
        return super.onUnbind(intent)
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Snapshot of the four combined values; equals and hashCode use all four fields, so snapshots
     * built from identical inputs compare equal.
     */
    class ContextData(
        val sessionConfiguration: SessionConfiguration,
        val epgVersion: Int,
        val deviceEnrollment: SCRATCHStateData<DeviceEnrollment>,
        val playCtaEnabled: Boolean
    ) {

        /**
         * Checks identity first, then type, then each field in declaration order, stopping at the
         * first difference.
         */
        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            } else if (obj !is ContextData) {
                return false
            }
            if (this.sessionConfiguration != obj.sessionConfiguration) {
                return false
            } else if (this.epgVersion != obj.epgVersion) {
                return false
            } else if (this.deviceEnrollment != obj.deviceEnrollment) {
                return false
            } else {
                return this.playCtaEnabled == obj.playCtaEnabled
            }
        }

        override fun hashCode(): Int {
            var result = this.sessionConfiguration.hashCode()
            // Worked number: with hash codes 1 for the session configuration and 3 for the
            // enrollment, epgVersion 2 and playCtaEnabled true (1231), the result is
            // ((1*31+2)*31+3)*31+1231 = 33037.
            result = result * 31 + this.epgVersion
            result = result * 31 + this.deviceEnrollment.hashCode()
            result = result * 31 + this.playCtaEnabled.hashCode()
            return result
        }

        override fun toString(): String {
            return "ContextData(sessionConfiguration=" + this.sessionConfiguration + ", epgVersion=" + this.epgVersion + ", deviceEnrollment=" + this.deviceEnrollment + ", playCtaEnabled=" + this.playCtaEnabled + ")"
        }
    }

    /**
     * Builds the top-level JSON object; epgVersion is written as given even when null, and the
     * language code comes from the current locale rather than from the account.
     */
    private fun buildContext(
        masterTvAccount: TvAccount,
        epgVersion: Int?,
        deviceEnrollment: DeviceEnrollment?,
        playCtaEnabled: Boolean,
        supportsTvod: Boolean,
        supportsPreorder: Boolean
    ): String {
        val jsonFactory = SCRATCHConfiguration.jsonFactory()
        val context = jsonFactory.createMutableJsonNode()
        context["tvService"] = masterTvAccount.tvService.key
        context["channelMap"] = masterTvAccount.channelMap
        context["vodProviderMap"] = masterTvAccount.vodProviderMap
        context["epgVersion"] = epgVersion
        context["languageCode"] = LocaleService.Current.LOCALE.language.codeIso639_1
        context["androidContext"] = buildAndroidContext(jsonFactory, masterTvAccount.isGuest, playCtaEnabled)
        context["userContext"] = buildUserContext(jsonFactory, masterTvAccount, deviceEnrollment)
        context["supportsTvod"] = supportsTvod
        context["supportsPreorder"] = supportsPreorder
        // Serialized with toString, and getCustomContext returns this string directly to the
        // binder caller.
        return context.toString()
    }

    private fun buildAndroidContext(
        jsonFactory: SCRATCHJsonFactory,
        isGuest: Boolean,
        playCtaEnabled: Boolean
    ): SCRATCHMutableJsonNode {
        val androidContext = jsonFactory.createMutableJsonNode()
        androidContext["intentActions"] = buildIntentButtonLabels(jsonFactory, isGuest, playCtaEnabled)
        androidContext["allowedActionTypes"] = buildAllowedActionTypes(jsonFactory, isGuest)
        androidContext["intentBaseUri"] = "intent://" + RouteUtil.getSchemeTv() + "/"
        androidContext["intentAction"] = "android.intent.action.VIEW"
        // The target package is a literal rather than read from the service's Context.
        androidContext["intentPackageName"] = "ca.virginmobile.tv.android"
        return androidContext
    }

    private fun buildIntentButtonLabels(
        jsonFactory: SCRATCHJsonFactory,
        isGuest: Boolean,
        playCtaEnabled: Boolean
    ): SCRATCHMutableJsonArray {
        val intentButtonLabels = jsonFactory.createMutableJsonArray()
        // OPEN_APP is always first; PLAY follows only for a non-guest account with the play
        // preference on, so a guest with playCtaEnabled true still gets a single label.
        intentButtonLabels.add(buildIntentButtonLabel("OPEN_APP", CoreLocalizedStrings.SEARCH_CLOUD_TO_CLOUD_OPEN_CTA.get(),
            jsonFactory))
        if (playCtaEnabled && !isGuest) {
            intentButtonLabels.add(buildIntentButtonLabel("PLAY", CoreLocalizedStrings.SEARCH_CLOUD_TO_CLOUD_PLAY_CTA.get(),
                jsonFactory))
        }
        return intentButtonLabels
    }

    /**
     * role is written under "type", using the same action strings that buildAllowedActionTypes
     * lists.
     */
    private fun buildIntentButtonLabel(role: String, label: String, jsonFactory: SCRATCHJsonFactory): SCRATCHMutableJsonNode {
        val intentButtonLabel = jsonFactory.createMutableJsonNode()
        intentButtonLabel["type"] = role
        intentButtonLabel["label"] = label
        return intentButtonLabel
    }

    private fun buildUserContext(
        jsonFactory: SCRATCHJsonFactory,
        masterTvAccount: TvAccount,
        deviceEnrollment: DeviceEnrollment?
    ): SCRATCHMutableJsonNode {
        val userContext = jsonFactory.createMutableJsonNode()
        userContext["tvAccount"] = masterTvAccount.tvAccountId
        // Null when no enrollment data was available.
        userContext["udid"] = deviceEnrollment?.udid()
        return userContext
    }

    private fun buildAllowedActionTypes(jsonFactory: SCRATCHJsonFactory, isGuest: Boolean): SCRATCHMutableJsonArray {
        val allowedActionTypes = jsonFactory.createMutableJsonArray()
        allowedActionTypes.add("OPEN_APP")
        // PLAY here depends only on guest status, so a non-guest account with the play preference
        // off still lists PLAY as allowed while buildIntentButtonLabels offers no PLAY label.
        if (!isGuest) {
            allowedActionTypes.add("PLAY")
        }
        return allowedActionTypes
    }
}
