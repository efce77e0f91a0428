/*
 * Names the logo variants a TvService constant can refer to.
 */
package ca.evtara.fiberemote.ticore.authentication;

public enum TvServiceLogo
{
    FIBE,
    OTTO,
    VIRGIN
}
