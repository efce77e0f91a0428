/*
 * Adds no members to MetaButtonEx and differs from it only by type.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

public interface MetaSkipButton extends MetaButtonEx
{
}
