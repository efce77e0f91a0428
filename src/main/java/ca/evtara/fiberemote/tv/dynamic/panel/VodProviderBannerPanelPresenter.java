/*
 * Presents a VOD provider banner row. At bind time the item's panel is only stored on the view
 * holder, and artwork loading waits until the view is attached to the window. On attach, the
 * banner waits for its first pre-draw pass to learn its measured size, then requests banner
 * artwork at that size. If the panel gives no banner URL, the banner is cleared and the provider
 * logo is loaded at its own measured size instead. Detaching resets the logo view for reuse.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel;
import ca.evtara.fiberemote.tv.BasePresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class VodProviderBannerPanelPresenter extends BasePresenter
{
    public VodProviderBannerPanelPresenter(SCRATCHSubscriptionManager subscriptionManager, UITreeQueue uiTreeQueue)
    {
        super(subscriptionManager, uiTreeQueue);
    }

    /**
     * Only stores the panel; nothing is drawn here. The attach step reads this stored panel, so it
     * depends on bind having run first. The cast expects only VodProviderBannerRow items to be
     * routed to this presenter.
     */
    @Override
    protected void bindViewHolder(final Presenter.ViewHolder viewHolder, Object item, SCRATCHSubscriptionManager itemSubscriptionManager)
    {
        final VodProviderBannerPanel vodProviderBannerPanel = ((VodProviderBannerRow) item).getPanel();
        ((ViewHolder) viewHolder).setVodProviderBannerPanel(vodProviderBannerPanel);
    }

    @Override
    protected void onViewAttachedToWindow(Presenter.ViewHolder viewHolder, SCRATCHSubscriptionManager subscriptionManager)
    {
        ((ViewHolder) viewHolder).bind(subscriptionManager);
    }

    /**
     * Only the logo view is reset. The banner image stays until the next attach replaces or clears
     * it.
     */
    @Override
    protected void onViewDetachedToWindow(Presenter.ViewHolder viewHolder)
    {
        ((ViewHolder) viewHolder).unbind();
    }

    @Override
    @NonNull
    public ViewHolder doCreateViewHolder(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching to the parent, because the list adds the holder's view
        // itself.
        View view = inflater.inflate(R.layout.view_holder_vod_provider_banner_panel, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends Presenter.ViewHolder
    {
        @BindView(R.id.banner)
        ImageView banner;

        @BindView(R.id.provider_logo)
        ArtworkView providerLogo;

        private VodProviderBannerPanel vodProviderBannerPanel;

        public ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
            // The banner is made focusable, in touch mode as well, so it can take focus.
            banner.setFocusable(true);
            banner.setFocusableInTouchMode(true);
        }

        /**
         * Must run after setVodProviderBannerPanel, since the listener reads the stored panel once
         * it fires.
         */
        public void bind(SCRATCHSubscriptionManager subscriptionManager)
        {
            // The listener fires on the banner's first pre-draw, when its width and height are
            // known, so the artwork URL can be asked for at the real size.
            ViewTreeObserverUtils.addFirstPreDrawListener(banner, (width, height) -> {
                // Accessibility is bound with the attach-time subscription manager, so it follows
                // that manager's lifetime.
                AccessibleBinder.bindAccessible(vodProviderBannerPanel, banner, subscriptionManager);

                String bannerArtworkUrl = vodProviderBannerPanel.getBannerArtworkUrl(width, height);
                // A null, empty or blank URL takes the logo path instead of loading the banner.
                if (SCRATCHStringUtils.isNotBlank(bannerArtworkUrl))
                {
                    GoImageLoader.newInstance(bannerArtworkUrl, banner, banner.getContext()).startLoading();
                }
                else
                {
                    // Clearing removes any image left over from a panel this recycled holder
                    // showed before.
                    banner.setImageDrawable(null);
                    // The logo waits for its own pre-draw, because its size differs from the
                    // banner's.
                    ViewTreeObserverUtils.addFirstPreDrawListener(providerLogo, (artworkWidth, artworkHeight) -> {
                        final String channelLogoArtworkUrl = vodProviderBannerPanel.getChannelLogoUrlForSize(artworkWidth, artworkHeight);
                        providerLogo.setLogoScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The panel title is set as placeholder text, centred, to show in the logo
                        // view as the fallback.
                        providerLogo.setPlaceHolderText(vodProviderBannerPanel.getTitle());
                        providerLogo.setPlaceHolderGravity(Gravity.CENTER);
                        providerLogo.setArtworkUrl(channelLogoArtworkUrl);
                    });
                }
            });
        }

        public void unbind()
        {
            providerLogo.prepareForReuse();
        }

        public void setVodProviderBannerPanel(VodProviderBannerPanel vodProviderBannerPanel)
        {
            this.vodProviderBannerPanel = vodProviderBannerPanel;
        }
    }
}
