/*
 * Binds observable UI-model objects (views, buttons, controls, executables, settings) to Android
 * Views through extension functions. Each binder subscribes to an observable, re-dispatches values
 * on the binder's queue (the View.bind variant uses a new UI-thread queue), and writes each value
 * into a view property or a caller-supplied consumer. Subscriptions are registered with the
 * caller's subscription manager, so they live as long as it does. Click handlers do not run
 * actions inline: they add a NormalQueueTask to the dispatch queue of the current service factory.
 * Composite binders such as bindMetaButtonOnView call bindMetaView first, then layer enabled
 * state, clicks and images on top.
 */
package ca.evtara.fiberemote.view.meta

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.Executable
import ca.evtara.fiberemote.core.accessibility.element.Accessible
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle
import ca.evtara.fiberemote.core.dynamic.ui.MetaControl
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar
import ca.evtara.fiberemote.core.dynamic.ui.MetaView
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.settings.tv.TvSetting
import ca.evtara.fiberemote.tv.card.CoreTvResourceMapper
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.virginmobile.tv.android.R
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.kompat.operation.NormalQueueTask

/**
 * Does nothing if either argument is null. A false value always maps to GONE; unlike the
 * MetaViewBinder overloads, there is no visibilityWhenHidden option.
 */
fun View.bind(visibility: SCRATCHObservable<Boolean>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager == null || visibility == null) return
    val observable = visibility.observeOn(UiThreadDispatchQueue.newInstance())
    observable.subscribe(subscriptionManager) { isVisible: Boolean -> this.visibility = if (isVisible) VISIBLE else GONE }
}

fun View.bind(accessibility: Accessible?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager == null || accessibility == null) return
    AccessibleBinder.bindAccessible(accessibility, this, subscriptionManager)
}

/**
 * The toolbar is bound as a plain MetaView through bindMetaView, so hidden means GONE.
 */
fun View.bind(metaToolbar: MetaToolbar?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager == null || metaToolbar == null) return
    MetaViewBinder.bindMetaView(this, metaToolbar, subscriptionManager)
}

/**
 * Binds the automation-test data, the accessibility data and the visibility, in that order. Every
 * button binder below starts with this call.
 */
fun MetaViewBinder.bindMetaView(
    view: View,
    metaView: MetaView,
    subscriptionManager: SCRATCHSubscriptionManager,
    visibilityWhenHidden: Int = GONE,
) {
    AutomationTestableBinder.bindAutomationTestable(metaView, view, subscriptionManager)
    AccessibleBinder.bindAccessible(metaView, view, subscriptionManager)
    bindIsVisible(view, metaView, subscriptionManager, visibilityWhenHidden)
}

fun MetaViewBinder.bindMetaButtonExOnView(
    button: View,
    metaButtonEx: MetaButtonEx,
    consumer: SCRATCHConsumer<MetaButtonEx.Image>,
    subscriptionManager: SCRATCHSubscriptionManager,
    visibilityWhenHidden: Int,
) {
    bindMetaView(button, metaButtonEx, subscriptionManager, visibilityWhenHidden)
    bindIsEnabled(button, metaButtonEx, subscriptionManager)
    // Each observable passed to validateObservableNotNull is checked before its subscription is
    // created.
    validateObservableNotNull(metaButtonEx.primaryAction(), subscriptionManager)
    bindPrimaryAction(button, metaButtonEx.primaryAction(), subscriptionManager)
    validateObservableNotNull(metaButtonEx.image(), subscriptionManager)
    bindMetaButtonExImage(metaButtonEx.image(), consumer, subscriptionManager)
    bindMetaButtonExStyle(button, metaButtonEx.style(), subscriptionManager)
}

fun MetaViewBinder.bindMetaButtonExStyle(
    button: View,
    styleObservable: SCRATCHObservable<MetaButtonStyle>,
    subscriptionManager: SCRATCHSubscriptionManager,
) {
    styleObservable.observeOn(queue)
        .subscribe(subscriptionManager) { style: MetaButtonStyle -> button.setBackgroundResource(CoreResourceMapper.getResourceForMetaButtonExStyle(style)) }
}

/**
 * Each emitted action replaces the button's click listener, so a click runs the most recent
 * action. The action runs later on the dispatch queue, not on the thread that handled the click.
 */
fun MetaViewBinder.bindPrimaryAction(button: View, primaryAction: SCRATCHObservable<MetaAction<Boolean>>, subscriptionManager: SCRATCHSubscriptionManager) {
    primaryAction.observeOn(queue)
        .subscribe(subscriptionManager) { metaAction: MetaAction<Boolean> ->
            button.setOnClickListener {
                EnvironmentFactory.currentServiceFactory.provideDispatchQueue()
                    .add(object : NormalQueueTask {
                        override fun run() {
                            metaAction.execute()
                        }
                    })
            }
        }
}

