package ca.evtara.fiberemote.tv.accessibility

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.leanback.app.GuidedStepSupportFragment

import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

/**
 * Every fragment view except this fragment's own is hidden from accessibility while this view
 * exists, and restoring is skipped while any other guided step fragment still has a view.
 */
@Instrumented
open class AccessibleGuidedSupportFragment : GuidedStepSupportFragment(), TraceFieldInterface {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so this fragment's own view is set and can be left at AUTO.
        keepAccessibilityFocusInTopGuidedStepSupportFragment()
    }

    override fun onDestroyView() {
        restoreImportanceForAccessibilityInRemainingFragments()
        super.onDestroyView()
    }

    /**
     * No-op; any trace passed in is ignored.
     */
    override fun _nr_setTrace(trace: Trace?) {}

    /**
     * Leaves this guided step fragment visible to accessibility services and hides the
     * descendants of every other fragment's view.
     */
    private fun keepAccessibilityFocusInTopGuidedStepSupportFragment() {
        requireActivity().supportFragmentManager.fragments.forEach {
            it.view?.apply {
                // Equivalent to it != this, so guided steps stacked below this one are hidden too.
                importantForAccessibility = if (it !is GuidedStepSupportFragment || it != this@AccessibleGuidedSupportFragment) {
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                } else {
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                }
            }
        }
    }

    /**
     * Once no guided step fragment with a view is left, gives every fragment view back its
     * default accessibility importance.
     */
    private fun restoreImportanceForAccessibilityInRemainingFragments() {
        val hasGuidedStepSupportFragment = requireActivity().supportFragmentManager.fragments.any {
            it.view != null && it is GuidedStepSupportFragment && it != this@AccessibleGuidedSupportFragment
        }

        // Restoring is skipped while any other guided step fragment still has a view.
        if (!hasGuidedStepSupportFragment) {
            requireActivity().supportFragmentManager.fragments.forEach {
                it.view?.apply {
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                }
            }
        }
    }
}
