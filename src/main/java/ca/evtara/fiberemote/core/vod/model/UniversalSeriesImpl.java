/*
 * Mutable implementation of UniversalSeries, filled through its setters or through the nested
 * Builder. The Builder creates one instance up front and sets fields on it directly. build returns
 * that same instance, so Builder calls made after build still change the object already returned.
 * equals and hashCode both read the three accessors and treat a null field as equal only to null,
 * which keeps the two methods consistent with each other.
 */
package ca.evtara.fiberemote.core.vod.model;

import ca.evtara.fiberemote.core.epg.mock.FakeLiveSeriesInfo;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;

import java.util.List;

public class UniversalSeriesImpl
implements UniversalSeries {
	
	List<FakeLiveSeriesInfo> allLiveSeriesInfo;

	List<VodSeries> allVodSeries;

	UniversalAssetId seriesRootId;
	
	UniversalSeriesImpl() {
	}
	
	@Override
	public boolean equals(final Object o)
	{
	// The exact-runtime-class check means another UniversalSeries implementation holding equal
	// values is never equal to this one.
	if (this == o)
	return true; if (o == null || getClass() != o.getClass())
	return false; final UniversalSeries that = (UniversalSeries) o;
	if (seriesRootId() != null ?
	!seriesRootId().equals(that.seriesRootId()) : that.seriesRootId() != null)
	return false;

	if (allVodSeries() != null ?
	!allVodSeries().equals(that.allVodSeries()) : that.allVodSeries() != null)
	return false;

	if (allLiveSeriesInfo() != null ?
	!allLiveSeriesInfo().equals(that.allLiveSeriesInfo()) : that.allLiveSeriesInfo() != null)
	return false;

	return true;
	}
	
	@Override
	public int hashCode()
	{
	// Null fields contribute 0, matching how equals treats null. For example, with all three
	// fields null the hash is 0.
	int result = seriesRootId() != null ?
	seriesRootId().hashCode() : 0;

	result = 31 * result + (allVodSeries() != null ?
	allVodSeries().hashCode() : 0);

	result = 31 * result + (allLiveSeriesInfo() != null ?
	allLiveSeriesInfo().hashCode() : 0);

	return result;
	}
	
	@Override
	public String toString()
	{
	// Reads the fields directly, so a null list prints as "null".
	return "UniversalSeries" + "{"
	+ "seriesRootId="
	 + seriesRootId + ", "
	+ "allVodSeries="
	 + allVodSeries + ", "
	+ "allLiveSeriesInfo="
	 + allLiveSeriesInfo
	+ "}";
	}
	
	public static Builder builder()
	{
	return new Builder();
	}
	@Override public List<FakeLiveSeriesInfo> allLiveSeriesInfo() {return allLiveSeriesInfo;}
	@Override public List<VodSeries> allVodSeries() {return allVodSeries;}
	
	/**
	 * There are no defaults for this type, so build hands back the instance unchanged and unset
	 * lists stay null.
	 */
	public UniversalSeriesImpl applyDefaults() {
	return this;
	}
	@Override public UniversalAssetId seriesRootId() {return seriesRootId;}

	/**
	 * The setters store the given list references as they are, so later changes to a caller's list
	 * are seen through the accessors.
	 */
	public void setAllLiveSeriesInfo(List<FakeLiveSeriesInfo> allLiveSeriesInfo) {this.allLiveSeriesInfo = allLiveSeriesInfo;}
	public void setAllVodSeries(List<VodSeries> allVodSeries) {this.allVodSeries = allVodSeries;}
	public void setSeriesRootId(UniversalAssetId seriesRootId) {this.seriesRootId = seriesRootId;}
	
	/**
	* @see UniversalSeries
	 */
	public static class Builder
	{
	/**
	 * A single instance per Builder; each setter call mutates it, and build returns it without
	 * making a copy.
	 */
	private final UniversalSeriesImpl instance = new UniversalSeriesImpl();
	public Builder seriesRootId(UniversalAssetId seriesRootId)
	{
	instance.setSeriesRootId(seriesRootId); return this;}
	public Builder allVodSeries(List<VodSeries> allVodSeries)
	{
	instance.setAllVodSeries(allVodSeries); return this;}
	public Builder allLiveSeriesInfo(List<FakeLiveSeriesInfo> allLiveSeriesInfo)
	{
	instance.setAllLiveSeriesInfo(allLiveSeriesInfo); return this;}
	public UniversalSeriesImpl build()
	{return instance.applyDefaults();}
	}
}