fun MetaViewBinder.bindIsEnabled(view: View, metaControl: MetaControl, subscriptionManager: SCRATCHSubscriptionManager) {
    metaControl.isEnabled().observeOn(queue)
        .subscribe(subscriptionManager) { isEnable: Boolean -> view.isEnabled = isEnable }
}

/**
 * Leaves out visibilityWhenHidden, so the default GONE applies.
 */
fun MetaViewBinder.bindIsVisible(view: View, metaView: MetaView, subscriptionManager: SCRATCHSubscriptionManager) {
    val metaOberservable = metaView.isVisible()
    bindIsVisible(view, metaOberservable, subscriptionManager)
}

fun MetaViewBinder.bindIsVisible(view: View, metaView: MetaView, subscriptionManager: SCRATCHSubscriptionManager, visibilityWhenHidden: Int) {
    val metaOberservable = metaView.isVisible()
    bindIsVisible(view, metaOberservable, subscriptionManager, visibilityWhenHidden)
}

/**
 * distinctUntilChanged skips repeated values. For example, true, true, false writes VISIBLE once
 * and then visibilityWhenHidden. Passing INVISIBLE keeps the view's layout space while it is
 * hidden.
 */
fun MetaViewBinder.bindIsVisible(
    view: View,
    isVisibleObservable: SCRATCHObservable<Boolean>,
    subscriptionManager: SCRATCHSubscriptionManager,
    visibilityWhenHidden: Int = GONE,
) {
    validateObservableNotNull(isVisibleObservable, subscriptionManager)
    isVisibleObservable.observeOn(queue).distinctUntilChanged()
        .subscribe(subscriptionManager) { isVisible: Boolean ->
            view.visibility = if (isVisible) VISIBLE else visibilityWhenHidden
        }
}

fun MetaViewBinder.bindIsVisibleAnimated(view: View, metaView: MetaView, subscriptionManager: SCRATCHSubscriptionManager) {
    val metaOberservable = metaView.isVisible()
    bindIsVisibleAnimated(view, metaOberservable, subscriptionManager)
}

fun MetaViewBinder.bindIsVisibleAnimated(
    view: View,
    isVisibleObservable: SCRATCHObservable<Boolean>,
    subscriptionManager: SCRATCHSubscriptionManager,
    visibilityWhenHidden: Int = GONE,
) {
    validateObservableNotNull(isVisibleObservable, subscriptionManager)
    // This overload has no distinctUntilChanged, so a repeated true restarts the fade-in from
    // alpha 0. Any running fade is cancelled first, so the new fade starts from the alpha set
    // here.
    isVisibleObservable.observeOn(queue).subscribe(subscriptionManager) { isVisible: Boolean ->
        view.animate().cancel()
        if (isVisible) {
            // Alpha is set to 0 before the view becomes VISIBLE, so the view does not flash at
            // full opacity before the fade to 1.
            view.alpha = 0.0f
            view.visibility = VISIBLE
            view.animate().alpha(1.0f)
                .setDuration(
                    view.resources.getInteger(R.integer.config_mediumAnimTime)
                        .toLong()
                )
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animation.addListener(null)
                    }
                })
        } else {
            // The view stays VISIBLE while it fades out. Only the end listener applies
            // visibilityWhenHidden and clears focus, so focus does not remain on a view that is no
            // longer shown.
            view.alpha = 1.0f
            view.animate().alpha(0.0f)
                .setDuration(
                    view.resources.getInteger(R.integer.config_mediumAnimTime)
                        .toLong()
                )
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        animation.addListener(null)
                        view.visibility = visibilityWhenHidden
                        view.clearFocus()
                    }
                })
        }
    }
}

fun MetaViewBinder.bindIsVisibleHackForRecyclerViews(view: View, metaView: MetaView, subscriptionManager: SCRATCHSubscriptionManager) {
    val metaOberservable = metaView.isVisible()
    bindIsVisibleHackForRecyclerViews(view, metaOberservable, subscriptionManager)
}

fun MetaViewBinder.bindIsVisibleHackForRecyclerViews(view: View, isVisibleObservable: SCRATCHObservable<Boolean>, subscriptionManager: SCRATCHSubscriptionManager) {
    validateObservableNotNull(isVisibleObservable, subscriptionManager)
    // Visibility is never changed here, only the layout height: WRAP_CONTENT when visible and 0
    // when hidden. The view must already have layout params when a value arrives.
    isVisibleObservable.observeOn(queue).subscribe(subscriptionManager) { isVisible: Boolean ->
        // Hides the view by collapsing its height instead of changing its visibility
        val layoutParams = view.layoutParams
        layoutParams.height = if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        // The params are assigned back so the view picks up the new height.
        view.layoutParams = layoutParams
    }
}

