/*
 * Shows the header of a recording card. It resolves the card from a route string, then fills in
 * the title, subtitle, accessibility and background artwork once the card arrives. onViewCreated
 * builds the card promise through CardService, casts it to T and subscribes FragmentCardConsumer
 * on the UI queue; subclasses read the same promise through getCard. cardService and the bound
 * views must be set before onViewCreated runs. Card callbacks for navigation, closing and
 * recording updates reach the SectionLoader only while the fragment is resumed.
 */
package ca.evtara.fiberemote.card;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.dynamic.factory.AndroidMetaViewFactory;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public abstract class AbstractShowCardRecordingFragment<T extends Card> extends BaseSupportV4Fragment implements BackableFragment, BaseRecordingCard.RecordingCardView
{
    @BindView(R.id.header_button_back) protected View backButton;
    @BindView(R.id.header_button_close) protected @Nullable View closeButton;
    @BindView(R.id.card_header_title) TextView showTitle;
    @BindView(R.id.card_header_subtitle) TextView subTitle;
    @BindView(R.id.card_image_background) ImageView imageBackground;
    @BindView(R.id.card_squashed_header) View header;
    @BindView(R.id.header_with_content) View headerWithContent;
    /**
     * Lower bound, in pixels, for the header's top padding when the system top inset is smaller.
     */
    @BindDimen(R.dimen.recording_card_header_minimum_padding) int headerMinimumPadding;

    @BindView(R.id.back_container) View backContainer;
    @BindView(R.id.close_container) @Nullable View closeContainer;


    /**
     * Must be set before onViewCreated, which calls it to build the card promise.
     */
    CardService cardService;

    /**
     * Null until onViewCreated; after that it holds the mapped promise that both the consumer and
     * getCard use.
     */
    private SCRATCHPromise<T> card;
    private boolean backEnabled;

    @Override
    protected void onViewCreated(@NonNull View view, final @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        backEnabled = true;
        backButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_BACK_BUTTON.get());
        if (closeButton != null)
        {
            closeButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_CARD_BUTTON.get());
        }
        // The fragment must be created with an ARG_CARD_ROUTE string argument; a missing route
        // fails in Validate.notNull before any service call.
        String cardRoute = Validate.notNull(getArguments().getString("ARG_CARD_ROUTE"));
        SCRATCHPromise<? extends Card> cardPromise = cardService.createCardPromise(cardRoute);
        // The mapping only casts, so the route has to resolve to a card of type T.
        card = cardPromise.map(new CardMapper());

        // Card delivery moves to the UI thread because the consumer touches views, and its
        // subscriptions live in a child of the fragment's subscription manager.
        card.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager, new FragmentCardConsumer());

        ViewCompat.setOnApplyWindowInsetsListener(headerWithContent, (v, insets) -> {
            // Top padding keeps the header below the status bar but never under the minimum: an
            // inset of 63 with a minimum of 24 gives 63, and an inset of 0 gives 24. The insets
            // are returned unconsumed.
            int inset = Math.max(insets.getSystemWindowInsetTop(), headerMinimumPadding);
            headerWithContent.setPadding(0, inset, 0, 0);
            return insets;
        });
    }

    @OnClick(R.id.header_button_back)
    @SuppressWarnings("unused")
    void onBackButtonClick()
    {
        getSectionLoader().goBack();
    }

    protected void executeInForeground(Runnable runnable)
    {
        // Runnables that arrive while the fragment is below RESUMED are dropped, not queued, so
        // navigation requests made in the background are lost.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
        {
            ThreadUtil.runOnUiThread(runnable);
        }
    }

    @Override
    public void navigateToCard(final Card card)
    {
        executeInForeground(() -> getSectionLoader().navigateToCard(card, false));
    }

    @Override
    public void notifyRecordingUpdated()
    {
        executeInForeground(() -> {
            SectionLoader sectionLoader = getSectionLoader();
            // The loader may be absent, and going back is skipped once instance state has been
            // saved, so no back navigation runs after onSaveInstanceState.
            if (sectionLoader != null && !isStateSaved())
            {
                sectionLoader.goBack();
            }
        });
    }

    @Override
    public void closeCard()
    {
        executeInForeground(() -> {
            SectionLoader sectionLoader = getSectionLoader();
            if (sectionLoader != null)
            {
                sectionLoader.closeOpenedCard();
            }
        });
    }

    protected View metaViewToAndroidView(MetaView metaView)
    {
        // Needs the fragment's view to exist, because the context comes from getView().
        return AndroidMetaViewFactory.createAndroidView(getView().getContext(), this, metaView);
    }

    protected int getBackgroundPicturePlaceholder()
    {
        return R.drawable.ic_placeholder_card_background;
    }

    protected SCRATCHPromise<T> getCard()
    {
        return card;
    }

    private class FragmentCardConsumer implements SCRATCHConsumer2<T, SCRATCHSubscriptionManager>
    {
        @Override
        public void accept(final T card, SCRATCHSubscriptionManager subscriptionManager)
        {
            showTitle.setText(card.getTitle());
            subTitle.setText(CoreLocalizedStrings.SHOW_CARD_RECORDING_SUBTITLE.get());
            subTitle.setAllCaps(true);
            header.setAlpha(1);

            // The header is announced as one non-clickable heading that joins title and subtitle.
            // It is read after the back button and, when the close button exists, before it.
            AccessibilityDelegates.Builder accessibilityBuilder = AccessibilityDelegates.builder()
                    .heading(true)
                    .clickable(false)
                    .contentDescription(showTitle.getText() + ", " + subTitle.getText())
                    .orderAfter(backButton);
            if (closeButton != null)
            {
                accessibilityBuilder.orderBefore(closeButton);
            }
            ViewCompat.setAccessibilityDelegate(header, accessibilityBuilder.build());

            //show the placeholder background while the artwork loads
            final Integer placeholder = getBackgroundPicturePlaceholder();

            GoImageLoader.loadOptimizedResource(placeholder, imageBackground, getActivity());

            // Artwork is requested only at the first pre-draw, when the image view has a measured
            // width and height to size the request.
            ViewTreeObserverUtils.addFirstPreDrawListener(imageBackground, (width, height) ->
                card.artworkInfo(width, height, false).observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, artworkInfo -> {
                    // The artwork info picks the loading placeholder, which is shown at once, and
                    // the no-data image, which is used if the URL fails to load.
                    CardPlaceHolderProvider placeHolderProvider = new CoreResourceMapper.CardPlaceHolderProvider_Background(artworkInfo);

                    Integer placeholderResource = placeHolderProvider.provideLoadingImagePlaceHolderResource();
                    GoImageLoader.loadOptimizedResource(placeholderResource, imageBackground, getActivity());

                    String primaryArtworkUrl = card.getPrimaryArtworkUrl(width, height);
                    GoImageLoader.newInstance(primaryArtworkUrl, imageBackground, imageBackground.getContext())
                            .setError(placeHolderProvider.provideNoDataImagePlaceHolderResource())
                            .startLoading();

                    // Shifts the image up by a fixed fraction of its height, truncated toward
                    // zero; a measured height of 1000 gives an offset of -144.
                    int offset = (int) -(imageBackground.getMeasuredHeight() * 0.14417344f);
                    imageBackground.setTranslationY(offset);

                    // Move accessibility focus to the back button, or to the header when the back button is hidden
                    View target = backButton.getVisibility() == View.VISIBLE ? backButton : header;
                    ViewCompat.performAccessibilityAction(target, AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
                }));

            // Attaching the card is registered with the same child manager as the artwork
            // subscription.
            subscriptionManager.add(card.attach());
        }
    }

    private class CardMapper implements SCRATCHSerializableFunction<Card, T>
    {
        @Override
        @SuppressWarnings("unchecked")
        public T apply(Card input)
        {
            // Narrows Card to T with an unchecked cast and no conversion, so the mapped value is
            // the same object the service produced.
            return (T) input;
        }
    }

    /**
     * Returns the negation of backEnabled, which onViewCreated sets to true, so this reports false
     * from then on.
     */
    @Override
    public boolean onBackPressed()
    {
        return !backEnabled;
    }
}
