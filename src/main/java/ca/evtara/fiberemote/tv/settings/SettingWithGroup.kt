/*
 * Pairs a TV setting with its settings group, with value-based equality.
 */
package ca.evtara.fiberemote.tv.settings

import ca.evtara.fiberemote.core.settings.tv.TvSetting
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup

data class SettingWithGroup(
        val tvSettingsGroup: TvSettingsGroup,
        val tvSetting: TvSetting
)
