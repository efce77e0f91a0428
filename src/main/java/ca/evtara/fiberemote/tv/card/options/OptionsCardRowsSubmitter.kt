/*
 * Turns the adapter's submitList into a plain function so callers can push new row lists.
 */
package ca.evtara.fiberemote.tv.card.options

internal class OptionsCardRowsSubmitter(private val sectionsAdapter: TvOptionsCardRowsAdapter) :
    (List<OptionsCardRow>) -> Unit {
    override fun invoke (rows: List<OptionsCardRow>) {
        sectionsAdapter.submitList(rows)
    }
}