/**
 * Same as the four-argument overload with no delegate listener.
 */
fun MetaViewBinder.bindExecutable(
    view: View,
    executable: Executable,
    subscriptionManager: SCRATCHSubscriptionManager,
) {
    bindExecutable(view, executable, null, subscriptionManager)
}

fun MetaViewBinder.bindExecutable(
    view: View,
    executable: Executable,
    onClickListenerDelegate: OnClickListener?,
    subscriptionManager: SCRATCHSubscriptionManager,
) {
    // While canExecute is false, the view is made non-clickable and its click listener is removed.
    // Each true value installs a new listener.
    executable.canExecute().observeOn(queue)
        .subscribe(subscriptionManager) { canExecute: Boolean ->
            view.isClickable = canExecute
            val onClickListener = if (canExecute) OnClickListener { clickedView ->
                onClickListenerDelegate?.onClick(clickedView)
                EnvironmentFactory.currentServiceFactory.provideDispatchQueue()
                    .add(object : NormalQueueTask {
                        override fun run() {
                            executable.execute()
                        }
                    })
            } else null
            view.setOnClickListener(onClickListener)
        }
}

fun MetaViewBinder.bindMetaAction(view: View, metaAction: MetaAction<Boolean>) {
    // This is an identity check against the shared BooleanNone instance: only that exact instance
    // counts as "no action". The binding is done once, not from an observable.
    val isClickable = metaAction !== MetaAction.BooleanNone.sharedInstance()
    // The accessibility delegate reports the same clickable state and click action as the listener
    // installed below.
    ViewCompat.setAccessibilityDelegate(
        view,
        AccessibilityDelegates.builder()
            .clickable(isClickable)
            .setAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, isClickable)
            .build()
    )

    val onClickListener = if (isClickable) {
        OnClickListener { clickedView: View ->
            ViewHelper.blockDoubleClicks(clickedView)
            EnvironmentFactory.currentServiceFactory.provideDispatchQueue().add(object : NormalQueueTask {
                override fun run() {
                    metaAction.execute()
                }
            })
        }
    } else {
        null
    }

    view.setOnClickListener(onClickListener)
}

/**
 * Each emitted setting colour is mapped to a colour resource, then resolved against the root
 * view's context.
 */
fun MetaViewBinder.bindTvSettingBackgroundColor(root: View, colorObservable: SCRATCHObservable<TvSetting.Color>, subscriptionManager: SCRATCHSubscriptionManager) {
    colorObservable.observeOn(queue)
        .subscribe(subscriptionManager) { tvSettingColor: TvSetting.Color ->
            root.setBackgroundColor(
                ContextCompat.getColor(root.context, CoreTvResourceMapper.getColorResourceForTvSettingBackground(tvSettingColor))
            )
        }
}

/**
 * Values reach the caller's consumer on the binder's queue. The consumer decides how the image is
 * shown.
 */
fun MetaViewBinder.bindMetaButtonExImage(image: SCRATCHObservable<MetaButtonEx.Image>, consumer: SCRATCHConsumer<MetaButtonEx.Image>, subscriptionManager: SCRATCHSubscriptionManager) {
    image.observeOn(queue).subscribe(subscriptionManager, consumer)
}

/**
 * The MetaButton serves as the MetaView, the Executable and the MetaControl for the bindings
 * below.
 */
fun MetaViewBinder.bindMetaButtonOnView(button: View, metaButton: MetaButton?, consumer: SCRATCHConsumer<MetaButton.Image>, subscriptionManager: SCRATCHSubscriptionManager, visibilityWhenHidden: Int = GONE) {
    // A null button hides the view right away with visibilityWhenHidden and binds nothing.
    if (metaButton == null) {
        button.visibility = visibilityWhenHidden
        return
    }
    bindMetaView(button, metaButton, subscriptionManager, visibilityWhenHidden)
    bindExecutable(button, metaButton, subscriptionManager)
    bindIsEnabled(button, metaButton, subscriptionManager)
    bindMetaImage(metaButton.image(), consumer, subscriptionManager)
}

fun MetaViewBinder.bindMetaImage(metaImage: SCRATCHObservable<MetaButton.Image>, consumer: SCRATCHConsumer<MetaButton.Image>, subscriptionManager: SCRATCHSubscriptionManager) {
    metaImage.observeOn(queue)
        .subscribe(subscriptionManager, consumer)
}

/**
 * Three-argument form that hides with GONE.
 */
fun MetaViewBinder.bindMetaView(view: View, metaView: MetaView, subscriptionManager: SCRATCHSubscriptionManager) {
    bindMetaView(view, metaView, subscriptionManager, GONE)
}
