/*
 * Mutable value object for a bootstrap alert, holding the dismiss action, the message text and the
 * list of buttons. It is filled through the nested Builder or the setters, and equals and hashCode
 * cover all three fields, so two alerts are equal when their actions and messages match and their
 * button lists are equal element by element.
 */
package ca.evtara.fiberemote.core.killswitch;

import java.util.List;

public class BootstrapAlertInfoImpl implements BootstrapAlertInfo {
    BootstrapAlertDismissAction dismissAction;
    String message;
    List<BootstrapAlertButton> buttons;

    public boolean equals(Object o) {
        if (this == o) return true;
        // Needs the same runtime class, so other BootstrapAlertInfo implementations never compare
        // equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        BootstrapAlertInfo that = (BootstrapAlertInfo) o;

        if (getDismissAction() != null ? !getDismissAction().equals(that.getDismissAction()) : that.getDismissAction() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) return false;
        // List equality depends on order, so the same buttons in a different order make two alerts
        // unequal.
        if (getButtons() != null ? !getButtons().equals(that.getButtons()) : that.getButtons() != null) return false;

        return true;
    }

    public int hashCode() {
        // Null fields count as 0, so an alert with no action, message or buttons hashes to 0.
        int result = (getDismissAction() != null ? getDismissAction().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getButtons() != null ? getButtons().hashCode() : 0);
        return result;
    }

    public String toString() {
        return "BootstrapAlertInfo{" +
                "dismissAction=" + dismissAction +
                ", message=" + message +
                ", buttons=" + buttons +
                "}";
    }

    public static class Builder {
        /**
         * Every builder call writes into this one instance, which build returns directly after
         * applyDefaults.
         */
        private final BootstrapAlertInfoImpl instance = new BootstrapAlertInfoImpl();

        public Builder dismissAction(BootstrapAlertDismissAction value) {
            instance.setDismissAction(value);
            return this;
        }

        public Builder message(String value) {
            instance.setMessage(value);
            return this;
        }

        public Builder buttons(List<BootstrapAlertButton> value) {
            instance.setButtons(value);
            return this;
        }

        public BootstrapAlertInfoImpl build() {
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public BootstrapAlertInfoImpl applyDefaults() {
        return this;
    }

    public BootstrapAlertDismissAction getDismissAction() {
        return dismissAction;
    }

    public String getMessage() {
        return message;
    }

    public List<BootstrapAlertButton> getButtons() {
        return buttons;
    }

    public void setDismissAction(BootstrapAlertDismissAction value) {
        dismissAction = value;
    }

    public void setMessage(String value) {
        message = value;
    }

    public void setButtons(List<BootstrapAlertButton> value) {
        // Keeps a reference to the given list itself, so later changes to that list show through
        // getButtons.
        buttons = value;
    }
}
