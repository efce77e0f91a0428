/*
 * A cancelable that does nothing on cancel and is always ready to clean, exposed as a shared
 * instance.
 */
package com.dralanor.scratch.core.event;

public final class SCRATCHNullCancelable implements SCRATCHCancelable, SCRATCHCancelableCleanable {

    public static final SCRATCHCancelable sharedInstance = new SCRATCHNullCancelable();

    @Override
    public void cancel() {

    }

    @Override
    public boolean isReadyToClean() {
        return true;
    }

}
