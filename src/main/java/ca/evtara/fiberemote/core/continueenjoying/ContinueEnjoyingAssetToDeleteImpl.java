/*
 * Mutable value object behind ContinueEnjoyingAssetToDelete, filled either through its setters, as
 * the mapper does, or through the nested Builder. Equality and hashing compare all three
 * identifiers through the accessors and tolerate nulls. validateNonnull lets a caller reject an
 * instance that lacks any identifier.
 */
package ca.evtara.fiberemote.core.continueenjoying;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ContinueEnjoyingAssetToDeleteImpl implements ContinueEnjoyingAssetToDelete
{
    /**
     * Package-private, so code in the same package can write these without the setters; nothing
     * stops them being null unless validateNonnull is called.
     */
    String assetId;
    String providerId;
    String seriesId;
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires an exact class match, so a subclass or another implementation of the interface
        // never equals this one, even with the same identifiers.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ContinueEnjoyingAssetToDelete that = (ContinueEnjoyingAssetToDelete) o;

        if (assetId() != null ? !assetId().equals(that.assetId()) : that.assetId() != null)
        {
            return false;
        }
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null)
        {
            return false;
        }
        if (providerId() != null ? !providerId().equals(that.providerId()) : that.providerId() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds assetId, seriesId and providerId in that order with factor 31, counting a null as
        // 0; with only providerId "a" set, the result is 31*(31*0+0)+97 = 97. It uses the same
        // fields as equals, so equal objects get equal hashes.
        int result = assetId() != null ? assetId().hashCode() : 0;
        result = 31 * result + (seriesId() != null ? seriesId().hashCode() : 0);
        result = 31 * result + (providerId() != null ? providerId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ContinueEnjoyingAssetToDelete{" +
                "assetId=" + assetId +
                ", seriesId=" + seriesId +
                ", providerId=" + providerId +
                "}";
    }

    /**
     * Collects every null identifier before throwing, so one exception names all of them, for
     * example "Null nonnull fields: assetId, providerId"; when none is null it returns this, so
     * the mapper can return the call's result directly.
     */
    public ContinueEnjoyingAssetToDelete validateNonnull()
    {
        List<String> _nullFields = new ArrayList<String>();
        if (assetId() == null)
        {
            _nullFields.add("assetId");
        }
        if (seriesId() == null)
        {
            _nullFields.add("seriesId");
        }
        if (providerId() == null)
        {
            _nullFields.add("providerId");
        }
        if (!_nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_nullFields, ", "));
        }
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Wraps one instance created up front; build returns that same object every time without
     * checking for nulls, so setters called after build still change an instance that was already
     * handed out.
     */
    public static class Builder
    {
        private final ContinueEnjoyingAssetToDeleteImpl instance;

        public Builder()
        {
            this.instance = new ContinueEnjoyingAssetToDeleteImpl();
        }

        public Builder assetId(String assetId)
        {
            instance.setAssetId(assetId);
            return this;
        }

        public Builder seriesId(String seriesId)
        {
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder providerId(String providerId)
        {
            instance.setProviderId(providerId);
            return this;
        }

        public ContinueEnjoyingAssetToDeleteImpl build()
        {
            instance.applyDefaults();
            return instance;
        }
    }

    ContinueEnjoyingAssetToDeleteImpl()
    {
    }

    /**
     * Has no defaults to apply and returns this unchanged, though build and the mapper still call
     * it.
     */
    public ContinueEnjoyingAssetToDeleteImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String assetId()
    {
        return assetId;
    }

    @Override
    public String providerId()
    {
        return providerId;
    }

    @Override
    public String seriesId()
    {
        return seriesId;
    }

    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

}
