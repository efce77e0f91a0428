/*
 * Settings section fragment that gets a PersonalizedRecommendationsSettingsController injected
 * through the fragment component and returns it to BaseSettingsSectionFragment as its controller.
 */
package ca.evtara.fiberemote.settings

import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController
import ca.evtara.fiberemote.injection.component.FragmentComponent

import javax.inject.Inject

class SettingsPersonalizedRecommendationsFragment : BaseSettingsSectionFragment() {

    @Inject
    lateinit var personalizedRecommendationsSettingsController: PersonalizedRecommendationsSettingsController

    /**
     * Returns the lateinit field, so calling this before setupComponent has injected it throws.
     */
    override fun getController(): PersonalizedRecommendationsSettingsController = personalizedRecommendationsSettingsController

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }
}
