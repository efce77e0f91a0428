/*
 * Serializable contract exposing a network's name and supplier id.
 */
package ca.evtara.fiberemote.core.epg;

import java.io.Serializable;

public interface EpgChannelNetwork extends Serializable {
    String getName();

    SupplierId getSupplierId();
}
