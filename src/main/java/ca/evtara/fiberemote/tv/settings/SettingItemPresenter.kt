/*
 * Turns TvSetting items into Leanback rows. Each view holder is inflated from a layout and
 * receives its setting in bindViewHolder. The icon, color, title, click action and accessibility
 * are wired only when the view is attached to the window, using the subscription manager passed
 * for that attachment. On detach the image and title are cleared, so a recycled holder shows
 * nothing stale until it is bound again. bindViewHolder must run before attach, because bind reads
 * the lateinit setting.
 */
package ca.evtara.fiberemote.tv.settings

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.leanback.widget.Presenter

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.settings.tv.TvSetting
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.uitree.UITreeQueue
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindTvSettingImage
import ca.evtara.fiberemote.view.meta.bindString
import ca.evtara.fiberemote.view.meta.bindTvSettingBackgroundColor
import ca.evtara.fiberemote.view.meta.bindExecutable
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class SettingItemPresenter(
        masterSubscriptionManager: SCRATCHSubscriptionManager,
        uiTreeQueue: UITreeQueue
) :
        BasePresenter(masterSubscriptionManager, uiTreeQueue) {

    override fun doCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_holder_setting_item, parent, false)
        // View.foreground exists only from API 23 (Android M), so older devices get no foreground
        // drawable on the item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = ResourcesCompat.getDrawable(parent.resources, R.drawable.dynamic_item_foreground, null)
        }

        return ViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: Presenter.ViewHolder, item: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        (viewHolder as ViewHolder).setTvSetting(item as TvSetting)
    }

    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder, subscriptionManager: SCRATCHSubscriptionManager) {
        (viewHolder as ViewHolder).bind(subscriptionManager)
    }

    override fun onViewDetachedToWindow(viewHolder: Presenter.ViewHolder) {
        (viewHolder as ViewHolder).unbind()
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {

        lateinit private var tvSetting: TvSetting
        private val root = view.findViewById<LinearLayout>(R.id.root)!!
        private val image: ImageView = view.findViewById(R.id.image) as ImageView
        private val title: TextView = view.findViewById(butterknife.R.id.title) as TextView

        init {
            // Renders the icon into an offscreen hardware layer for the whole life of this holder.
            image.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        /**
         * All subscriptions go to the attach-scoped manager. Calling this before setTvSetting
         * throws, because tvSetting is lateinit.
         */
        fun bind(subscriptionManager: SCRATCHSubscriptionManager) {
            MetaViewBinder.bindTvSettingImage(image, tvSetting.icon(), root.context, subscriptionManager)
            MetaViewBinder.bindTvSettingBackgroundColor(root, tvSetting.color(), subscriptionManager)
            MetaViewBinder.bindString(title, tvSetting.title(), subscriptionManager)
            MetaViewBinder.bindExecutable(root, tvSetting, null, subscriptionManager)
            AccessibleBinder.bindAccessible(tvSetting, root, subscriptionManager)

            // This is set last, so it is the accessibility delegate in effect on root after bind
            // returns.
            ViewCompat.setAccessibilityDelegate(root, AccessibilityDelegates.tvSetting(tvSetting, subscriptionManager, true))
        }

        /**
         * This only clears what the views display. No subscriptions are disposed here; they stay
         * with whatever manager was passed to bind.
         */
        fun unbind() {
            image.setImageDrawable(null)
            title.text = ""
        }

        fun setTvSetting(tvSetting: TvSetting) {
            this.tvSetting = tvSetting
        }

    }

}
