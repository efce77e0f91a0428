/*
 * Hands back the header action buttons for a navigation section by passing the request straight to
 * the injected SectionService, with no filtering, caching or changes, and overrides nothing from
 * SCRATCHAttachableMultipleTimes.
 */
package ca.evtara.fiberemote.internal

import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.section.SectionService
import ca.evtara.fiberemote.core.section.header.SectionHeaderActionButton
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes

internal class HeaderController(
    private val sectionService: SectionService,
) : SCRATCHAttachableMultipleTimes() {

    fun headerActionButtons(navigationSection: NavigationSection): List<SectionHeaderActionButton> {
        return sectionService.headerActionButtons(navigationSection)
    }
}
