/*
 * Shows a recording card through a data-binding layout. When the view is created, it observes the
 * card on the UI thread and pushes each emitted card into the binding; for watch-on-TV and
 * watch-on-device origins it also removes the container padding and hides the back button. On each
 * resume it attaches itself to the card as its view and registers a detach for when that resume
 * subscription ends. The static helpers fill a LinearLayout with radio group views or action
 * buttons. Its animation hook posts an open or closed transition event when an enter or exit
 * animation ends.
 */
package ca.evtara.fiberemote.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.databinding.FragmentCardRecordingBinding;
import ca.evtara.fiberemote.dynamic.factory.AndroidMetaViewFactory;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.event.CardTransitionEvent;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.util.FragmentAnimationUtil;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

public class RecordingCardFragment extends AbstractShowCardRecordingFragment<RecordingCard> {
    /**
     * Origins for which tweakLayoutForWatchOnTV hides the back button and removes the container
     * padding.
     */
    private static final List<ShowCard.Origin> HIDE_BACK_ORIGIN = TiCollectionsUtils.<ShowCard.Origin>listOf(ShowCard.Origin.WATCH_ON_TV, ShowCard.Origin.WATCH_ON_DEVICE);

    private FragmentCardRecordingBinding dataBinding;
    /**
     * Filled by RecordingCardFragment_ViewBinding from card_recording_root.
     */
    @BindView(ca.virginmobile.tv.android.R.id.card_recording_root)
    LinearLayout root;

    public static RecordingCardFragment newInstance(String cardRoute) {
        final Bundle arguments = new Bundle();
        // The route is stored in arguments rather than a field so it survives the fragment being
        // recreated by the system.
        arguments.putString("ARG_CARD_ROUTE", cardRoute);

        final RecordingCardFragment recordingCardFragment = new RecordingCardFragment();
        recordingCardFragment.setArguments(arguments);
        return recordingCardFragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(inflater, ca.virginmobile.tv.android.R.layout.fragment_card_recording, container, false);
        return dataBinding.getRoot();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // The consumer receives each emitted card on the UI thread together with a subscription
        // manager, which it hands to the binding for the binding's own subscriptions.
        getCard().observeOn(UiThreadDispatchQueue.newInstance()).subscribeWithChildSubscriptionManager(subscriptionManager, new CardConsumer(view));
    }

    private void tweakLayoutForWatchOnTV(View view, ShowCard.Origin origin) {
        // INVISIBLE rather than GONE keeps the back button's space in the header, and the
        // container padding is set to 0 on all sides.
        if (HIDE_BACK_ORIGIN.contains(origin)) {
            view.findViewById(ca.virginmobile.tv.android.R.id.card_recording_container).setPadding(0, 0, 0, 0);
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void notifyRecordingError() {
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);

        // Subscribing here with the resume-scoped manager repeats the attach on every resume,
        // paired with the detach registered below.
        getCard().observeOn(UiThreadDispatchQueue.newInstance()).subscribeWithChildSubscriptionManager(subscriptionManager, new OnResumeCardConsumer());
    }

    private class CardConsumer implements SCRATCHConsumer2<RecordingCard, SCRATCHSubscriptionManager> {
        private final View view;

        public CardConsumer(View view) {
            this.view = view;
        }

        @Override
        public void accept(RecordingCard recordingCard, SCRATCHSubscriptionManager subscriptionManager) {
            dataBinding.setRecordingCard(recordingCard);
            dataBinding.setSubscriptionManager(subscriptionManager);
            dataBinding.setRecordingCardFragment(RecordingCardFragment.this);

            tweakLayoutForWatchOnTV(view, recordingCard.getOrigin());
        }
    }

    private class OnResumeCardConsumer implements SCRATCHConsumer2<RecordingCard, SCRATCHSubscriptionManager> {
        @Override
        public void accept(final RecordingCard recordingCard, SCRATCHSubscriptionManager manager) {
            recordingCard.attachRecordingCardView(RecordingCardFragment.this);
            // The detach runs when the manager disposes this entry and is moved to the UI thread,
            // which matches the thread the attach ran on.
            manager.add(() -> ThreadUtil.runOnUiThread(() -> recordingCard.detachRecordingCardView(RecordingCardFragment.this)));
        }
    }

    @Override
    public String getNewRelicInteractionName() {
        return RecordingCardFragment.class.getSimpleName();
    }

    @OnClick(ca.virginmobile.tv.android.R.id.header_button_close)
    void onCloseButtonClick() {
        closeCard();
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, int nextAnim) {
        // Animation is abstract, so an empty anonymous subclass with zero duration lets the
        // fragment transaction finish at once without visible motion, and no transition event is
        // posted.
        if (FragmentAnimationUtil.disableFragmentAnimations) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }

        Animation superAnimation = super.onCreateAnimation(transit, enter, nextAnim);
        // When the superclass provides no animation but a resource id was requested, the animation
        // is loaded from that resource.
        if (superAnimation == null && nextAnim != 0) {
            superAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (superAnimation != null) {
            // The direction is fixed at creation time; an entering fragment reports OPEN and an
            // exiting one reports CLOSED when the animation ends.
            final CardTransitionEvent.TransitionType transitionType = enter ? CardTransitionEvent.TransitionType.OPEN : CardTransitionEvent.TransitionType.CLOSED;
            superAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getBaseActivity().getEventBus().post(new CardTransitionEvent(transitionType));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // A sharing AnimationSet wraps the animation; the listener stays on the inner
            // animation.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(superAnimation);
            return set;
        }
        // Reached only when there is no animation at all, that is, super returned null and
        // nextAnim is 0, so no transition event is posted.
        return superAnimation;
    }

    /**
     * Inserts the radio group views at indices 0, 1, 2 and so on, so they come before any existing
     * children and keep list order; with an existing child X and two groups, the order becomes G0,
     * G1, X.
     */
    public static void bindRadioGroups(LinearLayout radioGroupsView, final List<RadioGroup> radioGroups, final RecordingCardFragment fragment) {
        int index = 0;
        for (RadioGroup radioGroup : radioGroups) {
            View view = fragment.metaViewToAndroidView(radioGroup);
            radioGroupsView.addView(view, index);
            index++;
        }
    }

    public static void bindRecordingActionButtons(final LinearLayout layout, final SCRATCHObservable<List<MetaButton>> buttonsObservable, final RecordingCardFragment recordingCardFragment, SCRATCHSubscriptionManager recordingCardSubscriptionManager) {
        buttonsObservable.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(recordingCardSubscriptionManager, buttons -> {
            // Each emission of the button list replaces the earlier buttons rather than appending
            // to them.
            layout.removeAllViews();
            for (MetaButton button : buttons) {
                View view = AndroidMetaViewFactory.createAndroidView(layout.getContext(), recordingCardFragment, button);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are given in dp and converted to pixels: 15 dp below each button and 20
                // dp on each side, with full width and content height.
                params.bottomMargin = ViewHelper.dpToPixels(15);
                params.leftMargin = ViewHelper.dpToPixels(20);
                params.rightMargin = ViewHelper.dpToPixels(20);
                view.setLayoutParams(params);
                layout.addView(view);
            }
        });
    }
}
