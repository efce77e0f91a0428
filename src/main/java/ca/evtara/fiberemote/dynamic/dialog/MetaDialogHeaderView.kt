/*
 * Header row of a meta dialog. It inflates its layout into itself on construction, then binds the
 * title, subtitle and close button to a MetaDialogHeader. Both constructors share init, so the
 * ButterKnife-bound fields are ready before bindTo runs. bindTo wires each view to its model
 * through MetaViewBinder and marks the title as an accessibility heading. It keeps the pane title
 * in step with the title text. The caller's manager owns all the subscriptions.
 */
package ca.evtara.fiberemote.dynamic.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import butterknife.BindView
import butterknife.ButterKnife

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButton
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class MetaDialogHeaderView : RelativeLayout {
    @BindView(R.id.meta_dialog_header_title)
    lateinit var title: TextView

    @BindView(R.id.meta_dialog_header_subtitle)
    lateinit var subtitle: TextView

    @BindView(R.id.meta_dialog_header_close_button)
    lateinit var closeButton: ImageButton

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        // Passing this as the root attaches the inflated layout as children, and ButterKnife.bind
        // then resolves the fields from them.
        inflate(context, R.layout.view_meta_dialog_header, this)
        ButterKnife.bind(this)
    }

    internal fun bindTo(metaDialogHeader: MetaDialogHeader, subscriptionManager: SCRATCHSubscriptionManager) {
        MetaViewBinder.bindMetaLabel(title, metaDialogHeader.title(), subscriptionManager)
        MetaViewBinder.bindMetaLabel(subtitle, metaDialogHeader.subtitle(), true, subscriptionManager)
        MetaViewBinder.bindMetaButton(closeButton, metaDialogHeader.closeButton(), subscriptionManager)
        ViewCompat.setAccessibilityHeading(title, true)
        // Each new title text also becomes the accessibility pane title. The lambda parameter
        // shadows the title field, so the qualified this is needed to reach the TextView.
        metaDialogHeader.title().text().subscribe(subscriptionManager) { title -> ViewCompat.setAccessibilityPaneTitle(this@MetaDialogHeaderView.title, title) }
    }
}
