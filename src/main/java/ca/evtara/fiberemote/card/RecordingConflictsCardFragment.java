/*
 * Fragment that shows a recording-conflicts card as a vertical list of views built from the card's
 * meta views. onViewCreated first calls updateViews with null, so the activity indicator shows. It
 * then follows the card through switchMap to its verticalFlowLayoutViews and rebuilds the
 * container on the UI thread for each list emitted. onStart attaches the fragment to each card
 * emitted and registers a matching detach on a child subscription manager. updateViews is the one
 * place that switches between the indicator and the loaded container.
 */
package ca.evtara.fiberemote.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.dynamic.factory.AndroidMetaViewFactory;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

public class RecordingConflictsCardFragment extends AbstractShowCardRecordingFragment<RecordingConflictsCard>
{
    @BindView(R.id.activityIndicator)
    View activityIndicator;

    @BindView(R.id.conflict_loaded_container)
    LinearLayout loadedContainer;

    public static RecordingConflictsCardFragment newInstance(String cardRoute)
    {
        Bundle args = new Bundle();
        // The route is stored in the arguments bundle rather than in a field, so it is kept when
        // Android re-creates the fragment from its saved state.
        args.putString("ARG_CARD_ROUTE", cardRoute);
        RecordingConflictsCardFragment fragment = new RecordingConflictsCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    public String getNewRelicInteractionName()
    {
        return RecordingConflictsCardFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the caller attaches the returned root view to the
        // container itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_card_conflicts, container, false);
        adjustLayoutForConsumption(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // A null list counts as loading, so the spinner shows until the first non-empty list of
        // meta views arrives.
        updateViews(loadedContainer, null);
        // switchMap drops the meta-view stream of an earlier card once a new card is emitted, so
        // only the latest card's views reach the container.
        getCard()
                .switchMap(BaseRecordingCard::verticalFlowLayoutViews)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, new MetaViewsConsumer());
    }

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onStart(subscriptionManager);
        getCard()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnStartCardConsumer());
    }

    private void adjustLayoutForConsumption(View view)
    {
        // Only the left padding is set to zero when the section has no card shadow; top, right and
        // bottom keep their inflated values.
        if (!getSectionLoader().hasCardShadow())
        {
            view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private class MetaViewsConsumer implements SCRATCHConsumer<List<MetaView>>
    {
        @Override
        public void accept(List<MetaView> metaViews)
        {
            updateViews(loadedContainer, metaViews);
        }
    }

    /**
     * Recording errors cause no visible change on this card.
     */
    @Override
    public void notifyRecordingError()
    {
    }

    /**
     * The class is static and gets the fragment as its third argument instead of capturing the
     * outer instance; subscribeWithChildSubscriptionManager passes this as that argument.
     */
    private static class OnStartCardConsumer implements SCRATCHConsumer3<RecordingConflictsCard, SCRATCHSubscriptionManager, RecordingConflictsCardFragment>
    {
        @Override
        public void accept(RecordingConflictsCard card, SCRATCHSubscriptionManager subscriptionManager, final RecordingConflictsCardFragment context)
        {
            card.attachRecordingCardView(context);
            // The detach is added to the child manager, so it is tied to that manager's lifetime,
            // and it goes through runOnUiThread so that, like the attach, it runs on the UI
            // thread.
            subscriptionManager.add(() -> ThreadUtil.runOnUiThread(() -> card.detachRecordingCardView(context)));
        }
    }

    private void updateViews(ViewGroup container, List<MetaView> metaViews)
    {
        // The container is cleared before each rebuild, so views never pile up across emissions.
        container.removeAllViews();

        // Example: an empty or null list gives loading = true, so the container is emptied and
        // hidden and the indicator shows. With three meta views where the factory returns null for
        // one, two children are added and the container shows.
        boolean loading = SCRATCHCollectionUtils.isNullOrEmpty(metaViews);
        if (!loading)
        {
            FragmentActivity androidContext = getActivity();
            // A fragment with no activity adds no children, but with a non-empty list the
            // container still becomes visible, just empty.
            if (androidContext != null)
            {
                for (MetaView metaView : metaViews)
                {
                    View childView = AndroidMetaViewFactory.createAndroidView(androidContext, this, metaView);
                    if (childView != null)
                    {
                        container.addView(childView);
                    }
                }
            }
        }

        ViewHelper.visibleOrGone(loadedContainer, !loading);
        ViewHelper.visibleOrGone(activityIndicator, loading);
    }
}
