/*
 * Builds a leanback details screen from the card decorator that the hosting CardTvActivity
 * publishes. Each decorator is passed to bindDecorator, which installs a fresh rows adapter. The
 * adapter's first row is the details overview row, and the rows after it come from the decorator's
 * sub sections. Every subscription made for one decorator goes into a child subscription manager,
 * so a newer decorator or the destruction of the view cancels all of the older one's work. The
 * fragment is also its own artwork size provider, using the leanback logo maximum dimensions. The
 * nested presenters give each bound view holder its own subscription manager, stored as a facet,
 * so rebinding or unbinding one holder cancels only that holder's subscriptions.
 */
package ca.evtara.fiberemote.tv.card;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.Presenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactory;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactoryImpl;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.virginmobile.tv.android.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

/**
 * Legacy card screen: the details row of the card decorator published by the card activity
 * (artwork, title, subtitle and summary, and the card buttons), followed by the card's sub
 * sections. The channel logo shows as the title badge.
 */
public class CardTvFragment extends DetailsSupportFragment implements CardArtworkDimensionProvider
{
    /**
     * timerFactory is handed to the rows presenter selector each time a decorator is bound, so it
     * must be set before the first decorator arrives.
     */
    SCRATCHTimerFactory timerFactory;
    SCRATCHOperationQueue operationQueue;

    /**
     * Bound by ButterKnife in onViewCreated and released in onDestroyView, so these views are only
     * valid between those calls. bindDecorator runs inside that window.
     */
    @BindView(R.id.title_badge)
    ImageView badgeImageView;
    @BindView(R.id.details_background_view)
    FrameLayout backgroundView;

    /**
     * A single UI tree queue is shared by the rows presenter selector and every panel row factory,
     * and it lives as long as the fragment rather than one view.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();
    /**
     * Null outside the view lifecycle. onDestroyView checks it, so a destroy without an earlier
     * bind does nothing.
     */
    @Nullable
    private Unbinder unbinder;
    /**
     * Replaced by a new manager on each onViewCreated. It starts as an empty manager so that the
     * first cancel has an object to act on.
     */
    private SCRATCHSubscriptionManager viewSubscriptionManager = new SCRATCHSubscriptionManager();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection builds the activity TV component from the application component, then the
        // fragment TV component from that.
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the decorator subscription below, because bindDecorator reads
        // badgeImageView and backgroundView.
        unbinder = ButterKnife.bind(this, view);
        // Cancelling the manager of a previous view first keeps its pending callbacks from writing
        // into this view when the view is recreated.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // The decorator subscription below hands every emission a child of this manager.
        // Cancelling this manager ends the work of all decorators at once.
        viewSubscriptionManager = subscriptionManager;

