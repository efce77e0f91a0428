/*
 * Request interceptor that holds back requests carrying device placeholder headers until a device
 * enrollment is available, then replaces those placeholders with the enrollment's identifier and
 * signature. Requests without either placeholder are sent on at once. The enrollment source is
 * supplied later through setSuccessfulDeviceEnrollment, which points an internal switch observable
 * at it; intercept always subscribes to that switch, so the source can be set before or after
 * requests start waiting.
 */
package ca.evtara.fiberemote.core.http.impl;

import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This interceptor is used to intercept a DeviceId value, wait for the deviceId enrollment to finish in order to replace its values in the headers map.
 */
public class DeviceIdHttpInterceptor implements HttpInterceptor {

    /**
     * Switch observable that intercept subscribes to; its delegate is replaced by
     * setSuccessfulDeviceEnrollment.
     */
    private final SCRATCHSwitchObservable<DeviceEnrollment> successfulDeviceEnrollmentSwitchObservable = new SCRATCHSwitchObservable<>();


    @Override
    public SCRATCHPromise<Response> intercept(final Chain chain, final Request request, final SCRATCHSubscriptionManager subscriptionManager) {

        Map<String, String> headers = request.getHeaders();
        // Either placeholder alone is enough to make the request wait for enrollment.
        if (headers.containsKey("x-fonse-device-id") || headers.containsKey("x-fonse-device-id-signature")) {
            // Waits for the first enrollment value, at most 10 seconds, then builds and sends the
            // modified request; the promise from chain.proceed becomes the result.
            return successfulDeviceEnrollmentSwitchObservable
                    .output()
                    .timeout(SCRATCHDuration.ofSeconds(10), getClass().getName())
                    .convert(SCRATCHPromise.<DeviceEnrollment>fromFirst())
                    .<Response>onSuccessReturn(new AddHeadersAndProceedChain(chain, request, subscriptionManager));
        }
        return chain.proceed(request, subscriptionManager);
    }


    /**
     * Sets the enrollment source for all current and later waiting requests.
     */
    public void setSuccessfulDeviceEnrollment(final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollmentSwitchObservable) {
        this.successfulDeviceEnrollmentSwitchObservable.setDelegate(successfulDeviceEnrollmentSwitchObservable);
    }


    /**
     * Per-request step run once the enrollment arrives; it keeps the captured chain, request and
     * subscription manager so the request can be sent later.
     */
    private static class AddHeadersAndProceedChain implements SCRATCHFunction<DeviceEnrollment, SCRATCHPromise<Response>> {

        private final Chain chain;
        private final Request request;
        private final SCRATCHSubscriptionManager subscriptionManager;


        AddHeadersAndProceedChain(final Chain chain, final Request request, final SCRATCHSubscriptionManager subscriptionManager) {
            this.chain = chain;
            this.request = request;
            this.subscriptionManager = subscriptionManager;
        }


        @Override
        public SCRATCHPromise<Response> apply(final DeviceEnrollment deviceEnrollment) {
            // Works on a copy; each header is replaced only if its placeholder was present, so a
            // request with just the device id placeholder gets no signature header.
            Map<String, String> headers = new HashMap<>(request.getHeaders());
            if (headers.remove("x-fonse-device-id") != null) {
                headers.put("X-Bell-UDID", deviceEnrollment.udid());
            }
            if (headers.remove("x-fonse-device-id-signature") != null) {
                headers.put("X-Bell-UDID-Signature", deviceEnrollment.signature());
            }
            MutableRequest mutableRequest = MutableRequest.from(request)
                    .headers(headers);
            return chain.proceed(mutableRequest, subscriptionManager);
        }
    }
}
