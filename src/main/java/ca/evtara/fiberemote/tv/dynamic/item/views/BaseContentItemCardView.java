package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.widget.BaseCardView;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.tv.dynamic.AsyncLayoutInflater;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An abstract card view designed to reduce the work required to showcase a new widget type.
 *
 * <ul>
 * <li>manage inflation and threading</li>
 * <li>support of ButterKnife</li>
 * </ul>
 *
 * <ul>
 * <li>make sure to call bind when your view is created to prefetch the layout in high
 * priority</li>
 * <li>make sure to call setItem before calling bind</li>
 * </ul>
 */
public abstract class BaseContentItemCardView<T extends DynamicItem> extends BaseCardView {

    private final SCRATCHBehaviorSubject<SCRATCHNoContent> onLayoutInflated;
    @NonNull
    protected final FlowPanel panel;
    private final AtomicBoolean isInflationHighPriority;

    @NonNull
    protected final ImageFlowBinder imageFlowBinder;

    /**
     * Flag to make sure butterknife has done its job before running bindItem/unbindItem
     */
    protected boolean butterKnifeDone;

    private boolean isInit;

    @Nullable
    private T item;
    private SCRATCHSubscriptionManager currentBindSubscriptionManager;

    //region Constructor
    public BaseContentItemCardView(@NonNull Context context, @NonNull FlowPanel panel, @NonNull ImageFlowBinder imageFlowBinder) {
        super(context, null, R.style.ContentItemCardStyle);
        this.onLayoutInflated = SCRATCHObservables.behaviorSubject();
        this.isInflationHighPriority = new AtomicBoolean(false);
        this.currentBindSubscriptionManager = new SCRATCHSubscriptionManager();
        this.panel = panel;
        this.imageFlowBinder = imageFlowBinder;
    }
    //endregion

    //region Public Methods
    @CallSuper
    public void init(@NonNull UILockableQueue uiLockableQueue) {
        // The inflater receives the AtomicBoolean itself, so bind and its cancellation can change
        // the priority of an inflation that is still pending.
        AsyncLayoutInflater.Companion.inflate(getLayoutResourceId(), getContext(), this, isInflationHighPriority, (foreground, v) -> onInflateFinished(foreground, uiLockableQueue));
        isInit = true;
    }

