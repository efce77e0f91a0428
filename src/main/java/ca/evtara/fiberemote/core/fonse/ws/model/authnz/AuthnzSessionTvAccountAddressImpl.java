/*
 * Mutable value object for a three-line address, compared and hashed on all three fields, with
 * nulls allowed.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public class AuthnzSessionTvAccountAddressImpl implements AuthnzSessionTvAccountAddress
{
    String address1;
    String address2;
    String postalCode;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The class check keeps other AuthnzSessionTvAccountAddress implementations from ever
        // being equal to this one, and ensures the cast below succeeds.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        AuthnzSessionTvAccountAddress that = (AuthnzSessionTvAccountAddress) o;
        // Each field is compared with null checks: two nulls match, and a null against a value
        // does not.
        if (getAddress1() != null ? !getAddress1().equals(that.getAddress1()) : that.getAddress1() != null)
        {
            return false;
        }
        if (getAddress2() != null ? !getAddress2().equals(that.getAddress2()) : that.getAddress2() != null)
        {
            return false;
        }
        return getPostalCode() != null ? getPostalCode().equals(that.getPostalCode()) : that.getPostalCode() == null;
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, chained with 31 and with nulls as 0; for example,
        // only postalCode "A" set gives 65, the hash of "A".
        int result = getAddress1() != null ? getAddress1().hashCode() : 0;
        result = 31 * result + (getAddress2() != null ? getAddress2().hashCode() : 0);
        result = 31 * result + (getPostalCode() != null ? getPostalCode().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "AuthnzSessionTvAccountAddress{" +
                "address1=" + address1 +
                ", address2=" + address2 +
                ", postalCode=" + postalCode +
                '}';
    }

    public AuthnzSessionTvAccountAddressImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getAddress1()
    {
        return address1;
    }

    @Override
    public String getAddress2()
    {
        return address2;
    }

    @Override
    public String getPostalCode()
    {
        return postalCode;
    }

    /**
     * Setters change the object in place; changing a field while the object sits in a hash set or
     * as a map key changes its hash and loses the entry.
     */
    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }
}
