package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Built by NetflixPADITokenMapper. The token has no default, so a response without one fails
 * validateNonnull.
 */
public class NetflixPADITokenImpl implements NetflixPADIToken {

    String token;

    public NetflixPADITokenImpl() {
        // default constructor for JSON mapper
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetflixPADIToken netflixPADIToken = (NetflixPADIToken) o;

        if (getToken() != null ? !getToken().equals(netflixPADIToken.getToken()) : netflixPADIToken.getToken() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (getToken() != null ? getToken().hashCode() : 0);
    }

    /**
     * The token is a credential, so only whether one is present is shown.
     */
    @Override
    public String toString() {
        return "NetflixPADIToken{" +
                "token=" + (token != null ? "<set>" : "null") +
                '}';
    }

    /**
     * Throws SCRATCHModelNullFieldException naming the null fields. Returns this when none is null.
     */
    public NetflixPADIToken validateNonnull() {
        List<String> nullPropertyNames = new ArrayList<String>();
        if (getToken() == null) {
            nullPropertyNames.add("token");
        }

        if (!nullPropertyNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullPropertyNames, ", "));
        }
        return this;
    }

    /**
     * This type has no defaults; it returns this unchanged.
     */
    public NetflixPADITokenImpl applyDefaults() {
        return this;
    }

    @Override
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
