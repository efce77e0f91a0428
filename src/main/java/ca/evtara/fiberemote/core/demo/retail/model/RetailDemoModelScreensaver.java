/*
 * Read-only view of a screensaver, exposing only its path string.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

public interface RetailDemoModelScreensaver {
    String path();
}
