/*
 * A Leanback view holder that also carries the UI tree queue its view was set up with.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.view.View
import androidx.leanback.widget.Presenter
import ca.evtara.fiberemote.uitree.UITreeQueue

class UIQueueViewHolder(view: View?, val uiTreeQueue: UITreeQueue) : Presenter.ViewHolder(view)
