/*
 * Mutable implementation of the add-favorite body, holding a single assetId, filled either through
 * Builder or by the mapper's toObject. Neither the setter nor the builder rejects a null assetId;
 * only validateNonnull does. Callers that need a guaranteed id must call it after the fields are
 * set.
 */
package ca.evtara.fiberemote.core.watchlist.operation;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class AddVodFavoriteRequestBodyImpl implements AddVodFavoriteRequestBody
{
    /**
     * Package-private and null until set; toString reads it directly, while equals, hashCode and
     * validateNonnull go through assetId().
     */
    String assetId;

    AddVodFavoriteRequestBodyImpl()
    {

    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Compares with getClass rather than instanceof, so an instance of a subclass never equals
        // an AddVodFavoriteRequestBodyImpl, even with the same assetId.
        if (o == null || getClass() != o.getClass())
            return false;

        AddVodFavoriteRequestBody that = (AddVodFavoriteRequestBody) o;

        if (assetId() != null ? !assetId().equals(that.assetId()) : that.assetId() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // A null assetId hashes to 0, which matches equals treating two null ids as equal.
        int result = assetId() != null ? assetId().hashCode() : 0;
        return result;
    }

    @Override
    public String toString()
    {
        return "AddVodFavoriteRequestBody{" + "assetId=" + assetId + '}';
    }

    /**
     * Collects every null required field and throws one exception naming them all, e.g. "Null
     * nonnull fields: assetId"; on success it returns this, so it can be chained.
     */
    public AddVodFavoriteRequestBody validateNonnull()
    {
        List<String> nullFields = new ArrayList<String>();
        if (assetId() == null)
            nullFields.add("assetId");
        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public AddVodFavoriteRequestBodyImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String assetId()
    {
        return this.assetId;
    }

    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

    /**
     * build hands out the builder's single instance, so calling assetId on the builder after build
     * changes the object already returned. build does not call validateNonnull, so a null assetId
     * passes through.
     */
    public static class Builder
    {
        private final AddVodFavoriteRequestBodyImpl instance;

        public Builder()
        {
            instance = new AddVodFavoriteRequestBodyImpl();
        }

        public Builder assetId(String assetId)
        {
            instance.setAssetId(assetId);
            return this;
        }

        public AddVodFavoriteRequestBodyImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
