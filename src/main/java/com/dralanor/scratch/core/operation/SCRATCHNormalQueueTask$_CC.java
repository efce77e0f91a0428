/*
 * Static helpers that give a SCRATCHNormalQueueTask NORMAL priority and its runtime class name as
 * debug id.
 */
package com.dralanor.scratch.core.operation;

final public class SCRATCHNormalQueueTask$_CC {
    public static SCRATCHQueueTaskPriority $default$getPriority(SCRATCHNormalQueueTask task) {
        return SCRATCHQueueTaskPriority.NORMAL;
    }

    public static String $default$getDebugId(SCRATCHNormalQueueTask task) {
        // Uses the fully qualified name of the task's class, so an anonymous task gets a name such
        // as Outer$1.
        return task.getClass().getName();
    }
}
