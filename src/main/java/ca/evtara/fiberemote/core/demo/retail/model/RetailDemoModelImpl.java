/*
 * Mutable model that RetailDemoModelMapper fills through package-private fields and setters and
 * checks with validateNonnull before returning it as a RetailDemoModel. equals, hashCode and
 * toString cover the same three fields: version, presentation and screensaver.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetailDemoModelImpl
        implements RetailDemoModel
{

	Map<Language, RetailDemoModelPresentation> presentation;

	Map<Language, String> screensaver;

	RetailDemoModelVersion version;

	/**
	 * Package-private, so instances are built inside this package, as the mapper does.
	 */
	RetailDemoModelImpl()
	{
	}

	@SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
	@Override
	public boolean equals(Object another)
	{
		if (this == another) return true;
		// The getClass() comparison means only another RetailDemoModelImpl can be equal, never a
		// different RetailDemoModel implementation. Each field is then compared in a null-safe
		// way.
		if (another == null || getClass() != another.getClass()) return false;
		final RetailDemoModel that = (RetailDemoModel) another;
		if (version() != null ? !version().equals(that.version()) : that.version() != null) return false;
		if (presentation() != null ? !presentation().equals(that.presentation()) : that.presentation() != null)
			return false;
		if (screensaver() != null ? !screensaver().equals(that.screensaver()) : that.screensaver() != null)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		// Combines the same fields in the same order as equals, counting null as 0, so equal
		// models get the same hash.
		int hash = 0;
		hash = 31 * hash + (version() != null ? version().hashCode() : 0);
		hash = 31 * hash + (presentation() != null ? presentation().hashCode() : 0);
		hash = 31 * hash + (screensaver() != null ? screensaver().hashCode() : 0);
		return hash;
	}

	@Override
	public String toString()
	{
		return "RetailDemoModel{" +
				"version" + '=' + this.version + ", " +
				"presentation" + '=' + this.presentation + ", " +
				"screensaver" + '=' + this.screensaver +
				'}';
	}

	/**
	 * Collects every missing field before throwing, so one message names them all. For example, a
	 * null version and screensaver give "Null nonnull fields: version, screensaver". Returns this
	 * when all three are set.
	 */
	public RetailDemoModel validateNonnull()
	{
		final List<String> errors = new ArrayList<String>();
		if (this.version() == null)
			errors.add("version");
		if (this.presentation() == null)
			errors.add("presentation");
		if (this.screensaver() == null)
			errors.add("screensaver");
		if (!errors.isEmpty())
		{
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errors, ", "));
		}
		return this;
	}

	/**
	 * Sets no defaults and returns this unchanged; the mapper still calls it before validation.
	 */
	public RetailDemoModelImpl applyDefaults()
	{
		return this;
	}

	@Override
	public Map<Language, RetailDemoModelPresentation> presentation()
	{
		return presentation;
	}

	@Override
	public Map<Language, String> screensaver()
	{
		return screensaver;
	}


	public void setPresentation(Map<Language, RetailDemoModelPresentation> presentation)
	{
		this.presentation = presentation;
	}

	public void setScreensaver(Map<Language, String> screensaver)
	{
		this.screensaver = screensaver;
	}


	public void setVersion(RetailDemoModelVersion version)
	{
		this.version = version;
	}

	@Override
	public RetailDemoModelVersion version()
	{
		return version;
	}

}
