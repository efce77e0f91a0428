/*
 * Log level choices for the Bitmovin player, declared from DEBUG to OFF.
 */
package ca.evtara.fiberemote.core.playback.player;

public enum BitmovinLogLevel
{
    DEBUG,
    LOG,
    WARN,
    ERROR,
    OFF
}
