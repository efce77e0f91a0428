package ca.evtara.fiberemote.core.ppv;

import java.io.Serializable;

/**
 * Identifies a pay-per-view event; two keys with the same event id are the same event.
 * Serializable, because the PPV data holding it is.
 */
public interface PpvEventKey extends Serializable {
    String eventId();
}
