/*
 * Mutable value object holding a network name and supplier id, filled through public setters or
 * the nested Builder. The Builder writes straight into one instance and returns it from build
 * after applyDefaults, which returns the object unchanged. equals and hashCode both use the two
 * fields and tolerate nulls, so equal instances hash alike.
 */
package ca.evtara.fiberemote.core.epg;

public class EpgChannelNetworkImpl implements EpgChannelNetwork {

    String name;

    SupplierId supplierId;

    /** Builder class for {@link EpgChannelNetworkImpl}. */
    public static class Builder {
        /**
         * One instance per builder, so calling build twice returns the same object, and builder
         * calls made after build still change that already returned object.
         */
        private final EpgChannelNetworkImpl instance = new EpgChannelNetworkImpl();

        /** The public constructor. */
        public Builder() {
            // Do nothing
        }

        public Builder name(String value) {
            instance.setName(value);
            return this;
        }

        public Builder supplierId(SupplierId value) {
            instance.setSupplierId(value);
            return this;
        }

        public EpgChannelNetworkImpl build() {
            return instance.applyDefaults();
        }
    }

    /** Constructs a {@link EpgChannelNetwork} instance. */
    public EpgChannelNetworkImpl() {
        // EMPTY
    }

    /** @return A new builder */
    public static Builder builder() {
        return new Builder();
    }

    public EpgChannelNetworkImpl applyDefaults() {
        return this;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public SupplierId getSupplierId() {
        return supplierId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an object of another EpgChannelNetwork implementation is never
        // equal to this one, even with identical name and supplier id.
        if (o == null || getClass() != o.getClass()) return false;

        EpgChannelNetwork instance = (EpgChannelNetwork) o;

        if (getName() != null ? !getName().equals(instance.getName()) : instance.getName() != null)
            return false;
        if (getSupplierId() != null ? !getSupplierId().equals(instance.getSupplierId()) : instance.getSupplierId() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = getName() != null ? getName().hashCode() : 0;
        // Null fields add 0, so an instance with both fields null hashes to 0. Because setters are
        // public, changing a field after the object is stored as a hash key changes its hash.
        result = 31 * result + (getSupplierId() != null ? getSupplierId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EpgChannelNetwork{" +
        "name=" + name  +
        ", supplierId=" + supplierId  +
        '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupplierId(SupplierId supplierId) {
        this.supplierId = supplierId;
    }

}
