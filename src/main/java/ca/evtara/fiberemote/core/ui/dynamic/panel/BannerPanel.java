/*
 * Panel that supplies a banner artwork URL for a requested width and height.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

public interface BannerPanel extends Panel {
	
	String getBannerArtworkUrl(int width, int height);
	
}
