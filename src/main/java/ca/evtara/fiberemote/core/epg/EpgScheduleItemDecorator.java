/*
 * Forwarding wrapper around another EpgScheduleItem, with every getter delegating except
 * getEndDate. The end date is computed from this object's own getStartDate and
 * getDurationInMinutes, so a subclass that overrides either one also shifts the end date. Equality
 * and hashing rely only on the delegate.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class EpgScheduleItemDecorator implements EpgScheduleItem {

    /**
     * The constructor does not check for null, so a null delegate makes the first forwarding call
     * throw NullPointerException.
     */
    private final EpgScheduleItem delegate;

    public EpgScheduleItemDecorator(EpgScheduleItem epgScheduleItem) {
        this.delegate = epgScheduleItem;
    }

    @Override
    public String getProgrammingId() {
        return delegate.getProgrammingId();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public KompatInstant getStartDate() {
        return delegate.getStartDate();
    }

    @Override
    public KompatInstant getEndDate() {
        // The end date is start plus duration rather than the delegate's own end date. For
        // example, a start of 20:00 with a duration of 90 gives 21:30.
        return SCRATCHDateUtils.addMinutes(getStartDate(), getDurationInMinutes());
    }

    @Override
    public long getDurationInMinutes() {
        return delegate.getDurationInMinutes();
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public boolean isNew() {
        return delegate.isNew();
    }

    @Override
    public String getProgramId() {
        return delegate.getProgramId();
    }

    @Override
    public boolean isNoAiring() {
        return delegate.isNoAiring();
    }

    @Override
    public boolean allowsRestart() {
        return delegate.allowsRestart();
    }

    @Override
    public boolean allowsLookback() {
        return delegate.allowsLookback();
    }

    @Override
    public String getSeriesId() {
        return delegate.getSeriesId();
    }

    @Override
    public String getPvrSeriesId() {
        return delegate.getPvrSeriesId();
    }

    @Override
    public ShowType getShowType() {
        return delegate.getShowType();
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public String getRatingIdentifier() {
        return delegate.getRatingIdentifier();
    }

    @Override
    public String getDisplayRating() {
        return delegate.getDisplayRating();
    }

    @Override
    public List<String> getAdvisoryIdentifiers() {
        return delegate.getAdvisoryIdentifiers();
    }

    @Override
    public String getTargetRoute() {
        return delegate.getTargetRoute();
    }

    @Override
    public String getTargetRoute(boolean fullListing) {
        return delegate.getTargetRoute(fullListing);
    }

    @Override
    public PpvData getPpvData() {
        return delegate.getPpvData();
    }

    @Override
    public List<Artwork> getArtworks() {
        return delegate.getArtworks();
    }

    @Override
    public RightsRegulated getRights() {
        return delegate.getRights();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The getClass check means a decorator never equals its undecorated delegate, and never
        // equals a subclass instance wrapping the same delegate.
        if (o == null || getClass() != o.getClass()) return false;

        final EpgScheduleItemDecorator that = (EpgScheduleItemDecorator) o;

        // Two decorators are equal exactly when their delegates are equal, whatever the wrapper
        // type adds.
        return delegate.equals(that.delegate);
    }

    @Override
    public int hashCode() {
        // Uses the delegate's hash so equal decorators, which have equal delegates, hash the same.
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return "EpgScheduleItemDecorator{" +
                "delegate=" + delegate +
                '}';
    }
}
