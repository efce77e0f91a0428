/*
 * Outcome of a delete confirmation, passed through each promise step.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.buttons;

enum DialogFeedback
{
    CONFIRMED,
    CANCELED,
    DELETE_OPERATION_ERROR,
    REFRESH_ERROR,
}