        ((CardTvActivity) requireActivity()).tvCardDecorator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, this::bindDecorator);
    }

    @Override
    public void onDestroyView()
    {
        // Subscriptions are cancelled before unbinding, so no queued UI-thread callback touches
        // the views after ButterKnife releases them.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public int fullWidth()
    {
        // The artwork is requested at the leanback details logo maximum width. The same size is
        // given to the Glide target that receives it.
        return getResources().getDimensionPixelSize(R.dimen.lb_details_v2_logo_max_width);
    }

    @Override
    public int fullHeight()
    {
        return getResources().getDimensionPixelSize(R.dimen.lb_details_v2_logo_max_height);
    }

    private void bindDecorator(TvCardDecorator decorator, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Attaching the decorator ties it to this child manager. Cancelling the manager, on a
        // newer decorator or on view destruction, also cancels the attachment.
        subscriptionManager.add(decorator.attach());
        // The same layout hint picks the image presenter and configures the row presenter, so the
        // two always agree on the layout.
        TvCardDecorator.LayoutHint layoutHint = decorator.getLayoutHint();

        // The selector receives this fragment as its size provider and the decorator's status
        // label for the image presenters, all sharing this bind's manager.
        CardImagePresenterSelector imagePresenterSelector = new CardImagePresenterSelector(this, decorator.statusLabel(), subscriptionManager, getResources());
        CardRowPresenter rowPresenter = new CardRowPresenter(new DecoratorDescriptionPresenter(decorator, subscriptionManager), imagePresenterSelector.getPresenter(layoutHint), layoutHint);
        // A new rows adapter replaces the previous one on every bind, so no row from an older
        // decorator survives.
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new CardTvPresenterSelector(rowPresenter, subscriptionManager, getResources(), timerFactory,
                ImageFlowBinderFactory.newImageFlowBinder(this), uiTreeQueue));
        setAdapter(rowsAdapter);

        // The details row carries the decorator as its item. The description presenter reads its
        // texts from the decorator it was built with, not from this item.
        DetailsOverviewRow detailsRow = new DetailsOverviewRow(decorator);
        // The focus manager watches the same buttons observable that fills the adapter below, and
        // is attached through this bind's manager.
        CardTvFocusManager focusManager = new CardTvFocusManager(decorator.buttonsEx());
        subscriptionManager.add(focusManager.attach());
        ArrayObjectAdapter buttonsAdapter = new ArrayObjectAdapter(new CardButtonPresenter(focusManager, subscriptionManager));
        detailsRow.setActionsAdapter(buttonsAdapter);
        // Added first, so it sits at index 0. bindSubSections depends on this: it keeps only index
        // 0 when it replaces the rows after it.
        rowsAdapter.add(detailsRow);

        // Each emission replaces the whole list of buttons. With no diff callback, every emission
        // rebinds all the buttons.
        decorator.buttonsEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, buttons -> buttonsAdapter.setItems(buttons, null));

        // Artwork is requested at fullWidth by fullHeight, and the Glide target is built with the
        // same two values.
        decorator.artworkInfo(fullWidth(), fullHeight(), true)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, artworkInfo -> GoImageLoader.newInstance(artworkInfo.getArtworkUrl(), new CustomTarget<Drawable>(fullWidth(), fullHeight())
                {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                    {
                        // A successful load sets the drawable as the details row image.
                        detailsRow.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                        // When Glide clears the target, the row shows the placeholder instead.
                        // That drawable may be null, which leaves the row without an image.
                        detailsRow.setImageDrawable(placeholder);
                    }
                }, requireContext()).startLoading());

        // Read from the badge's own resources. The channel logo is requested as a square of this
        // width and loaded straight into the title badge.
        int badgeWidth = badgeImageView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_logo_max_width);
        decorator.channelLogoInfo(badgeWidth, badgeWidth)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, logoInfo -> GoImageLoader.newInstance(logoInfo.getArtworkUrl(), badgeImageView, requireContext()).startLoading());

        // Both run after the details row is in the adapter, because the sub-section handler keeps
        // index 0 and replaces everything after it.
        bindBackground(decorator, subscriptionManager);
        bindSubSections(decorator, rowsAdapter, subscriptionManager);
    }

    /**
     * The iconic artwork of the card fills the background, sized to the background view.
     */
    private void bindBackground(TvCardDecorator decorator, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Clearing first removes the image added by the previous decorator, so each bind leaves
        // exactly one background image.
        backgroundView.removeAllViews();
        ImageView backgroundImage = new ImageView(backgroundView.getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.addView(backgroundImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The requested size is the full display in pixels, not the background view's measured
        // size. For example, a 1920 by 1080 display requests 1920 by 1080 artwork.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        decorator.iconicArtworkInfo(width, height)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, artworkInfo -> GoImageLoader.newInstance(artworkInfo.getArtworkUrl(), backgroundImage, requireContext()).startLoading());
    }

    /**
     * The sub sections follow the details row; a loading row stands in for them until they are
     * known.
     */
    private void bindSubSections(TvCardDecorator decorator, ArrayObjectAdapter rowsAdapter, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Panel rows use this bind's manager and the fragment's UI tree queue, so they end along
        // with the decorator.
        PanelListRowFactory panelListRowFactory = new PanelListRowFactoryImpl(subscriptionManager, ImageFlowBinderFactory.newImageFlowBinder(this), uiTreeQueue);
        decorator.subSections()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, subSections -> {
                    // Removes every row after the details row. With the details row plus three
                    // panels, size is 4 and rows 1 to 3 go. With only the details row, the count
                    // is 0 and nothing is removed.
                    rowsAdapter.removeItems(1, rowsAdapter.size() - 1);
                    // A pending state shows one loading row. A failed state leaves only the
                    // details row, since the later rows were already cleared above.
                    if (subSections.isPending())
                    {
                        rowsAdapter.add(new LoadingRowPanel());
                    }
                    else if (subSections.isSuccess())
                    {
                        for (Panel panel : subSections.getNonNullData())
                        {
                            // The factory's result is added only when it is a PanelListRow, so
                            // panels that produce any other kind of row are left out.
                            Object row = panelListRowFactory.createFromPanel(panel);
                            if (row instanceof PanelListRow)
                            {
                                rowsAdapter.add(row);
                            }
                        }
                    }
                });
    }

    /**
     * Cancels what the view holder's last bind subscribed and gives this bind a new manager, which
     * the card's manager cancels too.
     */
    private static SCRATCHSubscriptionManager newBindSubscriptionManager(Presenter.ViewHolder viewHolder, SCRATCHSubscriptionManager cardSubscriptionManager)
    {
        // Cancelling first matters because leanback reuses view holders. Without it, a recycled
        // holder would keep updating from the item it showed before.
        cancelBindSubscriptions(viewHolder);
        SCRATCHSubscriptionManager bindSubscriptionManager = new SCRATCHSubscriptionManager();
        // Chained to the card's manager, so cancelling the decorator bind also ends the
        // subscriptions of holders that were never unbound.
        cardSubscriptionManager.add(bindSubscriptionManager);
        // Stored as a facet keyed by the manager class, so cancelBindSubscriptions finds it later.
        // Storing it replaces any earlier facet under that key.
        viewHolder.setFacet(SCRATCHSubscriptionManager.class, bindSubscriptionManager);
        return bindSubscriptionManager;
    }

    private static void cancelBindSubscriptions(Presenter.ViewHolder viewHolder)
    {
        // Looks up the manager that newBindSubscriptionManager stored under the same key and
        // cancels it.
        SCRATCHCancelableUtil.safeCancel((SCRATCHSubscriptionManager) viewHolder.getFacet(SCRATCHSubscriptionManager.class));
    }

    /**
     * Title, subtitle and summary of the card.
     */
    private static class DecoratorDescriptionPresenter extends AbstractDetailsDescriptionPresenter
    {
        private final TvCardDecorator decorator;
        private final SCRATCHSubscriptionManager subscriptionManager;

        DecoratorDescriptionPresenter(TvCardDecorator decorator, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.decorator = decorator;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        protected void onBindDescription(ViewHolder viewHolder, Object item)
        {
            // The three texts are combined into one triple, so title, subtitle and body update
            // together in a single UI-thread callback.
            SCRATCHSubscriptionManager bindSubscriptionManager = newBindSubscriptionManager(viewHolder, subscriptionManager);
            new SCRATCHObservableCombineTriple<>(decorator.title(), decorator.subtitle(), decorator.summary())
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(bindSubscriptionManager, texts -> {
                        viewHolder.getTitle().setText(texts.first());
                        viewHolder.getSubtitle().setText(texts.second());
                        viewHolder.getBody().setText(texts.third());
                    });
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder)
        {
            // Cancelled before the super call, so the texts stop updating before the holder goes
            // back for reuse.
            cancelBindSubscriptions(viewHolder);
            super.onUnbindViewHolder(viewHolder);
        }
    }

    /**
     * One button per card button. The first enabled button takes the focus.
     */
    private static class CardButtonPresenter extends Presenter
    {
        private final CardTvFocusManager focusManager;
        private final SCRATCHSubscriptionManager subscriptionManager;

        CardButtonPresenter(CardTvFocusManager focusManager, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.focusManager = focusManager;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent)
        {
            // Buttons are created in code and made focusable so the D-pad can reach them inside
            // the actions row.
            Button button = new Button(parent.getContext());
            button.setFocusable(true);
            return new ViewHolder(button);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item)
        {
            Button button = (Button) viewHolder.view;
            CardButtonEx cardButton = (CardButtonEx) item;
            // Each bind gets its own manager, so a recycled button stops following the card button
            // it showed before.
            SCRATCHSubscriptionManager bindSubscriptionManager = newBindSubscriptionManager(viewHolder, subscriptionManager);
            // The meta binder keeps the button in step with the card button through this bind's
            // manager.
            MetaViewBinderButtonKt.bindMetaButtonEx(MetaViewBinder.INSTANCE, button, cardButton, bindSubscriptionManager, View.GONE);
            // Each emission from the focus manager for this card button requests focus on the
            // button, on the UI thread.
            focusManager.canForceFocus(cardButton)
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(bindSubscriptionManager, canForceFocus -> button.requestFocus());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder)
        {
            // Clearing the listener ensures a reused button carries no click handler from its
            // previous bind.
            cancelBindSubscriptions(viewHolder);
            ((Button) viewHolder.view).setOnClickListener(null);
        }
    }
}
