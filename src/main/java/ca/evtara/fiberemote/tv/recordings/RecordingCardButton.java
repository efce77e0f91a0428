/*
 * A compact, icon-only card button that can be pointed at a different CardButton at any time. init
 * hides the text label and scales the view down. Each setCardButton call cancels the earlier
 * button's subscriptions before binding the new one, so bindings from a previous button stop. It
 * then copies the enabled state once, wires clicks to execute, sets the icon and tint, and
 * installs an accessibility delegate that depends on isFireTv.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.card.CardHelper;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.view.CardButtonView;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class RecordingCardButton extends CardButtonView {
    /**
     * Holds the subscriptions the binders make for the current button. After each cancel it is
     * replaced, not reused.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public RecordingCardButton(Context context) {
        super(context);
    }

    public RecordingCardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingCardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        textView.setVisibility(View.GONE);
        // At 0.68, a view laid out 100 px wide draws 68 px wide around its pivot, which is the
        // center by default.
        this.setScaleX(0.68f);
        this.setScaleY(0.68f);
    }

    public void setCardButton(final CardButton button) {
        // Cancel first, then create a fresh manager, so the new bindings never land in a cancelled
        // one.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();
        AutomationTestableBinder.bindAutomationTestable(button, this, subscriptionManager);
        AccessibleBinder.bindAccessible(button, this, subscriptionManager);
        setAsAccessibleButton();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // These two lines read isEnabled only at this call, so they change again only when
        // setCardButton runs again.
        setEnabled(button.isEnabled());
        setClickable(button.isEnabled());
        setOnClickListener(view -> button.execute());
        setImageResourceAndTint(CardHelper.getButtonIconResId(button), CardHelper.getButtonTintResId(button));

    }

    /**
     * With isFireTv true, the delegate gets a remote hint; otherwise it gets a custom label for
     * the click action. Both report the Button class name, so accessibility services treat the
     * view as a button.
     */
    private void setAsAccessibleButton() {
        ViewCompat.setAccessibilityDelegate(this, AndroidContextKt.isFireTv(getContext())
                ? AccessibilityDelegates.builder()
                .className(Button.class.getName())
                .fireTvRemoteHint(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SERIES_PAGE_ITEM_REMOTE_HINT.get())
                .build()
                : AccessibilityDelegates.builder()
                .actionLabel(AccessibilityNodeInfoCompat.ACTION_CLICK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SERIES_PAGE_ITEM_CLICK_HINT.get())
                .className(Button.class.getName())
                .build());
    }
}
