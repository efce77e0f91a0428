/*
 * Single-method queue task that also carries a debug id, and adds no members of its own.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.debug.SCRATCHDebugId;

@FunctionalInterface
public interface SCRATCHNormalQueueTask extends SCRATCHQueueTask, SCRATCHDebugId {

}
