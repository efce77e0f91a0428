/*
 * A serializable notification model whose sole property is its display group id.
 */
package ca.evtara.fiberemote.ticore.messaging;

import java.io.Serializable;

public interface DisplayNotification extends Serializable {
    String displayGroupId();
}
