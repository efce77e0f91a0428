/*
 * A blank-header row that carries only a spacing amount in pixels.
 */
package ca.evtara.fiberemote.tv

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Row

data class SpacerRow(val spacingInPixel: Int) : Row(HeaderItem(""))
