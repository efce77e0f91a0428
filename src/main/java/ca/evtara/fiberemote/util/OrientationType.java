/*
 * Two orientation values, LANDSCAPE and PORTRAIT, with no fields or behaviour.
 */
package ca.evtara.fiberemote.util;

public enum OrientationType
{
    LANDSCAPE,
    PORTRAIT
}
