/*
 * Hooks view inflation through ViewPump so that a TextView takes its text, and an EditText also
 * its hint, from a core localized string read from the inflated view's XML attributes. Each
 * inflation first proceeds down the chain. The resulting view is then updated in place, and the
 * same result is returned.
 */
package ca.evtara.fiberemote.main.view

import android.widget.EditText
import android.widget.TextView

import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings
import ca.evtara.fiberemote.view.CoreStringsForAndroid

import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

class CoreLocalizedStringsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())

        val view = result.view
        if (view is TextView) {
            // In the layout editor preview the attribute lookup is skipped and BLANK is used
            // instead.
            val nbspSeparatedPartsLocalizedString = if (view.isInEditMode) {
                TiCoreLocalizedStrings.BLANK
            } else {
                CoreStringsForAndroid
                    .tryGetCoreLocalizedStringFromStyledAttributes(
                        result.context,
                        result.attrs,
                        ATTRIBUTE_SET_FOR_TEXT_VIEW
                    )
            }
            // A null lookup result leaves the text set by inflation untouched.
            nbspSeparatedPartsLocalizedString?.let {
                view.text = it.get()
            }

            // An EditText is also a TextView, so its text was already handled above and only the
            // hint is added here.
            if (view is EditText) {
                val hintLocalizedString = if (view.isInEditMode) {
                    TiCoreLocalizedStrings.BLANK
                } else {
                    CoreStringsForAndroid.tryGetCoreLocalizedStringFromStyledAttributes(
                        result.context,
                        result.attrs,
                        ATTRIBUTE_SET_FOR_EDIT_TEXT
                    )
                }
                hintLocalizedString?.let {
                    view.hint = it.get()
                }
            }
        }

        return result
    }

    companion object {

        private val ATTRIBUTE_SET_FOR_TEXT_VIEW = intArrayOf(android.R.attr.text)
        private val ATTRIBUTE_SET_FOR_EDIT_TEXT = intArrayOf(android.R.attr.hint)
    }
}
