/*
 * Wraps the shared APIGuard instance behind the app's ShapeAPIGuard interface. When the guard is
 * not yet ready, the constructor logs an init start time and queues a task that initializes it
 * with a raw resource config and an environment name. The guard then reports back through
 * onInitializationSuccess or onInitializationFailure, which record the end time and the outcome.
 * Until the guard reports ready, generateHeaders returns an empty map and records the URL as
 * undecorated, and analyzeResponse does nothing. Once it is ready, both delegate to the guard, and
 * any Throwable is sent to Crashlytics as a handled exception instead of propagating.
 */
package ca.evtara.fiberemote.security

import android.util.Log

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.analytics.AnalyticsService
import ca.evtara.fiberemote.core.security.ShapeAPIGuard
import ca.virginmobile.tv.android.R

import co.touchlab.crashkios.crashlytics.CrashlyticsKotlin

import com.talradex.AGState
import com.talradex.APIGuard
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue

import java.security.cert.Certificate

class AndroidShapeAPIGuard(private val application: FibeRemoteApplication,
                           private val operationQueue: SCRATCHOperationQueue)
    : ShapeAPIGuard, APIGuard.InitializationCallback {

    private val apiGuard: APIGuard = APIGuard.getSharedInstance()
    private val apiGuardAnalytics = ShapeAPIGuard.Analytics()

    init {
        // When the shared guard is already ready, for example from an earlier instance, no start
        // time is logged and no initialization is queued, so neither callback fires for this
        // instance.
        if (apiGuard.state != AGState.APIGuardStateReady) {
            apiGuardAnalytics.logInitStartTime()
            // Initialization runs as a queued task rather than in the constructor, so requests
            // made before it finishes go out without guard headers.
            operationQueue.add(object : SCRATCHNormalQueueTask {
                override fun run() {
                    // Streamer devices use a dedicated Shape environment
                    val shapeEnvironmentWithPrefix = when (application.resources.getBoolean(R.bool.is_chiclet) || application.resources.getBoolean(R.bool.is_merlin)) {
                        true -> "STREAMER_"
                        else -> ""
                    } + application.getEnvironment().shapeEnvironment
                    // Passing this object as the callback routes the outcome to the two
                    // initialization methods below.
                    apiGuard.initialize(application, this@AndroidShapeAPIGuard, R.raw.shape, shapeEnvironmentWithPrefix)
                }
            })
        }
    }

    override fun setAnalyticsService(analyticsService: AnalyticsService) {
        apiGuardAnalytics.setAnalyticsService(analyticsService)
    }

    override fun onInitializationSuccess() {
        Log.i("AG", "Initialization success")
        apiGuardAnalytics.logInitDoneTime(true)
    }

    override fun onInitializationFailure(s: String) {
        // A failure is logged only at debug level and marked false in analytics; nothing in this
        // class retries initialization.
        Log.d("AG", "Initialization failure: $s")
        apiGuardAnalytics.logInitDoneTime(false)
    }

    override fun checkCertificates(certificates: List<Certificate>, host: String) {
        //no-op
    }

    /**
     * Callers always receive a non-null map: an unready guard, a null result or a thrown error
     * each produce an empty map, and the request proceeds undecorated.
     */
    override fun generateHeaders(url: String, method: String?, headers: Map<String, List<String>>?, body: ByteArray?): Map<String, String> {
        if (apiGuard.state != AGState.APIGuardStateReady) {
            apiGuardAnalytics.logUndecoratedRequest(url)
            return mapOf()
        }

        return try {
            apiGuard.generateHeaders(url, method, headers, body) ?: mapOf()
        } catch (e: Throwable) {
            CrashlyticsKotlin.sendHandledException(e)
            mapOf()
        }
    }

    /**
     * Responses are ignored while the guard is not ready, and errors from analysis are reported
     * but never rethrown to the caller.
     */
    override fun analyzeResponse(url: String?, headers: Map<String, List<String>>, body: ByteArray?, code: Int) {
        if (apiGuard.state != AGState.APIGuardStateReady) {
            return
        }

        try {
            apiGuard.analyzeResponse(url, headers, body, code)
        } catch (e: Throwable) {
            CrashlyticsKotlin.sendHandledException(e)
        }

    }

    override fun log(message: String) {
        //no-op
    }

    companion object
}
