/*
 * Presents one recording episode row. The presenter adds the row's attachment to the subscription
 * manager for the bind. The view holder wires the title and subtitle text, a click and focus
 * handler on the text area, a live list of action buttons and accessibility behaviour. Every
 * subscription made during bind goes through the manager passed in by the base presenter. Button
 * lists are observed on the UI dispatch queue before any views are rebuilt.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.leanback.widget.RowPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;
import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.evtara.fiberemote.tv.BaseRowPresenter;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Collections;
import java.util.List;

public class RecordingsEpisodePresenter extends BaseRowPresenter<TvCompilationController.Row> {

    RecordingsEpisodePresenter(SCRATCHSubscriptionManager subscriptionManager) {
        super(subscriptionManager);
    }

    @Override
    protected void doBindRowViewHolder(RowPresenter.ViewHolder vh, TvCompilationController.Row item, SCRATCHSubscriptionManager subscriptionManager) {
        // Adding the row's attach result to the manager ties the row's attachment to the same
        // lifetime as the view subscriptions made in bind.
        subscriptionManager.add(item.attach());
        ((RecordingsEpisodePresenter.ViewHolder) vh).bind(item, subscriptionManager);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // These settings are reapplied each time a holder is created; they turn off the row header
        // and the selection dimming.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_holder_tv_recording_episode, parent, false);
        return new RecordingsEpisodePresenter.ViewHolder(view);
    }

    static class ViewHolder extends RowPresenter.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.buttons_container)
        LinearLayout buttonsContainer;
        @BindView(R.id.text_container)
        LinearLayout textContainer;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(TvCompilationController.Row row, SCRATCHSubscriptionManager subscriptionManager) {
            MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
            // Title and subtitle go through the shared MetaViewBinder, which keeps the text views
            // up to date through subscriptions held in the given manager.
            MetaViewBinderTextViewKt.bindString(metaViewBinder, title, row.title(), subscriptionManager);
            MetaViewBinderTextViewKt.bindString(metaViewBinder, subtitle, row.subtitle(), subscriptionManager);
            // Clicking the text area runs the row's action; this listener replaces any set by an
            // earlier bind of the same holder.
            textContainer.setOnClickListener(v -> row.execute());
            // The title's selected state follows the text area's focus, so the title is selected
            // only while the text area has focus.
            textContainer.setOnFocusChangeListener((v, hasFocus) -> title.setSelected(hasFocus));

            row.buttons()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, observableData -> setCardButtons(observableData.isSuccess() ? SCRATCHCollectionUtils.nullSafe(observableData.getData()) : Collections.emptyList()));

            AccessibleBinder.bindAccessible(row, textContainer, subscriptionManager);
            // On devices that the isFireTv check accepts, the delegate carries a remote-control
            // hint. Elsewhere it labels the click action with the item click hint.
            AccessibilityDelegateCompat delegate = AndroidContextKt.isFireTv(view.getContext()) ? AccessibilityDelegates.builder()
                    .fireTvRemoteHint(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SERIES_PAGE_ITEM_REMOTE_HINT.get())
                    .build() : AccessibilityDelegates.builder()
                    .actionLabel(AccessibilityNodeInfo.ACTION_CLICK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SERIES_PAGE_ITEM_CLICK_HINT.get())
                    .build();

            ViewCompat.setAccessibilityDelegate(textContainer, delegate);
        }

        /**
         * Rebuilds the button row from scratch on each emission. Visibility is decided from the
         * full list before filtering, so a list holding only a PLAY_ON_DEVICE button leaves the
         * container VISIBLE with zero children.
         */
        private void setCardButtons(List<CardButton> cardButtons) {
            buttonsContainer.removeAllViews();
            buttonsContainer.setVisibility(cardButtons.isEmpty() ? View.GONE : View.VISIBLE);
            for (CardButton cardButton : cardButtons) {
                if (cardButton.getType() != CardButton.Type.PLAY_ON_DEVICE) {
                    // Each kept button gets a newly created view; the old views were removed
                    // above, so none are reused.
                    RecordingCardButton castAndroidCardButton = new RecordingCardButton(buttonsContainer.getContext());
                    castAndroidCardButton.setCardButton(cardButton);
                    castAndroidCardButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    buttonsContainer.addView(castAndroidCardButton);
                }
            }
        }
    }
}
