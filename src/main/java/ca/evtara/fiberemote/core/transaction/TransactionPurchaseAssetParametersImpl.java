/*
 * Mutable holder of the purchase parameters, filled either by its Builder or by
 * TransactionPurchaseAssetParametersMapper through the setters. Equality and hash use both fields,
 * and validateNonnull only insists on assetId, so an absent offerId passes.
 */
package ca.evtara.fiberemote.core.transaction;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class TransactionPurchaseAssetParametersImpl implements TransactionPurchaseAssetParameters {

    /**
     * Package-private so same-package code can read or write them directly; no setter or getter
     * checks for null.
     */
    String assetId;
    String offerId;

    /**
     * Package-private; code outside the package obtains instances through builder().
     */
    TransactionPurchaseAssetParametersImpl() {
    }

    @Override
    public String assetId() {
        return assetId;
    }

    @Override
    public String offerId() {
        return offerId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so another TransactionPurchaseAssetParameters implementation
        // with equal fields is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        TransactionPurchaseAssetParameters that = (TransactionPurchaseAssetParameters) o;

        // Null-safe: two null assetIds count as equal, one null and one set do not.
        if (assetId() != null ? !assetId().equals(that.assetId()) : that.assetId() != null) return false;
        return offerId() != null ? offerId().equals(that.offerId()) : that.offerId() == null;
    }

    @Override
    public int hashCode() {
        int result = assetId() != null ? assetId().hashCode() : 0;
        // Example: assetId "a" hashes to 97 and a null offerId adds 0, giving 31 * 97 + 0 = 3007.
        result = 31 * result + (offerId() != null ? offerId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TransactionPurchaseAssetParameters{" +
                "assetId=" + assetId +
                ", offerId=" + offerId +
                '}';
    }

    /**
     * Collects missing required fields and throws one SCRATCHModelNullFieldException naming them;
     * returns this so the mapper can return the checked object directly.
     */
    public TransactionPurchaseAssetParameters validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (assetId() == null) {
            nullFields.add("assetId");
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
     * Every setter call writes into one shared instance, and build returns that same object, so
     * later setter calls still change what an earlier build returned.
     */
    public static class Builder {

        private final TransactionPurchaseAssetParametersImpl instance;

        public Builder() {
            this.instance = new TransactionPurchaseAssetParametersImpl();
        }

        public Builder assetId(String assetId) {
            this.instance.setAssetId(assetId);
            return this;
        }

        public Builder offerId(String offerId) {
            this.instance.setOfferId(offerId);
            return this;
        }

        /**
         * Does not validate; a null assetId is only caught if validateNonnull is called.
         */
        public TransactionPurchaseAssetParametersImpl build() {
            return instance.applyDefaults();
        }

    }

    /**
     * No defaults exist for these fields; the object is returned unchanged.
     */
    public TransactionPurchaseAssetParametersImpl applyDefaults() {
        return this;
    }

}
