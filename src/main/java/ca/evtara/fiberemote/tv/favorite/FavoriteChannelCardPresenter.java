/*
 * Shows one favorite-channel setting as a focusable card: channel number, a logo loaded from a
 * URL, a fallback text label, a marker, and a background tinted by subscription state. Binding
 * happens in two steps. bindViewHolder only stores the FavoriteSettingsCell on the holder, and the
 * views are filled in onViewAttachedToWindow, where a subscription manager for the attached view
 * is passed in. setFavoriteSettingsCell must therefore run before bind, or bind fails on a null
 * cell.
 */
package ca.evtara.fiberemote.tv.favorite;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.leanback.widget.Presenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell;
import ca.evtara.fiberemote.tv.BasePresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FavoriteChannelCardPresenter extends BasePresenter {

    FavoriteChannelCardPresenter(SCRATCHSubscriptionManager subscriptionManager, UITreeQueue uiTreeQueue) {
        super(subscriptionManager, uiTreeQueue);
    }

    @SuppressLint("NewApi")
    @Override
    @NonNull
    public ViewHolder doCreateViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        final View view = layoutInflater.inflate(R.layout.view_tv_favorite, parent, false);
        // Focusable so the card itself can take D-pad focus, not only its children.
        view.setFocusable(true);

        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(Presenter.ViewHolder viewHolder, Object item, SCRATCHSubscriptionManager packageSubscriptionManager) {
        // The item must be a FavoriteSettingsCell; anything else throws ClassCastException here.
        FavoriteSettingsCell favoriteSettingsCell = (FavoriteSettingsCell) item;
        final ViewHolder favoriteViewHolder = (ViewHolder) viewHolder;
        favoriteViewHolder.setFavoriteSettingsCell(favoriteSettingsCell);
    }

    @Override
    protected void onViewAttachedToWindow(Presenter.ViewHolder viewHolder, SCRATCHSubscriptionManager viewSubscriptionManager) {
        ((ViewHolder) viewHolder).bind(viewSubscriptionManager);
    }

    static class ViewHolder extends Presenter.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.placeholder_text)
        TextView placeholder;
        @BindView(R.id.main_image)
        ImageView mainImage;
        @BindView(R.id.cell_marker)
        ImageView cellMarker;

        /**
         * Written by bindViewHolder and read by bind; null until the first bindViewHolder call.
         */
        private FavoriteSettingsCell favoriteSettingsCell;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void bind(SCRATCHSubscriptionManager childSubscriptionManager) {
            title.setText(favoriteSettingsCell.getChannelDisplayNumber());
            // Logo info is requested at the card image's pixel size, taken from dimension
            // resources, so the artwork asked for matches the slot it fills.
            LogoInfo channelLogoInfo = favoriteSettingsCell.getLogoInfo(this.view.getResources().getDimensionPixelSize(R.dimen.favorite_channel_card_image_width),
                    this.view.getResources().getDimensionPixelSize(R.dimen.favorite_channel_card_image_height));
            placeholder.setText(channelLogoInfo.getPlaceholderText());
            // Hidden before loading starts, so a card recycled from a failed load does not keep
            // showing fallback text over a new logo. Only onError makes it visible again.
            placeholder.setVisibility(View.GONE);
            GoImageLoader.newInstance(channelLogoInfo.getArtworkUrl(), mainImage, view.getContext()).startLoading(new GoImageLoader.ImageLoadingCallBack() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    placeholder.setVisibility(View.VISIBLE);
                }
            });

            MetaViewBinderImageViewKt.bindCellMarker(MetaViewBinder.INSTANCE, cellMarker, favoriteSettingsCell.marker(), childSubscriptionManager);
            ViewCompat.setAccessibilityDelegate(this.view, AccessibilityDelegates.favoriteSettingsCell(this.view, favoriteSettingsCell, childSubscriptionManager));

            int colorRes;
            // Subscribed and unsubscribed channels get different background colours, resolved with
            // ContextCompat against the view's context.
            if (favoriteSettingsCell.isSubscribed()) {
                colorRes = R.color.content_item_favorite_channel_background_subscribed;
            } else {
                colorRes = R.color.content_item_favorite_channel_background_unsubscribed;
            }
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        }

        private void setFavoriteSettingsCell(FavoriteSettingsCell favoriteSettingsCell) {
            this.favoriteSettingsCell = favoriteSettingsCell;
        }
    }
}
