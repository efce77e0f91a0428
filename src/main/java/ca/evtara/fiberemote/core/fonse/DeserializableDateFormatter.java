package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * WARNING: Do not change behaviour of this class
 * Its code is persisted as bundle objects and when deserialized,
 * all the behaviour must be the same as the previous version of your app.
 * <p>
 * In order to support behaviour changes, change the delegate provided by
 * the current environment's provideDateFormatterForDeserializableProxy().
 */
class DeserializableDateFormatter extends DeserializableProxy<DateFormatter> implements DateFormatter {

    /**
     * The delegate is taken from EnvironmentFactory.currentEnvironment, so the formatter used
     * depends on the running environment. That provider is the only place to change behaviour.
     */
    @Override
    protected void initializeFields() {
        delegate = EnvironmentFactory.currentEnvironment.provideDateFormatterForDeserializableProxy();
    }

    /**
     * Every method forwards unchanged to the delegate, so null input, parse failures and results
     * are whatever the delegate produces.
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

    @Override
    public String formatDate(KompatInstant date, DateFormat dateFormat) {
        return delegate.formatDate(date, dateFormat);
    }

    @Override
    public String formatTime(KompatInstant date, TimeFormat timeFormat) {
        return delegate.formatTime(date, timeFormat);
    }

    @Override
    public SCRATCHPair<String, String> formatTimeAndPeriod(KompatInstant date, TimeFormat timeFormat) {
        return delegate.formatTimeAndPeriod(date, timeFormat);
    }

    @Override
    public String dayOfWeek(KompatInstant date) {
        return delegate.dayOfWeek(date);
    }

}
