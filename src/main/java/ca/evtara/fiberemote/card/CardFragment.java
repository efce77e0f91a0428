/*
 * Shows one card as a fragment, with a collapsible header, action buttons and tabbed section
 * pages. onCreate builds the card from the route in the arguments and wraps it in a mobile
 * decorator. onViewCreated subscribes each header view to one of the decorator's observables,
 * delivered on the UI thread, and ties those subscriptions to the view's subscription manager. App
 * bar scrolling cross-fades the full header and the squashed bar and hands the marquee between
 * their titles. Each new section state swaps the pager adapter, while the card is attached at the
 * end of onViewCreated and detached in onDestroyView.
 */
package ca.evtara.fiberemote.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.dynamic.page.PagePagerAdapter;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.util.FragmentAnimationUtil;
import ca.evtara.fiberemote.view.CardButtonView;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderCardButtonViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderProgressBarKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardFragment extends BaseSupportV4Fragment implements Card.CardView
{
    /**
     * Argument keys: onCreate reads the route without a null check, so the arguments must exist,
     * while onViewCreated reads the flag null-safely and defaults it to false.
     */
    private static final String ARG_CARD_ROUTE = "ARG_CARD_ROUTE";
    private static final String ARG_CAN_GO_BACK = "ARG_CAN_GO_BACK"; // back button
    /**
     * Serial queue over the synchronous queue, handed to AttachAsyncTask together with the
     * decorator in onViewCreated.
     */
    private final SCRATCHSerialQueue asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Child 0 is the loading view and child 1 is the pager, switched by showLoading and
     * showViewPager.
     */
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.background_artwork_container)
    View backgroundArtworkContainer;

    @BindView(R.id.background_artwork_artwork)
    ImageView backgroundArtworkArtwork;

    @BindView(R.id.background_artwork_background)
    ImageView backgroundArtworkBackground;

    @BindView(R.id.background_artwork_text_placeholder)
    TextView backgroundArtworkTextPlaceholder;

    @BindView(R.id.controls_container)
    View controlsContainer;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.thumbnail_artwork_container)
    CardView thumbnailArtworkContainer;

    @BindView(R.id.thumbnail_artwork_artwork)
    ImageView thumbnailArtworkArtwork;

    @BindView(R.id.thumbnail_artwork_background)
    ImageView thumbnailArtworkBackground;

    @BindView(R.id.thumbnail_artwork_text_placeholder)
    TextView thumbnailArtworkTextPlaceholder;

    @BindView(R.id.icon_for_definition)
    ImageView providerDefinitionIcon;

    @BindView(R.id.provider_info_container)
    FrameLayout providerInfoContainer;

    @BindView(R.id.provider_artwork)
    ImageView providerArtwork;

    @BindView(R.id.provider_background)
    ImageView providerBackground;

    @BindView(R.id.provider_text)
    TextView providerText;

    @BindView(R.id.back)
    View backButton;

    @BindView(R.id.close)
    View closeButton;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.channel_number)
    TextView channelNumber;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;

    /**
     * Its alpha follows the squash ratio, and a click on it expands the app bar again.
     */
    @BindView(R.id.squashed_container)
    ViewGroup squashedContainer;

    @BindView(R.id.squashed_title)
    TextView squashedTitle;

    @BindView(R.id.squashed_subtitle)
    TextView squashedSubtitle;

    @BindView(R.id.status_label)
    TextView statusLabel;

    @BindView(R.id.play_on_button)
    ImageButton playOnButton;

    /**
     * Both injected fields are read in onCreate, so injection has to run first.
     */
    @Inject
    MobileCardDecoratorFactory mobileCardDecoratorFactory;

    @Inject
    CardService cardService;

    /**
     * Starts as an empty list in onCreate and is replaced on every settled section state.
     */
    private List<Page> pages;
    private Card card;
    private MobileCardDecorator cardDecorator;
    private PagePagerAdapter pagerAdapter;

    /**
     * Main-looper handler for delayed marquee activations; all its callbacks are dropped on each
     * offset change and in onDestroyView.
     */
    private final Handler marqueeLabelsActivationHandler = new Handler(Looper.getMainLooper());

    /**
     * Packs the route and back flag into the argument bundle; the fragment it creates and returns
     * is a CardFragment2.
     */
    public static Fragment newInstance(final String cardRoute, final boolean canGoBack)
    {
        final Bundle args = new Bundle();
        args.putString(ARG_CARD_ROUTE, cardRoute);
        args.putBoolean(ARG_CAN_GO_BACK, canGoBack);

        final CardFragment2 fragment = new CardFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        // Fills the @Inject fields that onCreate needs.
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        final String cardRoute = getArguments().getString(ARG_CARD_ROUTE);
        card = cardService.createCard(cardRoute);
        // Every view binding in onViewCreated reads from this decorator rather than from the card
        // directly.
        cardDecorator = mobileCardDecoratorFactory.createLegacy(card);

        // An empty page list gives the pager a valid adapter before any sections arrive; child
        // fragment manager makes page fragments children of this one.
        pages = Collections.emptyList();

        pagerAdapter = new PagePagerAdapter(getChildFragmentManager(), pages);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        viewPager.setAdapter(pagerAdapter);

        // The loading child stays shown until the first non-pending section state.
        showLoading();

        // The logo is requested at the container's declared layout size, without waiting for
        // measurement.
        final int barLogoWidth = providerInfoContainer.getLayoutParams().width;
        final int barLogoHeight = providerInfoContainer.getLayoutParams().height;
        cardDecorator.channelLogoImageFlow(barLogoWidth, barLogoHeight)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (visibilityDecorator, childSubscriptionManager) -> {
                    // Visibility is applied on every emission, but the image is only bound when
                    // data is present.
                    providerInfoContainer.setVisibility(CoreResourceMapper.getVisibility(visibilityDecorator.visibility()));

                    ImageFlow imageFlow = visibilityDecorator.data();
                    if (imageFlow != null)
                    {
                        MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, providerArtwork, providerBackground, providerText, ArtworkRatio.RATIO_2x1, imageFlow, null, childSubscriptionManager);
                    }
                });

        // Waits for the first pre-draw so the image is requested at the measured view size.
        ViewTreeObserverUtils.addFirstPreDrawListener(backgroundArtworkArtwork, (width, height) -> {
            cardDecorator.backgroundImageFlow(width, height).observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlow, childSubscriptionManager) -> {
                        // The background uses the preferred item ratio, unlike the fixed 2:1 logo.
                        MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, backgroundArtworkArtwork, backgroundArtworkBackground, backgroundArtworkTextPlaceholder, ArtworkRatio.getPreferredItemRatio(), imageFlow, null, childSubscriptionManager);
                    });
        });

        // Same first-pre-draw wait as the background, so the thumbnail is requested at its
        // measured size.
        ViewTreeObserverUtils.addFirstPreDrawListener(thumbnailArtworkArtwork, (width, height) -> {
            cardDecorator.thumbnailImageFlow(width, height).observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager, (visibilityDecorator, childSubscriptionManager) -> {
                        ImageFlow imageFlow = visibilityDecorator.data();
                        int visibility = CoreResourceMapper.getVisibility(visibilityDecorator.visibility());
                        thumbnailArtworkContainer.setVisibility(visibility);
                        // Logos get square corners, while other thumbnail types use the rounded
                        // content-item radius.
                        if (cardDecorator.thumbnailImageType() == MobileCardDecorator.ThumbnailImageType.LOGO)
                        {
                            thumbnailArtworkContainer.setRadius(0);
                        }
                        else
                        {
                            int radius = thumbnailArtworkContainer.getContext().getResources().getDimensionPixelSize(R.dimen.content_item_rounded_corner_radius);
                            thumbnailArtworkContainer.setRadius(radius);
                        }
                        // A hidden or empty thumbnail only updates visibility and radius, with no
                        // image binding.
                        if (imageFlow != null && visibility == View.VISIBLE)
                        {
                            MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, thumbnailArtworkArtwork, thumbnailArtworkBackground, thumbnailArtworkTextPlaceholder, ArtworkRatio.getPreferredItemRatio(), imageFlow, null, childSubscriptionManager);

                        }
                    });
        });

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {

            // Calculate a ratio that is relative to the squashed state.
            // At 0, the appbar is in its expanded state. At 1, it is completely squashed.
            // The collapsing toolbar layout height is used instead of the appbar layout height,
            // so that the squashed state is only reached once the collapsing toolbar layout is squashed.
            final int minHeight = ViewCompat.getMinimumHeight(collapsingToolbarLayout);
            // Example: collapsing height 600 px and minimum 150 px give 450 px available, so an
            // offset of -225 gives a ratio of 0.5.
            final int availableHeight = collapsingToolbarLayout.getHeight() - minHeight;
            final float squashedRatio = ((float) Math.abs(verticalOffset) / availableHeight);

            // The background fades only down to 30% opacity: a ratio of 0.5 gives 0.65, and a
            // ratio of 1 gives 0.3.
            backgroundArtworkContainer.setAlpha(1 - 0.7f * squashedRatio);
            squashedContainer.setAlpha(squashedRatio);

            // Controls fade three times faster: a ratio of 0.2 gives 0.4, and anything from 1/3 up
            // goes negative and is clamped to 0.
            final float controlsContainerFade = 1 - squashedRatio * 3;

            controlsContainer.setAlpha(Math.max(0, controlsContainerFade));
            thumbnailArtworkContainer.setAlpha(Math.max(0, controlsContainerFade));

            // Pending activations from earlier offsets are cleared, so during a scroll only the
            // latest offset's activations can fire.
            marqueeLabelsActivationHandler.removeCallbacksAndMessages(null);
            // Whichever group is more opaque gets the marquee: at ratio 0.2 (squashed 0.2,
            // controls 0.4) title and subtitle are activated, and at 0.25 both alphas equal 0.25,
            // so all three are deselected.
            setMarqueeLabelActivation(squashedTitle, squashedContainer.getAlpha() > controlsContainer.getAlpha());
            setMarqueeLabelActivation(title, squashedContainer.getAlpha() < controlsContainer.getAlpha());
            setMarqueeLabelActivation(subtitle, squashedContainer.getAlpha() < controlsContainer.getAlpha());
        });

        // Extending ViewPagerOnTabSelectedListener keeps the pager in step with tab selection
        // through the super calls.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
        {

            // Set when a tab is unselected, and read and cleared together on the next selection,
            // so switching tabs collapses the app bar, but a selection with no earlier unselect
            // does not.
            private final AtomicBoolean shouldExpandTabLayoutOnNextSelection = new AtomicBoolean(false);

            @Override
            public void onTabSelected(final TabLayout.Tab tab)
            {
                super.onTabSelected(tab);
                if (shouldExpandTabLayoutOnNextSelection.getAndSet(false))
                {
                    appBarLayout.setExpanded(false, true);
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab)
            {
                super.onTabUnselected(tab);
                shouldExpandTabLayoutOnNextSelection.set(true);
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab)
            {
                super.onTabReselected(tab);
                // Reselecting the current tab toggles between collapsed and expanded.
                appBarLayout.setExpanded(!isAppBarLayoutExpanded(), true);
            }

            // Expanded means the behavior's top-and-bottom offset is 0, and any other behavior
            // type counts as collapsed, so a reselect then expands.
            public boolean isAppBarLayoutExpanded()
            {
                final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                return behavior instanceof AppBarLayout.Behavior && (((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0);
            }
        });

        // A missing bundle or flag gives false, which hides the back button.
        final boolean canGoBack = getArguments() != null && getArguments().getBoolean(ARG_CAN_GO_BACK, false);
        backButton.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        backButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_BACK_BUTTON.get());
        closeButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_CARD_BUTTON.get());

        cardDecorator.squashedCardSubTitle().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, t -> ViewHelper.setTextOrGone(squashedSubtitle, t));

        // The squashed title uses plain setText, unlike the other text bindings, which go through
        // setTextOrGone.
        cardDecorator.squashedCardTitle().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, t -> squashedTitle.setText(t));

        cardDecorator.title().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, t -> ViewHelper.setTextOrGone(title, t));

        cardDecorator.subtitle().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, t -> ViewHelper.setTextOrGone(subtitle, t));

        cardDecorator.channelDisplayNumber().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, t -> ViewHelper.setTextOrGone(channelNumber, t));

        MetaViewBinderProgressBarKt.bindProgressInfo(MetaViewBinder.INSTANCE, progressBar, cardDecorator.progress(), subscriptionManager);

        // Each emission rebuilds the whole button row in onButtonsChange.
        cardDecorator.buttonsEx().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, this::onButtonsChange);

        // One consumer, built with the child fragment manager, handles every section state.
        cardDecorator.cardSections().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, getOnCardSectionsChange(getChildFragmentManager()));

        // Any emission binds the label with the status corner radius and then forces it visible.
        cardDecorator.statusLabel().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, statusLabel -> {
                    MetaViewBinderTextViewKt.bindCardStatusLabel(MetaViewBinder.INSTANCE, this.statusLabel, statusLabel, this.statusLabel.getContext().getResources().getDimensionPixelSize(R.dimen.status_label_corner_radius));
                    this.statusLabel.setVisibility(View.VISIBLE);
                });

        MetaViewBinderImageViewKt.bindMetaImage(MetaViewBinder.INSTANCE, providerDefinitionIcon, cardDecorator.sourceDefinitionIcon(), subscriptionManager);

        MetaViewBinderImageButtonKt.bindMetaButtonEx(MetaViewBinder.INSTANCE, playOnButton, cardDecorator.playOnButton(), subscriptionManager, View.GONE);

        // The started attach task is registered with the view's subscription manager, so its
        // lifetime follows the view's subscriptions.
        subscriptionManager.add(new AttachAsyncTask(cardDecorator, asyncTasksSerialQueue).start());

        // The card is attached only after every binding above is set up, and onDestroyView
        // detaches it.
        card.attachCardView(this);
    }

    /**
     * A pending state shows the loading view; any settled state resets the pages to empty and
     * fills them only on success, so a failed state shows an empty pager.
     */
    @NonNull
    private SCRATCHConsumer<SCRATCHStateData<List<Page>>> getOnCardSectionsChange(final FragmentManager fragmentManager)
    {
        return cardSectionsSCRATCHStateData -> {
            if (cardSectionsSCRATCHStateData.isPending())
            {
                showLoading();
            }
            else
            {
                pages = Collections.emptyList();
                if (cardSectionsSCRATCHStateData.isSuccess())
                {
                    pages = cardSectionsSCRATCHStateData.getData();
                }

                // The position is read before the new adapter is set, because setting an adapter
                // resets the pager's position.
                final int currentCardSectionIndex = viewPager.getCurrentItem();

                pagerAdapter = new PagePagerAdapter(fragmentManager, pages);
                viewPager.setAdapter(pagerAdapter);

                // The old tab is kept only if it still exists: index 2 stays with 3 new pages, but
                // with 2 pages it fails the check and is not restored.
                if (currentCardSectionIndex < pagerAdapter.getCount())
                {
                    viewPager.setCurrentItem(currentCardSectionIndex, false);
                }

                // Tabs are rebuilt from the new adapter's pages.
                tabLayout.setupWithViewPager(viewPager);

                showViewPager();
            }
        };
    }

    /**
     * Rebuilds the button row from scratch; with no activity it returns without touching views,
     * and an empty list hides the container.
     */
    private void onButtonsChange(final List<CardButtonEx> cardButtonExes, final SCRATCHSubscriptionManager childSubscriptionManager)
    {
        final FragmentActivity context = getActivity();
        if (context == null)
        {
            return;
        }
        buttonsContainer.removeAllViews();
        // Lets the button views draw outside the row's bounds.
        buttonsContainer.setClipChildren(false);
        buttonsContainer.setVisibility(cardButtonExes.isEmpty() ? View.GONE : View.VISIBLE);
        for (CardButtonEx cardButtonEx : cardButtonExes)
        {
            final CardButtonView button = new CardButtonView(context);
            MetaViewBinderCardButtonViewKt.bindCardButtonEx(MetaViewBinder.INSTANCE, button, cardButtonEx, childSubscriptionManager);
            final ViewGroup.MarginLayoutParams layoutParams;
            // Buttons that provide onboarding steps are wrapped in a frame with a fixed id, and
            // the frame's visibility follows the button's.
            if (cardButtonEx instanceof OnBoardingStepsProvider)
            {
                final OnBoardingStepsProvider onBoardingStepsProvider = (OnBoardingStepsProvider) cardButtonEx;
                final FrameLayout buttonContainer = new FrameLayout(context);
                layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.card_button_size), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(ViewHelper.dpToPixels(12));
                buttonContainer.setLayoutParams(layoutParams);
                buttonContainer.setId(R.id.card_watchlist_button);
                buttonContainer.addView(button);
                MetaViewBinderViewKt.bindIsVisible(MetaViewBinder.INSTANCE, buttonContainer, cardButtonEx, childSubscriptionManager);
                buttonsContainer.addView(buttonContainer);
                // Next steps pass only while the button is visible, and each is shown with its
                // provider.
                onBoardingStepsProvider.getNextOnBoardingStep()
                        .compose(SCRATCHTransformers.onlyWhen(cardButtonEx.isVisible()))
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(childSubscriptionManager,
                                optionalNextOnboardingStep -> showOnboardingStep(optionalNextOnboardingStep, onBoardingStepsProvider));
            }
            else
            {
                // Plain buttons take the same width and 12 dp end margin directly, with no
                // wrapper.
                layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.card_button_size), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(ViewHelper.dpToPixels(12));
                button.setLayoutParams(layoutParams);
                buttonsContainer.addView(button);
            }
        }
    }

    /**
     * Activation selects the label after 1600 ms, while deactivation deselects it at once.
     */
    private void setMarqueeLabelActivation(final TextView textView, final boolean activated)
    {
        if (activated)
        {
            this.marqueeLabelsActivationHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    textView.setSelected(true);
                }
            }, 1600);
        }
        else
        {
            textView.setSelected(false);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Detaches the card and drops pending marquee callbacks before the base class tears the
        // view down, so no callback touches the views afterwards.
        card.detachCardView(this);
        marqueeLabelsActivationHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @OnClick(R.id.close)
    public void closeAllCards()
    {
        getSectionLoader().closeOpenedCard();
    }

    @OnClick(R.id.back)
    void goBack()
    {
        getSectionLoader().goBack();
    }

    /**
     * Tapping the squashed bar expands the app bar with animation.
     */
    @OnClick(R.id.squashed_container)
    void expandAppBarLayout()
    {
        appBarLayout.setExpanded(true, true);
    }

    private void showViewPager()
    {
        viewAnimator.setDisplayedChild(1);
    }

    private void showLoading()
    {
        viewAnimator.setDisplayedChild(0);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // While the global flag is set, a zero-duration empty animation makes fragment transitions
        // instant; otherwise the default animation is used.
        if (FragmentAnimationUtil.disableFragmentAnimations)
        {
            final Animation animation = new Animation()
            {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
