/*
 * Kinds of toast interactivity: none, through a link, or the whole toast with an image.
 */
package ca.evtara.fiberemote.core.toast.impl;

public enum ToasterActionType
{
    NOT_ACTIONABLE,
    ACTIONABLE_ON_LINK,
    ACTIONABLE_ON_WHOLE_TOAST_WITH_IMAGE,
}
