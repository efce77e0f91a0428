/*
 * Read-only accessors for three related ids: uaId, uhdId and hdId.
 */
package ca.evtara.fiberemote.core.universal.model;

public interface VodRelationshipsDto {
    String getUaId();
    String getUhdId();
    String getHdId();
}
