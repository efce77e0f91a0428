/*
 * Shows one channel row on the favorites settings screen: number, logo or call sign, favorite
 * marker and a background tinted by subscription. Binding a cell (or reloading it) cancels earlier
 * subscriptions and subscribes again to the cell's marker and accessible description, and results
 * arrive on the UI thread. The latest favorite state and description are kept in fields that the
 * accessibility node reads, so the row reports itself as a checkable box. Views are bound after
 * inflation, and that must happen before a cell is set.
 */
package ca.evtara.fiberemote.favorite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.bumptech.glide.load.DecodeFormat;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FavoriteChannelView extends FrameLayout
{
    @BindView(R.id.favorite_channel_number)
    TextView channelNumberView;
    @BindView(R.id.favorite_channel_logo)
    ImageView channelLogoView;
    @BindView(R.id.favorite_channel_callsign)
    TextView channelCallsignView;
    @BindView(R.id.cell_marker)
    ImageView markerImageView;
    @BindView(R.id.artwork_layout)
    LinearLayout artworkLayout;

    /**
     * Logo size in pixels, shared by all instances. The first init fills it from resources, and -1
     * means it has not been read yet.
     */
    private static int artworkWidth = -1;
    private static int artworkHeight = -1;

    private FavoriteSettingsCell favoriteSettingsCell;

    /**
     * Holds the subscriptions for the current cell. It is cancelled and replaced on every load and
     * on detach.
     */
    private SCRATCHSubscriptionManager scratchSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Last favorite state seen from the marker stream, read when the accessibility node is built.
     */
    private final AtomicBoolean isFavorite = new AtomicBoolean();
    /**
     * Last accessible description from the cell. It stays empty until the stream emits.
     */
    private final AtomicReference<String> contentDescription = new AtomicReference<>("");

    public FavoriteChannelView(final Context context)
    {
        super(context);

        init();
    }

    public FavoriteChannelView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FavoriteChannelView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setFavoriteChannelSettingCell(final FavoriteSettingsCell favoriteSettingsCell)
    {
        this.favoriteSettingsCell = favoriteSettingsCell;

        // A newly bound cell also loads its artwork. reloadViewData skips the artwork and
        // refreshes only the rest.
        loadViewData(true);
    }

    private void init()
    {
        // Only the first instance pays for the resource lookups. Later ones reuse the cached size.
        if (artworkWidth == -1)
        {
            artworkWidth = getContext().getResources().getDimensionPixelSize(R.dimen.settings_favorites_logo_width);
            artworkHeight = getContext().getResources().getDimensionPixelSize(R.dimen.settings_favorites_logo_height);
        }
    }

    public void reloadViewData()
    {
        // Requires a cell to have been set already, because loadViewData reads
        // favoriteSettingsCell without a null check.
        loadViewData(false);
        postInvalidate();
    }

    // Exposes this FrameLayout to accessibility services as a CheckBox
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setContentDescription(contentDescription.get());
        info.setCheckable(true);
        info.setChecked(isFavorite.get());
        info.setClassName(CheckBox.class.getName());
        // The default click action is removed and added again below with a hint that says whether
        // clicking will add or remove the favorite.
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);

        final String checkBoxHint;
        if (isFavorite.get())
        {
            checkBoxHint = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_REMOVE_FROM_FAVORITES_BUTTON.get();
        }
        else
        {
            checkBoxHint = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_ADD_TO_FAVORITES_BUTTON.get();
        }

        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, checkBoxHint));
    }

    private void loadViewData(final boolean loadArtwork)
    {
        // Dropping the old subscriptions first keeps a recycled row from being updated by the cell
        // it showed before.
        scratchSubscriptionManager.cancel();
        scratchSubscriptionManager = new SCRATCHSubscriptionManager();

        favoriteSettingsCell.marker()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(scratchSubscriptionManager, marker -> {
                    markerImageView.setVisibility(VISIBLE);
                    markerImageView.setImageResource(CoreResourceMapper.getResourceForIconMarker(marker));
                    // Any marker other than FAVORITE counts as not favorite.
                    isFavorite.set(marker == Marker.FAVORITE);
                    // Asks accessibility services to read the node again so the checked state and
                    // hint follow the marker.
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                });

        if (loadArtwork)
        {
            final String artworkUrl = favoriteSettingsCell.getLogoInfo(artworkWidth, artworkHeight).getArtworkUrl();

            // A null or empty URL falls back to showing the call sign text in place of the logo.
            if (artworkUrl != null && artworkUrl.length() > 0)
            {
                channelLogoView.setVisibility(VISIBLE);
                channelCallsignView.setVisibility(GONE);

                GoImageLoader.newInstance(artworkUrl, channelLogoView, getContext())
                        .setConfig(DecodeFormat.PREFER_ARGB_8888)
                        .dontAnimate()
                        .startLoading();
            }
            else
            {
                channelLogoView.setVisibility(GONE);
                channelCallsignView.setVisibility(VISIBLE);
            }
        }

        favoriteSettingsCell.accessibleDescription()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(scratchSubscriptionManager, contentDescription::set);

        channelCallsignView.setText(favoriteSettingsCell.getCallSign());
        channelNumberView.setText(favoriteSettingsCell.getChannelDisplayNumber());

        // Subscribed and unsubscribed channels get different background colors behind the logo
        // area.
        final int backgroundColor = favoriteSettingsCell.isSubscribed() ?
                R.color.content_item_favorite_channel_background_subscribed :
                R.color.content_item_favorite_channel_background_unsubscribed;

        artworkLayout.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The manager is replaced as well as cancelled, so a later reload can subscribe again on
        // this same view.
        scratchSubscriptionManager.cancel();
        scratchSubscriptionManager = new SCRATCHSubscriptionManager();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Fills the annotated view fields. The inflated children are not reachable through those
        // fields until this runs.
        ButterKnife.bind(this);
    }

    public FavoriteSettingsCell getFavoriteChannelSettingCell()
    {
        return favoriteSettingsCell;
    }
}
