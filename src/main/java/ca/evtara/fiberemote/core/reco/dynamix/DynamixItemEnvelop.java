package ca.evtara.fiberemote.core.reco.dynamix;

/**
 * One entry of a recommendation list: the item and its type, which tells which kind of
 * DynamixItem it holds.
 */
public interface DynamixItemEnvelop
{
    DynamixItemType getType();

    DynamixItem getItem();
}
