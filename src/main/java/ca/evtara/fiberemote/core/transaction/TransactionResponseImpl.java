/*
 * Mutable holder of a purchase result, filled by its Builder or by TransactionResponseMapper
 * through the setters. Both fields take part in equality and hashing, and validateNonnull requires
 * both of them, unlike the purchase parameters where only assetId is required.
 */
package ca.evtara.fiberemote.core.transaction;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class TransactionResponseImpl implements TransactionResponse {

    /**
     * Package-private and unchecked on write; only validateNonnull enforces that both are set.
     */
    String assetId;
    String grantToken;

    TransactionResponseImpl() {
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public String getGrantToken() {
        return grantToken;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setGrantToken(String grantToken) {
        this.grantToken = grantToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match: a different TransactionResponse implementation with the same values
        // is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        TransactionResponse that = (TransactionResponse) o;

        // Null-safe comparison of each field in turn; assetId is checked first and a mismatch
        // returns false right away.
        if (getAssetId() != null ? !getAssetId().equals(that.getAssetId()) : that.getAssetId() != null) return false;
        return getGrantToken() != null ? getGrantToken().equals(that.getGrantToken()) : that.getGrantToken() == null;
    }

    @Override
    public int hashCode() {
        int result = getAssetId() != null ? getAssetId().hashCode() : 0;
        // Example: assetId "a" (hash 97) and grantToken null give 31 * 97 + 0 = 3007.
        result = 31 * result + (getGrantToken() != null ? getGrantToken().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TransactionResponse{" +
                "assetId=" + assetId +
                ", grantToken=" + grantToken +
                '}';
    }

    /**
     * When both fields are missing the message reads "Null nonnull fields: assetId, grantToken",
     * in the order they are checked.
     */
    public TransactionResponse validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (getAssetId() == null) {
            nullFields.add("assetId");
        }
        if (getGrantToken() == null) {
            nullFields.add("grantToken");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every setter call writes into the one instance created here, and build returns that same
     * object.
     */
    public static class Builder {

        private final TransactionResponseImpl instance;

        public Builder() {
            this.instance = new TransactionResponseImpl();
        }

        public Builder assetId(String assetId) {
            this.instance.setAssetId(assetId);
            return this;
        }

        public Builder grantToken(String grantToken) {
            this.instance.setGrantToken(grantToken);
            return this;
        }

        /**
         * Returns the builder's single instance without validating it, so a response built here
         * may lack either field.
         */
        public TransactionResponseImpl build() {
            return instance.applyDefaults();
        }

    }

    public TransactionResponseImpl applyDefaults() {
        return this;
    }

}
