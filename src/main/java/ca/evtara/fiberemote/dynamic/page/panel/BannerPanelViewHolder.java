/*
 * Shows a banner image across the full display width. On each bind it sizes the root to the
 * display width and to a height derived from an aspect ratio. It then asks the panel for an
 * artwork URL of exactly that size and loads it into the image view with a placeholder. doUnbind
 * cancels any pending load for that image view.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.BannerPanel;
import ca.evtara.fiberemote.util.FibeLayoutUtil;
import ca.evtara.fiberemote.util.OrientationType;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class BannerPanelViewHolder extends PanelViewHolder<BannerPanel> {

    @BindView(R.id.view_holder_banner_panel)
    FrameLayout root;
    @BindView(R.id.banner)
    ImageView banner;

    public static BannerPanelViewHolder newInstance(ViewGroup viewGroup) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_banner_panel, viewGroup, false);
        return new BannerPanelViewHolder(rootView);
    }

    public BannerPanelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void doBind(BannerPanel bannerPanel, SCRATCHSubscriptionManager bindSubscriptionManager, NavigationService navigationService) {
        // The layout params are changed in place and set back on root below so the new size takes
        // effect.
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = root.getContext().getResources().getDisplayMetrics().widthPixels;
        
        // Tablets pick a ratio by orientation, 4x1 in landscape and 3x1 in portrait; every other
        // device uses the preferred item ratio.
        ArtworkRatio configuredRatio = ArtworkRatio.getPreferredItemRatio();
        boolean isTablet = FibeLayoutUtil.isTablet(root.getContext());
        ArtworkRatio bannerRatio = isTablet
                ? (FibeLayoutUtil.getOrientation(root.getContext()).equals(OrientationType.LANDSCAPE) ? ArtworkRatio.RATIO_4x1 : ArtworkRatio.RATIO_3x1)
                : configuredRatio;
        layoutParams.height = bannerRatio.calculateHeight(layoutParams.width);

        root.setLayoutParams(layoutParams);

        // The URL is requested for the size just set, so the artwork matches the banner box.
        String artworkUrl = bannerPanel.getBannerArtworkUrl(root.getLayoutParams().width, root.getLayoutParams().height);

        GoImageLoader.newInstance(artworkUrl, banner, banner.getContext())
                .setPlaceholder(R.drawable.ic_placeholder_vod_provider_banner)
                .startLoading();
    }

    @Override
    protected void doUnbind() {
        // Cancels the load started in doBind so a recycled holder does not receive a late image
        // from its previous panel.
        GoImageLoader.cancelRequest(banner.getContext(), banner);
    }
}
