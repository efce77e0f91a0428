/*
 * Mutable NetflixPADIBody filled through its setter, its Builder or NetflixPADIBodyMapper.
 * applyDefaults fills a missing esn from a default provider, and validateNonnull then rejects an
 * esn that is still null, so readers call them in that order. Equality and hashing use esn alone.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetflixPADIBodyImpl implements NetflixPADIBody {

    String esn;

    /**
     * Package-private, so code outside the package obtains instances through builder().
     */
    NetflixPADIBodyImpl() {
        // default constructor for JSON mapper
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetflixPADIBody netflixPADIBody = (NetflixPADIBody) o;

        if (esn() != null ? !esn().equals(netflixPADIBody.esn()) : netflixPADIBody.esn() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (esn() != null ? esn().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NetflixPADIBody{" +
                "esn=" + esn +
                '}';
    }

    /**
     * Collects every null required field before throwing, so a single exception names all of them.
     */
    public NetflixPADIBody validateNonnull() {
        List<String> nullPropertyNames = new ArrayList<String>();
        if (esn() == null) {
            nullPropertyNames.add("esn");
        }

        if (!nullPropertyNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullPropertyNames, ", "));
        }
        return this;
    }

    /**
     * An esn that is already set, including one read from JSON, is kept; only null is replaced
     * with what SCRATCHDefaultProviderString returns for this options map.
     */
    public NetflixPADIBodyImpl applyDefaults() {
        {
            if (esn() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", "")
                        .build();
                setEsn(new SCRATCHDefaultProviderString().provide(String.class, options));
            }
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String esn() {
        return esn;
    }

    public void setEsn(String esn) {
        this.esn = esn;
    }

    public static class Builder {

        private final NetflixPADIBodyImpl instance = new NetflixPADIBodyImpl();

        public Builder esn(String esn) {
            instance.setEsn(esn);
            return this;
        }

        /**
         * build applies defaults but does not call validateNonnull, so a built body is only as
         * non-null as the default provider makes it.
         */
        public NetflixPADIBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
