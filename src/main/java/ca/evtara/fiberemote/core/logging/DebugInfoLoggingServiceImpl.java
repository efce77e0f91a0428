/*
 * Logs debug information on each call, choosing destinations from a clipboard feature flag and a
 * Firebase switch. debugInfoLogging turns the first value of the flag observable into a promise
 * and hands it to a function object holding that call's inputs. The function passes the full text
 * to the logger at debug level and copies text to the clipboard when the flag is true. It then
 * either sends the full text to Firebase or resolves with the clipboard or logger type.
 */
package ca.evtara.fiberemote.core.logging;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class DebugInfoLoggingServiceImpl implements DebugInfoLoggingService{

    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    private final SCRATCHObservable<Boolean> isCopyToClipboardFeatureEnabled;
    private final FirebaseLogger firebaseLogger;
    private final boolean isFirebaseLoggerEnabled;

    public DebugInfoLoggingServiceImpl(final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory, final SCRATCHObservable<Boolean> isCopyToClipboardFeatureEnabled, final FirebaseLogger firebaseLogger) {
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.isCopyToClipboardFeatureEnabled = isCopyToClipboardFeatureEnabled;
        this.firebaseLogger = firebaseLogger;
        // Final and set to true here, so isFirebaseLoggerEnabled() returns true and every call
        // takes the Firebase branch.
        this.isFirebaseLoggerEnabled = true;
    }

    @Override
    public SCRATCHPromise<DebugInfoLoggingType> debugInfoLogging(final String debugInfo, final String liteDebugInfo, final String fileName) {
       // The returned promise follows whatever the consumer returns, so when Firebase is on,
       // callers wait for the upload's success.
       return isCopyToClipboardFeatureEnabled
                .convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new IsCopyToClipboardEnabledConsumer(platformSpecificImplementationsFactory, logger, isFirebaseLoggerEnabled, firebaseLogger, debugInfo, liteDebugInfo, fileName));
    }

    @Override
    public boolean isFirebaseLoggerEnabled() {
        return isFirebaseLoggerEnabled;
    }

    /**
     * Captures one call's inputs so the decision can run once the flag value arrives.
     */
    private static class IsCopyToClipboardEnabledConsumer implements SCRATCHFunction<Boolean, SCRATCHPromise<DebugInfoLoggingType>> {

        private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
        private final Logger logger;
        private final boolean isFirebaseEnabled;
        private final FirebaseLogger firebaseLogger;
        private final String debugInfo;
        private final String liteDebugInfo;
        private final String fileName;

        public IsCopyToClipboardEnabledConsumer(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                                 Logger logger,boolean isFirebaseEnabled,
                                                 FirebaseLogger firebaseLogger, String debugInfo, String liteDebugInfo,
                                                 String fileName)
        {
            this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
            this.logger = logger;
            this.isFirebaseEnabled = isFirebaseEnabled;
            this.firebaseLogger = firebaseLogger;
            this.debugInfo = debugInfo;
            this.fileName = fileName;
            this.liteDebugInfo = liteDebugInfo;
        }

        @Override
        public SCRATCHPromise<DebugInfoLoggingType> apply(Boolean isCopyToClipboardEnabled) {

            // Starts as LOGGER and becomes CLIPBOARD only if a copy happens; it is returned only
            // when Firebase is off.
            SCRATCHPromise<DebugInfoLoggingType> debugInfoLoggingTypePromise = SCRATCHPromise.resolved(DebugInfoLoggingType.LOGGER);
            logger.d("%s", debugInfo);
            if (isCopyToClipboardEnabled) {
                // The short form is preferred for the clipboard, and the full text is copied only
                // when the short form is empty.
                if (StringUtils.isNotEmpty(liteDebugInfo)) {
                    platformSpecificImplementationsFactory.copyToClipboard(liteDebugInfo);
                } else {
                    platformSpecificImplementationsFactory.copyToClipboard(debugInfo);
                }
                debugInfoLoggingTypePromise = SCRATCHPromise.resolved(DebugInfoLoggingType.CLIPBOARD);
            }
            // Firebase gets the full text, not the short form, in the debug-information folder
            // under the given file name. On success the result becomes FIREBASE, replacing the
            // clipboard or logger result even though those steps already ran.
            return isFirebaseEnabled ? firebaseLogger.sendLogsContentToFolder(debugInfo, FirebaseLogger.FirebaseLogsFolder.DEBUG_INFORMATION, fileName)
                    .onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<DebugInfoLoggingType>>() {
                        @Override
                        public SCRATCHPromise<DebugInfoLoggingType> apply(Boolean value) {
                            return SCRATCHPromise.resolved(DebugInfoLoggingType.FIREBASE);
                        }
                    }) : debugInfoLoggingTypePromise;
        }
    }
}
