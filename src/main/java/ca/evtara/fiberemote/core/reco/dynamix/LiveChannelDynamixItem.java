package ca.evtara.fiberemote.core.reco.dynamix;

/**
 * A recommended live channel, identified by its call sign.
 */
public interface LiveChannelDynamixItem extends DynamixItem
{
    String getCallSign();
}
