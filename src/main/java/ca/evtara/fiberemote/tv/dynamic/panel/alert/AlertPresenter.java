/*
 * Shows an alert row in a Leanback list as a panel with an icon, a message and a row of buttons,
 * and decides which button gets focus. Each bind cancels the subscriptions held for that view
 * holder, attaches the panel, and stores a fresh subscription manager both under the holder and
 * under the master manager; unbind cancels it. AlertPanelView rebuilds its buttons on every
 * emission of the panel's button list, then picks a starting button: the first one, or the last
 * DEFAULT-styled one once all styles are known. focusSearch records the button that focus moves
 * to, and onFocusChanged hands focus back to that button when the panel itself gains focus.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.alert;

import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AlertPresenter extends RowPresenter {
    /**
     * Keeps the live subscriptions of each bound holder so a rebind or unbind cancels exactly
     * those. Entries are removed before they are cancelled, so a holder has at most one entry.
     */
    private final Map<Presenter.ViewHolder, SCRATCHSubscriptionManager> subscriptionManagerMap = new HashMap<>();
    /**
     * Every per-holder manager is also added here, so cancelling this manager from outside ends
     * the bindings of all alert rows at once.
     */
    private final SCRATCHSubscriptionManager masterSubscriptionManager;

    public AlertPresenter(SCRATCHSubscriptionManager masterSubscriptionManager) {
        this.masterSubscriptionManager = masterSubscriptionManager;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // Alert rows get no header and no dimming on selection. These settings go on the presenter
        // itself each time a holder is created.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
        View view = new AlertPanelView(parent.getContext());
        // Width is fixed to the parent's width at creation time, and height wraps the panel
        // content.
        view.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        // Cancels whatever a previous bind left on this same holder, so a recycled holder stops
        // following the panel it showed before.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(vh));
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // The item must be an AlertRow; any other row type fails here with a ClassCastException.
        AlertPanel panel = ((AlertRow) item).getPanel();
        // The result of attach() goes into the holder's manager, so it is cancelled on the next
        // rebind or unbind together with the view bindings.
        subscriptionManager.add(panel.attach());
        masterSubscriptionManager.add(subscriptionManager);
        subscriptionManagerMap.put(vh, subscriptionManager);
        ((AlertPanelView) vh.view).bind(panel, subscriptionManager);
    }

    @Override
    protected void onUnbindRowViewHolder(ViewHolder vh) {
        super.onUnbindRowViewHolder(vh);
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(vh));
    }


    /**
     * Made focusable as a whole so it can take focus as one item and pass it on to a button in
     * onFocusChanged.
     */
    static class AlertPanelView extends FrameLayout {
        /**
         * Maps each MetaButton of the current list to the Button built for it. It is emptied and
         * refilled on every emission of the button list.
         */
        private final Map<MetaButton, Button> buttons = new HashMap<>();
        /**
         * Stays null until an initial button is picked. The compareAndSet below picks it only once
         * per button list.
         */
        private final AtomicReference<Button> lastFocusedButton = new AtomicReference<>();

        @BindView(R.id.buttons_container)
        LinearLayout buttonsContainer;

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.message)
        TextView message;

        private AlertPanelView(Context context) {
            super(context);
            // Inflates the layout into this view itself (attachToRoot true). ButterKnife.bind must
            // come after this, or icon, message and buttonsContainer cannot be found.
            LayoutInflater.from(context).inflate(R.layout.view_holder_tv_alert_panel, this, true);

            ButterKnife.bind(this);

            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        /**
         * All bindings are registered on the given manager, so cancelling it on rebind or unbind
         * stops every update to this view.
         */
        public void bind(AlertPanel panel, SCRATCHSubscriptionManager subscriptionManager) {
            MetaViewBinder binder = MetaViewBinder.INSTANCE;
            MetaViewBinderImageViewKt.bindMetaImage(binder, icon, panel.icon(), subscriptionManager);
            MetaViewBinderTextViewKt.bindMetaLabel(binder, message, panel.message(), subscriptionManager);

            panel.buttons().subscribe(new SCRATCHObservableCallbackWithChildSubscriptionManager<List<MetaButton>>(subscriptionManager) {

                @Override
                protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, List<MetaButton> metaButtons) {
                    // Buttons are rebuilt first because the focus choice reads the fresh buttons
                    // map and relies on lastFocusedButton having just been reset to null.
                    reloadButtons(subscriptionManager, metaButtons);
                    findMostValuableButtonToFocus(masterSubscriptionManager(), metaButtons);
                }

                @SuppressLint("NewApi")
                private void reloadButtons(SCRATCHSubscriptionManager subscriptionManager, final List<MetaButton> metaButtons) {
                    // Clearing the views, the map and the remembered focus together keeps all
                    // three in step with the new list. Resetting lastFocusedButton lets the focus
                    // choice run again for this list.
                    buttonsContainer.removeAllViews();
                    buttons.clear();
                    lastFocusedButton.set(null);
                    for (MetaButton metaButton : metaButtons) {
                        // A width of 0 with weight 1 splits the container evenly. For example,
                        // three buttons each get a third of the width, less the spacing margin on
                        // both sides.
                        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                        buttonLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.alert_panel_buttons_spacing));
                        buttonLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.alert_panel_buttons_spacing));
                        Button buttonView = new Button(getContext());
                        buttonView.setLayoutParams(buttonLayoutParams);
                        buttonView.setAllCaps(false);
                        buttonView.setFocusable(true);
                        buttonView.setFocusableInTouchMode(true);
                        // setStateListAnimator needs API 21, which the NewApi suppression on this
                        // method covers.
                        buttonView.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.action_btn_animator));
                        MetaViewBinderButtonKt.bindRectangleLookMetaButton(MetaViewBinder.INSTANCE, buttonView, metaButton, subscriptionManager);
                        // Keeps the accessibility description equal to the localized rate-request
                        // title and the button's current text, joined by a comma separator. It is
                        // updated on the UI thread each time the text changes.
                        metaButton.text().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, s -> buttonView.setContentDescription(StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.FEEDBACK_RATE_REQUEST_TITLE.get(), s)));
                        buttonsContainer.addView(buttonView);
                        buttons.put(metaButton, buttonView);
                    }
                }

                // Focuses the first button unless one was already chosen, then prefers the last DEFAULT-styled button.
                private void findMostValuableButtonToFocus(SCRATCHSubscriptionManager subscriptionManager, final List<MetaButton> metaButtons) {
                    // An empty list leaves no focus target. This check also keeps
                    // metaButtons.get(0) from being called on an empty list.
                    if (buttons.isEmpty()) {
                        return;
                    }
                    // The first button of the list is the default choice.
                    Button mostValuableButton = buttons.get(metaButtons.get(0));
                    // Only succeeds when no button has been chosen yet for the current button
                    // list.
                    if (mostValuableButton == null || !lastFocusedButton.compareAndSet(null, mostValuableButton)) {
                        return;
                    }
                    // Style observables are collected in list order, so index i of the combined
                    // result matches metaButtons index i.
                    List<SCRATCHObservable<MetaButtonStyle>> styles = new ArrayList<>();
                    for (MetaButton metaButton : metaButtons) {
                        styles.add(metaButton.style());
                    }
                    // first() takes only the first combined emission, so the choice is made once,
                    // after every style has a value. Later style changes do not move focus.
                    new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(styles).first().subscribe(new SCRATCHBaseObservableCallback<List<MetaButtonStyle>>(subscriptionManager) {
                        @Override
                        protected void onEvent(List<MetaButtonStyle> metaButtonStyles) {
                            int i = 0;
                            for (MetaButtonStyle style : metaButtonStyles) {
                                // Later matches overwrite earlier ones, so the last DEFAULT button
                                // wins. With styles [DEFAULT, other, DEFAULT], focus goes to index
                                // 2. If no style is DEFAULT, the first button stays chosen.
                                if (style == MetaButtonStyle.DEFAULT) {
                                    lastFocusedButton.set(buttons.get(metaButtons.get(i)));
                                }
                                i++;
                            }
                        }
                    });
                }


            });
        }

        @Override
        public View focusSearch(View focused, int direction) {
            // The parent's search result is returned unchanged. Only Button targets are
            // remembered, so moving focus out of the panel keeps the last button for when focus
            // returns.
            View nextFocus = super.focusSearch(focused, direction);
            if (nextFocus instanceof Button) {
                lastFocusedButton.set((Button) nextFocus);
            }
            return nextFocus;
        }

        @Override
        protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
            // Runs before super, so when the panel gains focus it passes focus straight to the
            // remembered button. With nothing remembered, the panel keeps focus itself.
            Button focusedButton = lastFocusedButton.get();
            if (gainFocus && focusedButton != null) {
                focusedButton.requestFocus();
            }
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }
}
