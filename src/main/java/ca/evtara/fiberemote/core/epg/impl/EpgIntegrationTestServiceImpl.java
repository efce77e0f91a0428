/*
 * Keeps the selected channel id in a single field that integration tests can read and replace.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;

public class EpgIntegrationTestServiceImpl implements EpgIntegrationTestService
{

    private String selectedChannelId = "";
    
    public EpgIntegrationTestServiceImpl()
	{
		super();
	}
    
    @Override
    public String getSelectedChannelId()
    {
        return selectedChannelId;
    }
    
    @Override
    public void setSelectedChannelId(String channelId)
    {
    	// The value is stored as given, including null, with no check.
    	selectedChannelId = channelId;
    }
    
    
}
