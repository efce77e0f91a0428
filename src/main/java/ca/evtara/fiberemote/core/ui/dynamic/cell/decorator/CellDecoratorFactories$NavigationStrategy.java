/*
 * Choices of what a timeshift cell does when selected: play on the device, or show details.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

public enum CellDecoratorFactories$NavigationStrategy {
    PLAY_ON_DEVICE, SHOW_DETAILS
}
