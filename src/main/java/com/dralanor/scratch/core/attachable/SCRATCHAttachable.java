package com.dralanor.scratch.core.attachable;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

/**
 * Something that does work only while attached. Cancelling the cancelable returned by attach is
 * the same as calling detach once.
 */
public interface SCRATCHAttachable {
    SCRATCHCancelable attach();

    void detach();
}
