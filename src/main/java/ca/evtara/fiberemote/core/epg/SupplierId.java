/*
 * Declares a serializable pair of an id and the supplier that issued it.
 */
package ca.evtara.fiberemote.core.epg;

import java.io.Serializable;

public interface SupplierId extends Serializable
{
    String getId();

    String getSupplier();
}