    private void onInflateFinished(@Nullable View foreground, @NonNull UILockableQueue uiLockableQueue) {
        // When inflation yields no view, nothing is added and butterKnifeDone stays false, yet
        // subscribers are still notified below, so bindItem runs anyway.
        if (foreground != null) {
            onInflateFinishedSync(foreground);
            // onInflateFinishedSync runs on the inflating thread first; view attachment is
            // deferred to the UI queue.
            uiLockableQueue.add(() -> onInflateFinishedUiThread(foreground));
        }
        // Fired right after queuing the UI step, not after it has run.
        onLayoutInflated.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    @CallSuper
    protected void onInflateFinishedUiThread(@NonNull View view) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        addView(view);

        // Must follow addView so ButterKnife finds the required views in this hierarchy.
        ButterKnife.bind(this);
        this.butterKnifeDone = true;
        setFocusable(true);
        setFocusableInTouchMode(true);

        // View.setForeground exists only from API 23; older devices get no foreground drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View foregroundContainer = getForegroundContainer();
            if (foregroundContainer != null) {
                foregroundContainer.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.dynamic_item_foreground, null));
            }
        }
    }

    /**
     * Subclasses should implement this layout resource id
     *
     * @return the layout resource id
     */
    @LayoutRes
    protected abstract int getLayoutResourceId();

    @Nullable
    protected abstract View getForegroundContainer();

    /**
     * It is recommended to call bind when the view is visible to prefetch the layout at the
     * maximum priority possible.
     */
    public final void bind(@NonNull SCRATCHSubscriptionManager subscriptionManager,
                           @NonNull SCRATCHExecutionQueue executionQueue,
                           @NonNull UILockableQueue uiLockableQueue) {
        // init must run first, because the layout inflation and the onLayoutInflated notification
        // that bind waits for are started there.
        Validate.isTrue(isInit);

        final T item = this.item;
        if (item == null) {
            throw new RuntimeException("You must set the item before binding.");
        }
        // Cancelling the previous bind resets priority, cancels its attach and runs unbindItem if
        // it had bound.
        currentBindSubscriptionManager.cancel();
        final SCRATCHSubscriptionManager currentBindSubscriptionManager = new SCRATCHSubscriptionManager();
        this.currentBindSubscriptionManager = currentBindSubscriptionManager;

        // The caller's manager owns this bind, so cancelling it tears down everything below.
        subscriptionManager.add(currentBindSubscriptionManager);
        isInflationHighPriority.set(true);
        currentBindSubscriptionManager.add(() -> isInflationHighPriority.set(false));

        // The item is attached twice: here for the pre-inflate phase, and again per inflation
        // notification, each with its own cancelable.
        SCRATCHCancelable attachCancelable = item.attach();
        uiLockableQueue.add(() -> {
            preInflateBind(item, uiLockableQueue, currentBindSubscriptionManager);
            currentBindSubscriptionManager.add(attachCancelable);
        });

        // Each notification gets a child manager, so item binding is undone when this bind is
        // cancelled.
        onLayoutInflated.subscribeWithChildSubscriptionManager(currentBindSubscriptionManager, this, (notused, layoutInflatedSubscriptionManager, cardView) -> {
            final SCRATCHSubscriptionManager attachSubscriptionManager = new SCRATCHSubscriptionManager();
            attachSubscriptionManager.add(item.attach());
            uiLockableQueue.add(() -> {
                cardView.bindItem(item, uiLockableQueue, attachSubscriptionManager);
                // Registered after bindItem so cancellation runs unbindItemSync, then queues
                // doUnbind.
                attachSubscriptionManager.add(() -> cardView.unbindItem(uiLockableQueue));
                layoutInflatedSubscriptionManager.add(attachSubscriptionManager);
            });
        });
    }
    //endregion

    //region Protected Methods

    /**
     * Optionally, subclasses can prebind the view on UI Thread. Please note that this is called
     * even before the view has been inflated and the {@link BaseContentItemCardView#doBindItem}
     * will be called only when the view is inflated.
     */
    protected void preInflateBind(@NonNull T item,
                                  @NonNull SCRATCHExecutionQueue uiExecutionQueue,
                                  @NonNull SCRATCHSubscriptionManager subscriptionManager) {
    }

    /**
     * Optionally, subclasses can clear/reset/unbind the layout components on sync thread.
     */
    @SuppressWarnings({"EmptyMethod"})
    protected void unbindItemSync() {
    }

    protected abstract void doBindItem(@NonNull T item,
                                       @NonNull UILockableQueue uiExecutionQueue,
                                       @NonNull SCRATCHSubscriptionManager subscriptionManager);

    protected abstract void doUnbind();

    /**
     * Optionally, subclasses can handle the inflated layout on sync thread.
     */
    protected void onInflateFinishedSync(View foreground) {
    }
    //endregion

    //region Private Methods
    private void unbindItem(@NonNull UILockableQueue uiExecutionQueue) {
        // Runs on whichever thread cancels the subscription; only doUnbind goes through the UI
        // queue.
        unbindItemSync();
        uiExecutionQueue.add(this::doUnbind);
    }

    private void bindItem(@NonNull T item,
                          @NonNull UILockableQueue executionQueue,
                          @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        doBindItem(item, executionQueue, subscriptionManager);
        // Shares the item's manager so accessibility bindings are released with it.
        AccessibleBinder.bindAccessible(item, this, subscriptionManager);
    }
    //endregion

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Always reports not selected, whatever the base card sets.
        info.setSelected(false);
    }

    //region Getters / Setters
    public void setItem(@Nullable T item) {
        // Read only by the next bind; a null item makes that bind throw.
        this.item = item;
    }
    //endregion

}
