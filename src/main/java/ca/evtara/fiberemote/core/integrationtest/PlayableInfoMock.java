package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

/**
 * What the player shows of the playable (title, channel information and logo), replaced by an
 * integration test.
 */
public interface PlayableInfoMock
{
    String title();

    String channelInformation();

    ImageFlow logo();
}
