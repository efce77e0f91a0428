/*
 * Mutable asset that RetailDemoModelPresentationAssetMapper fills through package-private fields
 * and setters and checks with validateNonnull. equals and hashCode both use quality, then id.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class RetailDemoModelPresentationAssetImpl
    implements RetailDemoModelPresentationAsset
{

	String id;

	Quality quality;

	RetailDemoModelPresentationAssetImpl()
	{
	}

	@SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
	@Override
	public boolean equals(Object another)
	{
		if (this == another) return true;
		// The getClass() comparison limits equality to this same class. Quality and id are then
		// compared in a null-safe way.
		if (another == null || getClass() != another.getClass()) return false;
		final RetailDemoModelPresentationAsset that = (RetailDemoModelPresentationAsset) another;
        if (quality() != null ? !quality().equals(that.quality()) : that.quality() != null) return false;
		if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields in the same order as equals, counting null as 0, so equal assets
		// get the same hash.
		int hash = 0;
        hash = 31 * hash + (quality() != null ? quality().hashCode() : 0);
		hash = 31 * hash + (id() != null ? id().hashCode() : 0);
		return hash;
	}

	@Override
	public String toString()
	{
		return "RetailDemoModelPresentationAsset{" +
                "quality" + '=' + this.quality + ", " +
				"id" + '=' + this.id +
				'}';
	}

	/**
	 * Lists each missing field before throwing; with both null the message is "Null nonnull
	 * fields: quality, id".
	 */
	public RetailDemoModelPresentationAsset validateNonnull()
	{
		final List<String> errors = new ArrayList<String>();
        if (this.quality() == null)
            errors.add("quality");
		if (this.id() == null)
			errors.add("id");
		if (!errors.isEmpty())
		{
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errors, ", "));
		}
		return this;
	}

    /**
     * Returns this unchanged, as there are no defaults to apply.
     */
    public RetailDemoModelPresentationAssetImpl applyDefaults()
	{
		return this;
	}

	@Override
	public String id()
	{
		return id;
	}

	@Override
    public Quality quality()
	{
		return quality;
	}

	public void setId(String id)
	{
		this.id = id;
	}

    public void setQuality(Quality quality)
	{
		this.quality = quality;
	}

}
