/*
 * Serializable singleton that means no notice; readResolve returns the shared instance after
 * deserialization, so the == checks made elsewhere keep working.
 */
package ca.evtara.fiberemote.core.noticebanner.impl;

import ca.evtara.fiberemote.core.noticebanner.Notice;

public final class NoNotice implements Notice {

    private static final NoNotice sharedInstance = new NoNotice();

    private NoNotice() {
    }

    private Object readResolve() {
        return sharedInstance;
    }

    public static Notice sharedInstance() {
        return sharedInstance;
    }
}
