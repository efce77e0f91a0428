/*
 * Banner panel for a VOD provider, exposing its id, subscription state and a sized channel logo
 * URL.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

public interface VodProviderBannerPanel extends BannerPanel {
    String getProviderId();
    String getChannelLogoUrlForSize(int height, int width);
    boolean isSubscribed();
}
