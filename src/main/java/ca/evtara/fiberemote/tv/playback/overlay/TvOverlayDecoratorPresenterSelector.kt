/*
 * Chooses a leanback presenter for each overlay row by its runtime type. Controls rows always get
 * the single shared row presenter. Panel list rows are handed to the panel selector, which decides
 * per row. Any other row type throws.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow
import ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenterSelector

/**
 * Handles the mix of [ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenter] and
 * [ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenterSelector].
 */
class TvOverlayDecoratorPresenterSelector(
        private val panelPresenterSelector: PanelPresenterSelector,
        private val tvOverlayRowPresenter: TvOverlayRowPresenter)
    : PresenterSelector() {

    override fun getPresenter(item: Any): Presenter {
        return when (item) {
            is TvOverlayControlsRow -> tvOverlayRowPresenter
            is PanelListRow<*> -> panelPresenterSelector.getPresenter(item)
            else -> {
                // A row of an unexpected type fails immediately, rather than being rendered by
                // some default presenter.
                throw IllegalArgumentException("No Presenter for ${item.javaClass}")
            }
        }
    }

}
