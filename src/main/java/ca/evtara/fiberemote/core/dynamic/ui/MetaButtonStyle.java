/*
 * Button styles returned by style() in MetaButton and MetaButtonEx.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

public enum MetaButtonStyle {
    NORMAL,
    CANCEL,
    DEFAULT,
    DESTRUCTIVE
}
