/*
 * Shows the playing media's card sections as ViewPager pages with matching tabs, and puts a slim
 * card into the R.id.slim_card container as a child fragment. On start, each list of sections
 * emitted through the card sections decorator gets a new CardSectionsAdapter and rebuilt tabs. The
 * pager is then moved once to the decorator's visible section index, and the view animator
 * switches to its content child. Page scrolls write the current position back to the decorator,
 * which keeps the decorator and the pager in step. The page listener is added in onStart and
 * removed in onStop, so the two calls must stay paired.
 */
package ca.evtara.fiberemote.consumption.v2.card.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import ca.evtara.fiberemote.card.CardSectionsAdapter;
import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment;
import ca.evtara.fiberemote.consumption.v2.slimcard.SlimCardFragment;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.evtara.fiberemote.util.GVHacksHelper;
import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class WatchOnSubSectionFragment extends BaseWatchOnDeviceFragment {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    /**
     * Held so onStop can remove the same listener instance that onStart added; null while the
     * fragment is stopped.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public static Fragment newInstance() {
        return new WatchOnSubSectionFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consumption_subsection, container, false);
    }

    @Override
    protected void onViewCreated(
            @NonNull final View view,
            @Nullable final Bundle savedInstanceState,
            @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // replace rather than add, so re-creating the view swaps in a new SlimCardFragment instead
        // of stacking a second one in the container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.slim_card, SlimCardFragment.Companion.newInstance())
                .commit();
    }

    @Override
    protected void onStart(
            @NonNull SCRATCHSubscriptionManager subscriptionManager,
            @NonNull MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator);

        onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    final int position, final float positionOffset, final int positionOffsetPixels) {
                // first() takes one decorator value per scroll callback. This callback fires
                // repeatedly while dragging, so each call adds a one-shot subscription that writes
                // the scrolled position as the visible section index.
                mobileExpandedMediaPlaybackDecorator
                        .cardSectionsDecorator()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .first()
                        .subscribe(
                                subscriptionManager, decorator -> decorator.setVisibleCardSectionIndex(position));
            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);

        mobileExpandedMediaPlaybackDecorator
                .cardSectionsDecorator()
                .filter(new IsFragmentAddedFilter(this))
                .switchMap(CardSectionsDecorator::cardSections)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(
                        subscriptionManager,
                        (cardSections, childSubscriptionManager) -> {
                            // Each emitted sections list gets a new adapter, and
                            // setupWithViewPager must run after it so the tabs are built from the
                            // new adapter's pages.
                            viewPager.setAdapter(new CardSectionsAdapter(getChildFragmentManager(), cardSections));
                            tabs.setupWithViewPager(viewPager);

                            // The index lookup goes under childSubscriptionManager, not the outer
                            // manager. The whole step is skipped when the GVHacksHelper check is
                            // true, leaving the pager on whatever page the new adapter opens.
                            if (!GVHacksHelper.isGalaxyView()) {
                                mobileExpandedMediaPlaybackDecorator
                                        .cardSectionsDecorator()
                                        .switchMap(CardSectionsDecorator::visibleCardSectionIndex)
                                        .first()
                                        .subscribe(childSubscriptionManager, index -> {
                                            // Only moves the pager when the values differ. For
                                            // example, with the pager on 0 and a stored index of
                                            // 2, setCurrentItem(2) runs; an equal index leaves the
                                            // pager alone.
                                            if (viewPager.getCurrentItem() != index.intValue()) {
                                                viewPager.setCurrentItem(index);
                                            }
                                        });
                            }

                            showContent();
                        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removal needs the exact instance that was added, so the field is cleared only
        // afterwards.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        onPageChangeListener = null;
    }

    public void showContent() {
        // viewAnimator is null once the view bindings are cleared, so late calls do nothing. The
        // index check skips the switch when child 1 is already shown.
        if (viewAnimator != null && viewAnimator.getDisplayedChild() != 1) {
            viewAnimator.setDisplayedChild(1);
        }
    }
}
