/*
 * Decides whether playback should move on to the next alternate URL, as a shared stream of
 * booleans. Each player error is checked against the first published list of error types to retry
 * and the first list of codes that stop retrying, then combined with the first
 * alternate-URL-enabled flag. The stream starts at true, keeps going while the result stays true,
 * and ends after the first false. Its final output is true only while the player is also on an
 * alternate URL.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;

import java.util.List;

public final class TryNextAlternateUrlEvent {

    /**
     * Only the first value of each list stream and of alternateUrlEnabled is used, so later config
     * changes do not affect a stream already built; playerError and isOnAlternateUrl are followed
     * on every change.
     */
    public static SCRATCHObservable<Boolean> from(SCRATCHObservable<Boolean> alternateUrlEnabled,
                                                  SCRATCHObservable<Boolean> isOnAlternateUrl,
                                                  SCRATCHObservable<PlaybackError> playerError,
                                                  SCRATCHObservable<List<FonseAnalyticsErrorType>> alternateUrlIssueErrorTypes,
                                                  SCRATCHObservable<List<PlaybackError.Code>> onLiveAlternateUrlIssueErrorCodes,
                                                  Logger logger) {
        // These SCRATCHSingle instances are also handed to DoRetryOnError, which uses them as keys
        // to read LatestValues, so the same objects must be appended here and passed below.
        SCRATCHObservable.SCRATCHSingle<List<FonseAnalyticsErrorType>> firstSupportedErrorTypes = alternateUrlIssueErrorTypes.first();
        SCRATCHObservable.SCRATCHSingle<List<PlaybackError.Code>> firstPlaybackIssueErrorCode = onLiveAlternateUrlIssueErrorCodes.first();

        // Nothing is emitted until playerError and both lists have each produced a value; after
        // that every new player error is evaluated again.
        SCRATCHObservable<Boolean> doRetry = SCRATCHObservableCombineLatest.builder()
                .append(playerError)
                .append(firstSupportedErrorTypes)
                .append(firstPlaybackIssueErrorCode)
                .buildEx().map(new DoRetryOnError(playerError, firstSupportedErrorTypes, firstPlaybackIssueErrorCode, logger));


        // startWith(true) emits true before any error arrives. For example, an error that should
        // be retried while the flag is true keeps the stream at true, and the first false ends it.
        SCRATCHObservable<Boolean> output = new SCRATCHObservableCombinePair<>(doRetry, alternateUrlEnabled.first())
                .map(TiMappers.areBothTrue())
                .startWith(true)
                .takeWhileAndIncludeLastValue(new WhenTryingNextAlternateUrl());

        // A true from the retry chain still yields false while isOnAlternateUrl is false; share()
        // lets all subscribers use one upstream chain.
        return new SCRATCHObservableCombinePair<>(output, isOnAlternateUrl).map(TiMappers.areBothTrue()).share();
    }

    /**
     * True only when the error's type is listed for retry and its code is not among the stop
     * codes. For example, a supported type with a listed stop code gives false. The lists and
     * playerError must be non-null, because contains and the getters are called on them directly.
     */
    public static boolean doNeedToRetry(List<FonseAnalyticsErrorType> supportedErrorTypes, List<PlaybackError.Code> errorCodes, PlaybackError playerError) {
        return supportedErrorTypes.contains(playerError.getErrorType()) && !errorCodes.contains(playerError.getCode());
    }

    /**
     * Transform LatestValues of playerError and supportedErrorTypes in a Boolean.
     */
    private static class DoRetryOnError implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {
        private final SCRATCHObservable<PlaybackError> playerErrorSCRATCHObservable;
        private final SCRATCHObservable<List<FonseAnalyticsErrorType>> supportedErrorTypesSCRATCHObservable;
        private final SCRATCHObservable<List<PlaybackError.Code>> errorCodesSCRATCHObservable;
        private final Logger logger;

        public DoRetryOnError(SCRATCHObservable<PlaybackError> playerErrorSCRATCHObservable,
                              SCRATCHObservable<List<FonseAnalyticsErrorType>> supportedErrorTypesSCRATCHObservable,
                              SCRATCHObservable<List<PlaybackError.Code>> errorCodesSCRATCHObservable, final Logger logger) {
            this.playerErrorSCRATCHObservable = playerErrorSCRATCHObservable;
            this.supportedErrorTypesSCRATCHObservable = supportedErrorTypesSCRATCHObservable;
            this.errorCodesSCRATCHObservable = errorCodesSCRATCHObservable;
            this.logger = logger;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Values are looked up by the same observable instances that were appended to the
            // combine-latest builder.
            PlaybackError playerError = latestValues.from(playerErrorSCRATCHObservable);
            List<FonseAnalyticsErrorType> supportedErrorTypes = latestValues.from(supportedErrorTypesSCRATCHObservable);
            List<PlaybackError.Code> errorCodes = latestValues.from(errorCodesSCRATCHObservable);
            boolean doRetry = doNeedToRetry(supportedErrorTypes, errorCodes, playerError);
            // Logs the inputs and the result at info level each time an error is evaluated.
            logger.i("Playback error: %s errorTypeToRetry: %s errorCodeToStopRetry: %s doNeedToRetry: %s", playerError, supportedErrorTypes, errorCodes, doRetry);
            return doRetry;
        }
    }

    /**
     * Keeps the retry stream going while true is received; the first false value is still emitted
     * as the last value before the stream completes.
     */
    private static class WhenTryingNextAlternateUrl implements SCRATCHFunction<Boolean, Boolean> {
        /**
         * Returns its input unchanged, so the take-while condition is simply the retry value
         * itself.
         */
        @Override
        public Boolean apply(Boolean doRetryAlternateUrl) {
            return doRetryAlternateUrl;
        }
    }
}
