/*
 * Holds one retail demo presentation: a quality-keyed asset map, a duration in seconds and a list
 * of channels. The presentation mapper fills it through the setters and then checks it with
 * validateNonnull. Equality and hashing read every field through the accessors, while toString
 * reads the fields directly.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetailDemoModelPresentationImpl implements RetailDemoModelPresentation {
    Map<RetailDemoModelPresentationAsset.Quality, String> asset;
    long durationInSeconds;
    List<String> channelToTuneAfter;

    /**
     * Package-private, so only code in this package, such as the mapper, can create instances, and
     * that code sets each field before validating.
     */
    RetailDemoModelPresentationImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so another RetailDemoModelPresentation
        // implementation never compares equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RetailDemoModelPresentation that = (RetailDemoModelPresentation) o;
        if (asset() != null ? !asset().equals(that.asset()) : that.asset() != null) {
            return false;
        }
        if (durationInSeconds() != that.durationInSeconds()) {
            return false;
        }
        if (channelToTuneAfter() != null ? !channelToTuneAfter().equals(that.channelToTuneAfter()) : that.channelToTuneAfter() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = asset() != null ? asset().hashCode() : 0;
        // Folds the 64-bit duration into an int by XOR of its high and low halves; for 30 seconds
        // the high half is zero, so the term is 30.
        result = 31 * result + (int) (durationInSeconds() ^ (durationInSeconds() >>> 32));
        result = 31 * result + (channelToTuneAfter() != null ? channelToTuneAfter().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RetailDemoModelPresentation{asset=" + asset
                + ", durationInSeconds=" + durationInSeconds
                + ", channelToTuneAfter=" + channelToTuneAfter + "}";
    }

    /**
     * Collects every null reference field before throwing, so a presentation missing both gives
     * "Null nonnull fields: asset, channelToTuneAfter". The primitive duration cannot be null and
     * is not checked; the method returns this for chaining.
     */
    public RetailDemoModelPresentation validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (asset() == null) {
            nullFields.add("asset");
        }
        if (channelToTuneAfter() == null) {
            nullFields.add("channelToTuneAfter");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Sets nothing and returns this unchanged; the mapper calls it before validation.
     */
    public RetailDemoModelPresentationImpl applyDefaults() {
        return this;
    }

    @Override
    public Map<RetailDemoModelPresentationAsset.Quality, String> asset() {
        return asset;
    }

    @Override
    public List<String> channelToTuneAfter() {
        return channelToTuneAfter;
    }

    @Override
    public long durationInSeconds() {
        return durationInSeconds;
    }

    public void setAsset(Map<RetailDemoModelPresentationAsset.Quality, String> asset) {
        this.asset = asset;
    }

    public void setChannelToTuneAfter(List<String> channelToTuneAfter) {
        this.channelToTuneAfter = channelToTuneAfter;
    }

    public void setDurationInSeconds(long durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }
}
