/*
 * Defines an unchecked exception whose constructor always sets one fixed message.
 */
package ca.evtara.fiberemote.core.card.impl;

public class FONM14545UnusedOldChannelCard extends RuntimeException
{
    public FONM14545UnusedOldChannelCard()
    {
        super("This code is deprecated and should not be executed");
    }
}
