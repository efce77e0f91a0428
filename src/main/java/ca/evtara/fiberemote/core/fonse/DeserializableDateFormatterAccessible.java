package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * WARNING: Do not change behaviour of this class
 * Its code is persisted as bundle objects and when deserialized,
 * all the behaviour must be the same as the previous version of your app.
 * <p>
 * In order to support behaviour changes, change the delegate provided by
 * the current environment's provideDateFormatterAccessibleForDeserializableProxy().
 */
class DeserializableDateFormatterAccessible extends DeserializableProxy<DateFormatterAccessible> implements DateFormatterAccessible {

    /**
     * Looks up the delegate from EnvironmentFactory.currentEnvironment when fields are
     * initialized. Under the class comment's rule, behaviour changes belong in that provider, not
     * here.
     */
    @Override
    protected void initializeFields() {
        delegate = EnvironmentFactory.currentEnvironment.provideDateFormatterAccessibleForDeserializableProxy();
    }

    /**
     * Pure forwarding: inputs, parse failures and results are exactly the delegate's.
     */
    @Override
    public String formatIso8601Date(KompatInstant instant) {
        return delegate.formatIso8601Date(instant);
    }

    @Override
    public KompatInstant parseIso8601Date(String date) {
        return delegate.parseIso8601Date(date);
    }

    @Override
    public KompatInstant parseRfc1123Date(String date) {
        return delegate.parseRfc1123Date(date);
    }

    /**
     * The format enums are DateFormatter's nested DateFormat and TimeFormat, the same ones
     * DeserializableDateFormatter uses.
     */
    @Override
    public String formatDate(KompatInstant date, DateFormatter.DateFormat dateFormat) {
        return delegate.formatDate(date, dateFormat);
    }

    @Override
    public String formatTime(KompatInstant date, DateFormatter.TimeFormat timeFormat) {
        return delegate.formatTime(date, timeFormat);
    }

    @Override
    public SCRATCHPair<String, String> formatTimeAndPeriod(KompatInstant date, DateFormatter.TimeFormat timeFormat) {
        return delegate.formatTimeAndPeriod(date, timeFormat);
    }

    @Override
    public String dayOfWeek(KompatInstant date) {
        return delegate.dayOfWeek(date);
    }

}
