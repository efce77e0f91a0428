/*
 * Wraps one instanceof test in a static method on a class whose private constructor prevents
 * instances, so caught throwables can be checked through a single call.
 */
package ca.evtara.fiberemote;

import android.app.ForegroundServiceStartNotAllowedException;

import androidx.annotation.NonNull;

/**
 * Tells whether an object is a ForegroundServiceStartNotAllowedException.
 */
public final class ForegroundServiceStartHelper {

    public static boolean isForegroundServiceStartNotAllowed(@NonNull Object throwable) {
        return throwable instanceof ForegroundServiceStartNotAllowedException;
    }

    private ForegroundServiceStartHelper() {}
}
