/*
 * A Placemark that also carries whether location services are enabled and a KompatInstant
 * timestamp.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.authentication.Placemark;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface AuthnzLocation extends Placemark
{
    boolean isLocationServiceEnabled();

    KompatInstant getTimestamp();

}
