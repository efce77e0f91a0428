/*
 * Read-only view of an enrollment: udid, signature and expiration instant.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface DeviceEnrollment {

    String udid();

    String signature();

    KompatInstant expiration();
}
