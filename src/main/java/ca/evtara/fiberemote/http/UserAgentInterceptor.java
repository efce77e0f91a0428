/*
 * OkHttp interceptor that puts one fixed User-Agent on every outgoing request, replacing any
 * User-Agent the request already had. The value is built once from app and device fields.
 */
package ca.evtara.fiberemote.http;

import android.os.Build;

import androidx.annotation.NonNull;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor() {
        // The fields fill in order as app id/version, then Android release, model, brand and
        // device, then language; for example "(Android 14; M1; B1 D1; en)". The locale is read
        // once here, so a later language change does not show.
        userAgent = String.format(Locale.getDefault(),
                "%s/%s (Android %s; %s; %s %s; %s)",
                "ca.virginmobile.tv.android",
                "24.11.0.24110173",
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.DEVICE,
                Locale.getDefault().getLanguage()
        );
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("User-Agent", userAgent);
        // The request is built through the instrumentation helper rather than
        // requestBuilder.build(), so the monitoring agent sees it.
        Request request = OkHttp3Instrumentation.build(requestBuilder);
        return chain.proceed(request);
    }
}
