/*
 * Holds one network interface's address and name, equal to another only when both values match and
 * the runtime class is the same. Its constructor is package-private, so outside code gets
 * instances through the Builder, while the mapper in this package creates them directly.
 * validateNonnull enforces that neither field is null and is the last step of JSON reading; the
 * Builder finishes only with applyDefaults.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class AuthnzNetworkInterfaceImpl implements AuthnzNetworkInterface {
    String address;
    Name name;

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthnzNetworkInterface that = (AuthnzNetworkInterface) o;

        // Comparing address first lets a mismatch there return before name is read.
        if (getAddress() != null ? !getAddress().equals(that.getAddress()) : that.getAddress() != null) return false;
        return !(getName() != null ? !getName().equals(that.getName()) : that.getName() != null);

    }

    @Override
    public int hashCode() {
        // For example, with address null and a name set, the result is 0 times 31 plus the name's
        // hash, that is just the name's hash.
        int result = getAddress() != null ? getAddress().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AuthnzNetworkInterface{" +
                "address=" + address +
                ", name=" + name +
                "}";
    }

    /**
     * Every null field is recorded before throwing, so one exception names all of them; with both
     * null the message is "Null nonnull fields: address, name". With both set it returns this, so
     * it can end a chain.
     */
    public AuthnzNetworkInterface validateNonnull() {
        List<String> nullFields = new ArrayList<>();

        if (getAddress() == null) {
            nullFields.add("address");
        }
        if (getName() == null) {
            nullFields.add("name");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    AuthnzNetworkInterfaceImpl() {}

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AuthnzNetworkInterfaceImpl instance = new AuthnzNetworkInterfaceImpl();

        public Builder address(String address)  {
            instance.setAddress(address);
            return this;
        }

        public Builder name(Name name)  {
            instance.setName(name);
            return this;
        }

        /**
         * build does not call validateNonnull, so a built interface may still have null fields.
         */
        public AuthnzNetworkInterfaceImpl build() {
            return instance.applyDefaults();
        }
    }

    public AuthnzNetworkInterfaceImpl applyDefaults() {
        return this;
    }

     @Override
     public String getAddress() {
         return address;
     }

     @Override
     public Name getName() {
         return name;
     }

     public void setAddress(String address) {
        this.address = address;
     }

     public void setName(Name name) {
        this.name = name;
     }
}
