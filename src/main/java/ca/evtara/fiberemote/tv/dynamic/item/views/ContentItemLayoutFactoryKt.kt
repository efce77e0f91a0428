/*
 * Maps a cell text style to the TV text appearance: TITLE gets the title style and DETAILS the
 * detail style.
 */
@file:JvmName("ContentItemLayoutFactoryKt")

package ca.evtara.fiberemote.tv.dynamic.item.views

import androidx.annotation.StyleRes

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText
import ca.virginmobile.tv.android.R

@StyleRes
internal fun CellText.Style.asTextViewStyle(): Int = when (this) {
    CellText.Style.TITLE -> R.style.ContentItemTvTitle
    CellText.Style.DETAILS -> R.style.ContentItemTvDetail
}
