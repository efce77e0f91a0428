/*
 * Contract to set and read the currently selected channel id.
 */
package ca.evtara.fiberemote.core.epg;

public interface EpgIntegrationTestService {

    void setSelectedChannelId(String id);

    String getSelectedChannelId();

}
