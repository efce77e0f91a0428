package ca.evtara.fiberemote.core.reco.dynamix;

/**
 * An item of a recommendation (Dynamix) list: a live channel, a live schedule, a VOD asset, a VOD
 * series or a VOD provider.
 */
public interface DynamixItem
{
}
