/*
 * Reports a task's progress, possibly indeterminate, as a percentage, remaining milliseconds and a
 * duration, with accessibility text.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;

import java.io.Serializable;

public interface ProgressInfo extends Accessible, Serializable {
    boolean isIndeterminate();
    double percentage();
    long timeUntilCompletionInMilliseconds();
    long duration();
}
