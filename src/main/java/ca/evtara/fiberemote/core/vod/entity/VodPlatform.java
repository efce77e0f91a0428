/*
 * The platforms a VOD key can target; VodPlatformProvider treats ALL as every mapped key combined.
 */
package ca.evtara.fiberemote.core.vod.entity;

public enum VodPlatform
{
    ALL,
    TV,
    DEVICE;
}
