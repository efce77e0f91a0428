package ca.evtara.fiberemote.core.killswitch;

/**
 * A button of a bootstrap alert: its kind, its label and the URL it opens, if any.
 */
public interface BootstrapAlertButton {
    BootstrapAlertButtonType getButtonType();

    String getUrl();

    String getLabel();
}
