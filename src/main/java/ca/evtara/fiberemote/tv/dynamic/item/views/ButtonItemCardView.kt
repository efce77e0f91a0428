/*
 * Shows a ButtonItem as a card whose text is the item's label and whose click runs the item's
 * execute. Binding does not touch the views directly: it queues a task on the UI lockable queue
 * that sets the text and the click listener. Unbinding clears only the text, and accessibility
 * reports the card as a button.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views

import android.content.Context
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.TextView

import butterknife.BindView

import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.uitree.UILockableQueue
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.kompat.operation.NormalQueueTask

class ButtonItemCardView(context: Context, panel: FlowPanel, imageFlowBinder: ImageFlowBinder) : BaseContentItemCardView<ButtonItem>(context, panel, imageFlowBinder) {

    @BindView(R.id.text)
    lateinit var textView: TextView

    /**
     * The return type Nothing? allows only null, so this card never supplies a foreground
     * container.
     */
    override fun getForegroundContainer(): Nothing? {
        return null
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_holder_tv_button_item
    }

    override fun doBindItem(buttonItem: ButtonItem,
                            uiQueue: UILockableQueue, subscriptionManager: SCRATCHSubscriptionManager) {

        // The text and listener change only when the queue runs this task, not during doBindItem
        // itself.
        uiQueue.add(object : NormalQueueTask {
            override fun run() {
                textView.text = buttonItem.label
                setOnClickListener {
                    buttonItem.execute()
                }
            }

        })

    }

    override fun doUnbind() {
        textView.text = null
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Reporting the Button class name lets accessibility services announce the card as a
        // button.
        info.className = Button::class.java.name
    }
}
