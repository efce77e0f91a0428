/*
 * Two screen orientations of a mobile device, portrait and landscape.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

enum MobileScreenOrientation
{
    PORTRAIT, LANDSCAPE
}
