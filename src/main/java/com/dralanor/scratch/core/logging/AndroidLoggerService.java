/*
 * Sends library log calls to android.util.Log, choosing the priority method that matches each
 * level. The overloads differ only in forwarding a throwable. A level with no case is dropped
 * silently, and a null level throws NullPointerException in the switch.
 */
package com.dralanor.scratch.core.logging;

import android.util.Log;

public class AndroidLoggerService implements SCRATCHLoggerService {
    @Override
    public void log(SCRATCHLogLevel level, String tag, String text) {
        switch (level) {
            case VERBOSE:
                Log.v(tag, text);
                break;
            case DEBUG:
                Log.d(tag, text);
                break;
            case INFO:
                Log.i(tag, text);
                break;
            case WARN:
                Log.w(tag, text);
                break;
            case ERROR:
                Log.e(tag, text);
                break;
        }
    }

    @Override
    public void log(SCRATCHLogLevel level, String tag, String text, Throwable throwable) {
        switch (level) {
            case VERBOSE:
                Log.v(tag, text, throwable);
                break;
            case DEBUG:
                Log.d(tag, text, throwable);
                break;
            case INFO:
                Log.i(tag, text, throwable);
                break;
            case WARN:
                Log.w(tag, text, throwable);
                break;
            case ERROR:
                Log.e(tag, text, throwable);
                break;
        }
    }
}
