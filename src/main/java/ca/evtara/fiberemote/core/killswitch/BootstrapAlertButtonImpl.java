/*
 * Mutable value object for one bootstrap alert button, holding its type, URL and label. Instances
 * come from the nested Builder or from the setters, and equals and hashCode compare all three
 * fields through the getters, so two buttons with equal type, url and label behave as the same
 * element in sets and lists.
 */
package ca.evtara.fiberemote.core.killswitch;

public class BootstrapAlertButtonImpl implements BootstrapAlertButton {
    BootstrapAlertButtonType buttonType;
    String url;
    String label;

    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so another BootstrapAlertButton implementation
        // with identical fields is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        BootstrapAlertButton that = (BootstrapAlertButton) o;

        if (getButtonType() != null ? !getButtonType().equals(that.getButtonType()) : that.getButtonType() != null)
            return false;
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) return false;
        if (getLabel() != null ? !getLabel().equals(that.getLabel()) : that.getLabel() != null) return false;

        return true;
    }

    public int hashCode() {
        // Each null field contributes 0, so a button with all fields null hashes to 0; the 31
        // multipliers make the order of the fields matter.
        int result = (getButtonType() != null ? getButtonType().hashCode() : 0);
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getLabel() != null ? getLabel().hashCode() : 0);
        return result;
    }

    public String toString() {
        return "BootstrapAlertButton{" +
                "buttonType=" + buttonType +
                ", url=" + url +
                ", label=" + label +
                "}";
    }

    public static class Builder {
        /**
         * The Builder writes into this single instance, so calling build twice returns the same
         * object and later builder calls still change an already built button.
         */
        private final BootstrapAlertButtonImpl instance = new BootstrapAlertButtonImpl();

        public Builder buttonType(BootstrapAlertButtonType value) {
            instance.setButtonType(value);
            return this;
        }

        public Builder url(String value) {
            instance.setUrl(value);
            return this;
        }

        public Builder label(String value) {
            instance.setLabel(value);
            return this;
        }

        public BootstrapAlertButtonImpl build() {
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; both build and the mapper call it as the last step.
     */
    public BootstrapAlertButtonImpl applyDefaults() {
        return this;
    }

    public BootstrapAlertButtonType getButtonType() {
        return buttonType;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public void setButtonType(BootstrapAlertButtonType value) {
        buttonType = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    public void setLabel(String value) {
        label = value;
    }
}
