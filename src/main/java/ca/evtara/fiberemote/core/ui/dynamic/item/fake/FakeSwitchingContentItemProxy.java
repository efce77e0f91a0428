/*
 * Shows a content item that rotates through a list of fake items. It points its delegate-proxy
 * observables at the next item's observables every five seconds while attached. Subscribers hold
 * the proxies returned by lines(), marker(), progress() and the image-flow methods, so they keep
 * their subscriptions and simply start seeing the newly current item's values. The rotation
 * counter is a field rather than attach-local state, so a detach and reattach resumes from the
 * item it reached instead of restarting. Accessibility, automation, badge and keyboard-shortcut
 * members return fixed empty or absent values, and execute() does nothing.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.fake;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseDynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FakeSwitchingContentItemProxy extends BaseDynamicItem implements ContentItem {

    /**
     * Five seconds, so 5000 ms between consecutive switches once the timer is running.
     */
    private static final long RECURRING_TIMER_INTERVAL_IN_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Each proxy is created once and never replaced, so a subscriber gets values from whichever
     * delegate switchToNextItem last set on it.
     */
    private final SCRATCHObservableDelegateProxy<List<CellText>> lines = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<Marker> marker = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<VisibilityDecorator<ProgressInfo>> progress = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<VisibilityDecorator<MetaButtonEx>> button = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<VisibilityDecorator<ProgressInfo>> buttonProgress = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<Boolean> canExecute = new SCRATCHObservableDelegateProxy<>();

    private final SCRATCHObservableDelegateProxy<CardArtworkManager> artworkManager = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<CardLogoInfoManager> logoManager = new SCRATCHObservableDelegateProxy<>();
    private final SCRATCHObservableDelegateProxy<Visibility> logoVisibility = new SCRATCHObservableDelegateProxy<>();

    /**
     * Copied in the constructor, so later changes to the caller's list do not alter the rotation.
     */
    private final List<FakeContentItem> delegateContentItemList;

    /**
     * A value of -1 means the item has never been attached. Otherwise it holds the number of
     * switches done so far, and the shown item is that count modulo the list size. With 3 items,
     * counts 0, 1, 2, 3 select indices 0, 1, 2, 0.
     */
    private int skipItemCount = -1;

    public FakeSwitchingContentItemProxy(List<FakeContentItem> delegateContentItemList) {
        this.delegateContentItemList = new ArrayList<>(delegateContentItemList);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // Only the first attach shows an item at once. Later attaches keep the current item and
        // wait a full interval before the next switch.
        if (skipItemCount == -1) {
            skipItemCount = 0;
            switchToNextItem();
        }
        // Added to the attach's subscription manager so the timer's lifetime is tied to that
        // manager rather than to this object.
        SCRATCHRecurringTimer recurringTimer = new SCRATCHRecurringTimer(SCRATCHConfiguration.timerFactory());
        subscriptionManager.add(recurringTimer);
        // Each tick advances exactly one item, and the first tick comes one interval after attach.
        recurringTimer.schedule(new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                switchToNextItem();
            }
        }, RECURRING_TIMER_INTERVAL_IN_MS);
    }

    private void switchToNextItem() {
        // The list must be non-empty, because a size of 0 makes this modulo throw
        // ArithmeticException on the first attach.
        final int index = skipItemCount % delegateContentItemList.size();
        FakeContentItem fakeContentItem = delegateContentItemList.get(index);
        lines.setDelegate(fakeContentItem.lines);
        marker.setDelegate(fakeContentItem.marker);
        // Progress is fed from the fake item's inner observable rather than from the progress
        // field itself, which matches the VisibilityDecorator<ProgressInfo> proxy type.
        progress.setDelegate(fakeContentItem.progress.innerObservable());
        artworkManager.setDelegate(fakeContentItem.artworkManager);
        logoVisibility.setDelegate(fakeContentItem.channelLogoVisibility);
        logoManager.setDelegate(fakeContentItem.channelLogoManager);
        // The counter is incremented after the delegates are set, so the next call selects the
        // following index.
        skipItemCount++;
    }

    /**
     * Accessibility text and value are constant empty strings and do not follow the current
     * delegate.
     */
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<ContentItemSourceAccessibleDescription> sourceAccessibleDescription() {
        return ContentItemSourceAccessibleDescription.NONE;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(final int widthPixels, final int heightPixels) {
        // The map follows the artwork-manager proxy, so a switch produces a new ImageFlow for the
        // same requested size. The third argument to getArtworkInfo is always false here.
        return artworkManager.map(new SCRATCHFunction<CardArtworkManager, ImageFlow>() {
            @Override
            public ImageFlow apply(CardArtworkManager cardArtworkManager) {
                return ImageFlowUtils.createFromArtworkInfo(cardArtworkManager.getArtworkInfo(widthPixels, heightPixels, false));
            }
        });
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(final int widthPixels, final int heightPixels) {
        // Combines the logo manager and logo visibility proxies. This emits only once both have a
        // value and re-emits when either changes, including when both change in one switch.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<CardLogoInfoManager> cardLogoInfoManagerTypedValue = builder.addObservable(logoManager);
        final SCRATCHObservableCombineLatest.TypedValue<Visibility> isVisibleTypedValue = builder.addObservable(logoVisibility);
        return builder.build()
                .map(new SCRATCHFunction<Object[], VisibilityDecorator<ImageFlow>>() {
                    @Override
                    public VisibilityDecorator<ImageFlow> apply(Object[] objects) {
                        CardLogoInfoManager cardLogoInfoManager = cardLogoInfoManagerTypedValue.getFromArray(objects);
                        Visibility visibility = isVisibleTypedValue.getFromArray(objects);
                        // The visibility value from the current delegate wraps a flow built from
                        // that delegate's logo info at the requested size.
                        return new VisibilityDecoratorImpl<>(visibility, ImageFlowUtils.createFromLogoInfo(cardLogoInfoManager.getLogoInfo(widthPixels, heightPixels)));
                    }
                });
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> badgeImageFlow(int widthPixels, int heightPixels) {
        // Badges are never shown: the shared factory emits a gone decorator whatever the size.
        return BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY.createForSize(widthPixels, heightPixels);
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(KeyboardShortcut shortcut) {
        return SCRATCHOptional.empty();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<MetaButtonEx>> button() {
        return button;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> buttonProgress() {
        return buttonProgress;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        return canExecute;
    }

    @Override
    public void execute() {
        // nothing to do
    }

    @Override
    public SCRATCHObservable<List<CellText>> lines() {
        return lines;
    }

    @Override
    public SCRATCHObservable<Marker> marker() {
        return marker;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progress() {
        return progress;
    }

}
