package ca.evtara.fiberemote.core.killswitch;

import java.util.List;

/**
 * An alert that the bootstrap configuration asks the application to show at start: its message,
 * its buttons and what dismissing it does.
 */
public interface BootstrapAlertInfo {
    BootstrapAlertDismissAction getDismissAction();

    String getMessage();

    List<BootstrapAlertButton> getButtons();
}
