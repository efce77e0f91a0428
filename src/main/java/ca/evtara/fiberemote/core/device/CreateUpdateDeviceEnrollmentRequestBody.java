/*
 * Getter contract for eight string fields, implemented by the Impl class and mapped to and from
 * JSON by the mapper.
 */
package ca.evtara.fiberemote.core.device;

interface CreateUpdateDeviceEnrollmentRequestBody {

    String previousUdid();

    String name();

    String platform();

    String model();

    String version();

    String language();

    String clientName();

    String clientVersion();

}
