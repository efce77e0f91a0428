/*
 * Shows a provider banner panel. When the banner view is about to draw, its measured size is used
 * to pick a banner artwork URL, which loads with a placeholder. If there is no URL, the banner
 * shows the placeholder drawable instead. The provider logo view then waits for its own measure,
 * gets a logo URL for that size, and falls back to centred panel title text. doUnbind cancels the
 * pending banner load and resets the logo view, so a reused holder keeps nothing from the previous
 * panel.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class VodProviderBannerPanelViewHolder extends PanelViewHolder<VodProviderBannerPanel> {
    @BindView(R.id.view_holder_provider_banner_panel)
    FrameLayout rootView;
    @BindView(R.id.banner)
    ImageView banner;
    @BindView(R.id.provider_logo)
    ArtworkView providerLogo;

    public static VodProviderBannerPanelViewHolder newInstance(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_vod_provider_banner_panel, parent, false);
        return new VodProviderBannerPanelViewHolder(view);
    }

    public VodProviderBannerPanelViewHolder(View view) {
        super(view);
    }

    @Override
    protected void doBind(final VodProviderBannerPanel panel, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService) {
        // The first pre-draw is the earliest point where the banner has its real width and height,
        // and the panel needs those to choose an artwork size; before layout the view reports
        // zero.
        ViewTreeObserverUtils.addFirstPreDrawListener(banner, (width, height) -> {
            String bannerArtworkUrlForSize = panel.getBannerArtworkUrl(width, height);
            // A blank URL means the panel has no banner for this size, so the placeholder drawable
            // and the logo take its place.
            if (SCRATCHStringUtils.isNotBlank(bannerArtworkUrlForSize)) {
                GoImageLoader.newInstance(bannerArtworkUrlForSize, banner, banner.getContext())
                        .setPlaceholder(R.drawable.ic_placeholder_vod_provider_banner)
                        .startLoading();
            } else {
                // No banner, use the logo on placeholder instead
                GoImageLoader.newInstance(R.drawable.ic_placeholder_vod_provider_banner, banner, banner.getContext()).loadAsBitmap();
                // The logo has its own size, separate from the banner's, so it waits for its own
                // first pre-draw instead of reusing the banner's width and height.
                ViewTreeObserverUtils.addFirstPreDrawListener(providerLogo, (logoWidth, logoHeight) -> {
                    String channelLogoUrlForSize = panel.getChannelLogoUrlForSize(logoWidth, logoHeight);
                    // FIT_CENTER keeps the whole logo visible inside the measured box, and the
                    // centred title text is what stands in while no logo image is shown.
                    providerLogo.setLogoScaleType(ImageView.ScaleType.FIT_CENTER);
                    providerLogo.setPlaceHolderText(panel.getTitle());
                    providerLogo.setPlaceHolderGravity(Gravity.CENTER);
                    providerLogo.setArtworkUrl(channelLogoUrlForSize);
                });
            }
        });
    }

    @Override
    protected void doUnbind() {
        // Cancelling here stops a slow load from landing on a holder that has since been reused
        // for another panel.
        GoImageLoader.cancelRequest(banner.getContext(), banner);
        providerLogo.prepareForReuse();
    }
}
