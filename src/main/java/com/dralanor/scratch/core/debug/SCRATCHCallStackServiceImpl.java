package com.dralanor.scratch.core.debug;

import com.dralanor.scratch.core.Validate;

/**
 * JAVA ANDROID implementation of {@link SCRATCHCallStackService}.
 * <p>
 * It deletes all entry in the call stack for the classes of our {@link Validate} exception given that
 * they will always be the same and will be at the top of the stack, making the information useless.
 */
public class SCRATCHCallStackServiceImpl implements SCRATCHCallStackService {
    /**
     * Constructing an instance installs the preprocessor on Validate, so Validate exceptions lose
     * their leading Validate frames.
     */
    public SCRATCHCallStackServiceImpl() {
        Validate.setExceptionPreprocessor(new CallbackValidateExceptionPreprocessor());
    }

    @Override
    public SCRATCHCallStackEntry[] getCallStack() {
        // Make sure to trim the first stack element as it is this method
        StackTraceElement[] stackTraceElements = new RuntimeException("").getStackTrace();

        // Guards the length - 1 below against a negative array size.
        if (stackTraceElements.length == 0) {
            return new SCRATCHCallStackEntry[0];
        }

        // Index 0 is skipped, so a trace of 5 frames gives 4 entries.
        SCRATCHCallStackEntry[] callStackEntries = new SCRATCHCallStackEntry[stackTraceElements.length - 1];
        for (int i = 1; i < stackTraceElements.length; i++) {
            callStackEntries[i - 1] = new SCRATCHCallStackEntry(stackTraceElements[i].toString(), stackTraceElements[i].getClassName());
        }
        return callStackEntries;
    }

    private static class CallbackValidateExceptionPreprocessor implements Validate.ExceptionPreprocessor {
        @Override
        public RuntimeException preprocessException(RuntimeException exception) {
            StackTraceElement[] stackTraceElements = exception.getStackTrace();
            int startIndex = 0;

            // Skips leading frames of any class whose name starts with this prefix, which includes
            // nested Validate classes.
            while (startIndex < stackTraceElements.length && stackTraceElements[startIndex].getClassName().startsWith("com.dralanor.scratch.core.Validate")) {
                startIndex++;
            }

            // If every frame is from Validate, the trace is kept unchanged rather than emptied.
            if (startIndex == stackTraceElements.length) {
                return exception;
            }

            // Example: with 6 frames and 2 leading Validate frames, the new trace holds frames 2
            // to 5.
            StackTraceElement[] cleansedStackTraceElements = new StackTraceElement[stackTraceElements.length - startIndex];
            System.arraycopy(stackTraceElements, startIndex, cleansedStackTraceElements, 0, stackTraceElements.length - startIndex);
            exception.setStackTrace(cleansedStackTraceElements);

            return exception;
        }
    }
}
