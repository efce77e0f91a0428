/*
 * Contract for anything that can describe the running platform by name.
 */
package ca.evtara.fiberemote.ticommon

interface Platform {
    val name: String
}
