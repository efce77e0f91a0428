/*
 * A named screenshot image that can be reached at a URL.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

public interface Screenshot
{
    String name();
    String url();
}
