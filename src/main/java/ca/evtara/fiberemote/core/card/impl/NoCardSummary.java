/*
 * Supplies a single shared card summary that stands in when a card has no summary data. Most text
 * and number getters return null, sub-section list getters return empty lists, flags return false,
 * and the product and purchase types return UNKNOWN. Callers must therefore still check the text
 * values for null. Attaching and detaching change no state.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.CardSummary;
import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.PvrRecordingWarningSubSection;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.attachable.SCRATCHAutoDetachOnCancelCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class NoCardSummary implements CardSummary, Serializable
{
    /**
     * Created eagerly when the class loads; readResolve maps every deserialized copy back to it,
     * so identity checks keep working.
     */
    private static final NoCardSummary sharedInstance = new NoCardSummary();

    private NoCardSummary()
    {
    }

    // Implement Serializable pattern when you want an object to be a Singleton and thus can't use default serialization.
    // This is needed since we want to restore the class to the singleton when it has been unserialize
    private Object readResolve()
    {
        // Java calls this after reading the object from a stream and uses the returned object in
        // place of the one just read.
        return NoCardSummary.sharedInstance();
    }

    public static CardSummary sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public SCRATCHCancelable attach()
    {
        // Callers get a cancelable handle built around this instance, as with any other summary;
        // since detach does nothing, cancelling it has nothing to release.
        return SCRATCHAutoDetachOnCancelCancelable.wrap(this);
    }

    @Override
    public void detach()
    {
    }

    @Override
    public String getProductionYear()
    {
        return null;
    }

    @Override
    public String getDisplayRating()
    {
        return null;
    }

    @Override
    public List<String> getGenres()
    {
        // Unlike the sub-section getters below, genres come back as null rather than an empty
        // list, so iterate only after a null check.
        return null;
    }

    @Override
    public String getDisplayDescription()
    {
        return null;
    }

    @Override
    public RottenTomatoesScore getRottenTomatoesScore()
    {
        return null;
    }

    @Override
    public CinocheScore getCinocheScore()
    {
        return null;
    }

    @Override
    public String getDisplayDuration()
    {
        return null;
    }

    @Override
    public String getDisplayDurationAccessibleDescription()
    {
        return null;
    }

    @Override
    public String getEpisodeTitle()
    {
        return null;
    }

    @Override
    public String getDisplayEpisode()
    {
        return null;
    }

    @Override
    public SCRATCHObservable<Boolean> isNew()
    {
        // An observable that is always false, so subscribers get a value instead of a null
        // observable.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean hideEpisodeTitle()
    {
        return false;
    }

    @Override
    public boolean isRented()
    {
        return false;
    }

    @Override
    public Integer getSeasonNumber()
    {
        return null;
    }

    @Override
    public Integer getEpisodeNumber()
    {
        return null;
    }

    @Override
    public String getPriceForDisplay()
    {
        return null;
    }

    @Override
    public List<AvailabilitySubSection> getAvailabilitySubSections()
    {
        // Empty, not null, so callers can loop over the result directly.
        return Collections.emptyList();
    }

    @Override
    public List<PvrRecordingWarningSubSection> getPvrRecordingWarningSubSections()
    {
        return Collections.emptyList();
    }

    @Override
    public String getRentalPeriodForDisplay()
    {
        return null;
    }

    @Override
    public String getRentalEndDateForDisplay(DateFormatter.DateFormat dateFormat)
    {
        return null;
    }

    @Override
    public String getRentalEndDateAccessibleDescription(DateFormatter.DateFormat dateFormat)
    {
        return null;
    }

    @Override
    public ProductType getProductType()
    {
        // UNKNOWN instead of null, so a switch on the result does not throw.
        return ProductType.UNKNOWN;
    }

    @Override
    public PurchaseType getPurchaseType()
    {
        return PurchaseType.UNKNOWN;
    }
}
