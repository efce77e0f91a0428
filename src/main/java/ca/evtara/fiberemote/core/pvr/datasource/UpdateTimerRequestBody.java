/*
 * Read-only view of a timer update request body: padding, frequency, retention and priority
 * values.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.io.Serializable;

public interface UpdateTimerRequestBody extends Serializable {

    int endPadding();

    String frequency();

    int keepAtMost();

    String keepUntil();

    int priority();

    int startPadding();
}
