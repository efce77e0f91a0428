/*
 * A Leanback Row with no logic of its own. It only carries the observables passed at construction:
 * the overlay decorator, the picture-in-picture state and the page placeholder are public for
 * whatever binds the row.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import androidx.leanback.widget.Row

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator

import com.dralanor.scratch.core.event.SCRATCHObservable

class TvOverlayControlsRow(
    val tvWatchOnDeviceOverlayDecorator: SCRATCHObservable<TvWatchOnDeviceOverlayDecorator>,
    private val playbackDecorator: SCRATCHObservable<PlaybackDecorator?>,
    val isInPictureInPictureObservable: SCRATCHObservable<Boolean>,
    val pagePlaceholderObservable: SCRATCHObservable<PagePlaceholder>
) : Row()
