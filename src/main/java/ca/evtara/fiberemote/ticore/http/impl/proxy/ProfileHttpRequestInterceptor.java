/*
 * Measures how long each HTTP request takes. A profiler timer is started before the request is
 * passed down the chain, and the OnSettled action attached to the returned promise stops it. When
 * HTTP profiling is off, the shared NoTimer instance is used and no named timer is created. For
 * GET requests, the URL is matched against known API path fragments to pick a short timer name.
 * Other methods and unmatched URLs are named by method and full URL.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.event.SCRATCHAction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ProfileHttpRequestInterceptor implements HttpInterceptor {

    private final Profiler profiler;

    public ProfileHttpRequestInterceptor(Profiler profiler) {
        this.profiler = profiler;
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {
        // The timer starts before proceed, so the measured time covers every interceptor and call
        // further down the chain.
        Profiler.Timer timer = getProfileTimerForHttpResponse(request).start();
        // The promise from the chain is returned as given, apart from the onSettled action that
        // stops the timer.
        return chain.proceed(request, subscriptionManager).onSettled(new OnSettled(timer));
    }

    private Profiler.Timer getProfileTimerForHttpResponse(Request request) {
        Profiler.Timer timer;
        // The flag is read on every request, so turning profiling on or off affects the next
        // request without rebuilding the interceptor.
        if (!profiler.isProfilingHttpRequests()) {
            timer = Profiler.NoTimer.sharedInstance();
        } else {
            String timerNamePart = null;

            // The comparison is exact and case-sensitive, so only "GET" is grouped; POST, "get"
            // and the like go straight to the method:URL fallback.
            if (request.getHttpMethod().equals("GET")) {
                String url = request.getUrl();
                if (url.contains("api/continueEnjoying/assets")) {
                    timerNamePart = "ContinueEnjoying";
                } else if (url.contains("api/epgChannelFavorites")) {
                    timerNamePart = "Favorites";
                } else if (url.contains("api/vodAssetRentals")) {
                    timerNamePart = "Rentals";
                } else if (url.contains("api/cms/v3")) {
                    timerNamePart = "CMS";
                } else if (url.contains("api/reco/")) {
                    timerNamePart = "Trendings";
                } else if (url.contains("api/bootstrap/")) {
                    timerNamePart = "Bootstrap";
                } else if (url.contains("api/alerts")) {
                    timerNamePart = "KillSwitch";
                } else if (url.contains("/parentalControlSettings")) {
                    timerNamePart = "ParentalControl";
                } else if (url.contains("api/eas")) {
                    timerNamePart = "Eas";
                } else if (url.contains("api/pvr/v3")) {
                    if (url.contains("/recorded")) {
                        timerNamePart = "RecordingsRecorded";
                    } else if (url.contains("/scheduled")) {
                        timerNamePart = "RecordingsScheduled";
                    } else if (url.contains("/series")) {
                        timerNamePart = "RecordingsSeries";
                    }
                } else if (url.contains("api/epg/v3")) {
                    if (url.contains("epg/v3/channels")) {
                        timerNamePart = "EpgFetchAllChannels";
                    } else if (url.contains("epg/v3/programs")) {
                        timerNamePart = "EpgPrograms";
                    } else if (url.contains("epg/v3/byBlockVersion/schedules")) {
                        timerNamePart = "EpgSchedules";
                    } else if (url.contains("epg/v3/epgInfo")) {
                        timerNamePart = "EpgInfo";
                    }
                } else if (url.contains("api/vod/v3")) {
                    if (url.contains("vod/v3/assets")) {
                        timerNamePart = "VodAssets";
                    } else if (url.contains("vod/v3/series")) {
                        timerNamePart = "VodSeries";
                    } else if (url.contains("vod/v3/unified-assets")) {
                        timerNamePart = "VodUnifiedAssets";
                    } else if (url.contains("vod/v3/unified-series")) {
                        timerNamePart = "VodUnifiedSeries";
                    } else if (url.contains("vod/v3/providers")) {
                        timerNamePart = "VodProviders";
                    }
                }
            }

            if (timerNamePart == null) {
                timerNamePart = request.getHttpMethod() + ":" + request.getUrl();
            }

            timer = profiler.createTimer("HTTPRequest:" + timerNamePart);
        }
        return timer;
    }

    /**
     * Holds the timer started for one request so the callback can stop that exact timer.
     */
    private static class OnSettled implements SCRATCHAction {

        private final Profiler.Timer timer;

        public OnSettled(Profiler.Timer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            timer.stop();
        }
    }

}
