/*
 * Stores one parental control settings record as separate preference entries, rebuilds it on read,
 * and keeps the time it was last saved. The constructor builds five preference keys by appending
 * prefixKey and then postfixKey to fixed base names, so each prefix/postfix pair keeps its own
 * record in the same ApplicationPreferences. saveSettingsToCache writes every field and stamps the
 * current time. getSettingsFromCache reads the fields back and falls back to each key's default
 * when nothing was written. Advisories are stored as one string joined with ";" and split again on
 * read.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.IntegerApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;

import java.util.ArrayList;
import java.util.List;

public class BaseParentalControlSettingsCache {

    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;

    protected final ApplicationPreferences applicationPreferences;
    private final StringApplicationPreferenceKey keyAdvisoriesBlocked;
    private final BooleanApplicationPreferenceKey keyAdultContentBlocked;
    private final BooleanApplicationPreferenceKey keyUnratedProgramsBlocked;
    private final IntegerApplicationPreferenceKey keyRatingsLevel;
    private final StringApplicationPreferenceKey keyLastModifiedDate;

    /**
     * The suffixes are appended with no separator, so prefix "" and postfix "X" give a key ending
     * in "ratings.levelX". Defaults for keys never written are an empty advisory string, false for
     * both flags, 0 for the rating level and a fixed ISO 8601 timestamp, so a cache that was never
     * saved reads back as empty settings with that timestamp.
     */
    public BaseParentalControlSettingsCache(String prefixKey, String postfixKey, ApplicationPreferences applicationPreferences, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter) {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.applicationPreferences = applicationPreferences;
        keyAdvisoriesBlocked = new StringApplicationPreferenceKeyImpl("settings.parental.control.advisories.blocked.list.".concat(prefixKey).concat(postfixKey), "");
        keyAdultContentBlocked = new BooleanApplicationPreferenceKeyImpl("settings.parental.control.adult.content.blocked".concat(prefixKey).concat(postfixKey), false);
        keyUnratedProgramsBlocked = new BooleanApplicationPreferenceKeyImpl("settings.parental.control.unrated.programs.blocked".concat(prefixKey).concat(postfixKey), false);
        keyRatingsLevel = new IntegerApplicationPreferenceKeyImpl("settings.parental.control.ratings.level".concat(prefixKey).concat(postfixKey), 0);
        keyLastModifiedDate = new StringApplicationPreferenceKeyImpl("settings.parental.control.lastModifiedDate".concat(prefixKey).concat(postfixKey), "1970-01-01T00:00:00Z");
    }

    /**
     * Each call builds a new ParentalControlSettingsImpl from the current preference values, so a
     * caller or subclass can change the returned data without touching later reads. The stored
     * last-modified string is parsed as ISO 8601 and returned alongside. The inherited flag is not
     * read here.
     */
    public RefreshUserDataInBackgroundObservable.CacheData<ParentalControlSettingsImpl> getSettingsFromCache() {
        final ParentalControlSettingsImpl parentalControlSettings = ParentalControlSettingsImpl.builder()
                .blockedAdvisories(buildAdvisoriesFromPreferences(keyAdvisoriesBlocked))
                .blockedRatingsLevel(applicationPreferences.getInt(keyRatingsLevel))
                .shouldHideUnratedContent(applicationPreferences.getBoolean(keyUnratedProgramsBlocked))
                .shouldHideAdultContent(applicationPreferences.getBoolean(keyAdultContentBlocked))
                .build();
        return new RefreshUserDataInBackgroundObservable.CacheData<>(parentalControlSettings, dateFormatter.parseIso8601Date(applicationPreferences.getString(keyLastModifiedDate)));
    }

    /**
     * The last-modified value comes from dateProvider.now() at save time, not from the settings,
     * so it records when this cache was written. Advisories ["A", "B"] are stored as "A;B". The
     * inherited flag is not stored here; subclasses persist it separately.
     */
    public void saveSettingsToCache(ParentalControlSettings settings) {
        final String advisoriesStringFormat = Joiner.on(";").join(settings.getBlockedAdvisories());
        applicationPreferences.putString(keyAdvisoriesBlocked, advisoriesStringFormat);
        applicationPreferences.putBoolean(keyAdultContentBlocked, settings.shouldHideAdultContent());
        applicationPreferences.putBoolean(keyUnratedProgramsBlocked, settings.shouldHideUnratedContent());
        applicationPreferences.putInt(keyRatingsLevel, settings.getBlockedRatingsLevel());
        applicationPreferences.putString(keyLastModifiedDate, dateFormatter.formatIso8601Date(dateProvider.now()));
    }

    /**
     * The empty check is needed because "".split(";") returns one empty element, which would give
     * [""] instead of an empty list. String.split drops trailing empty strings, so "A;B;" reads as
     * [A, B], while "A;;B" reads as [A, "", B]. A new list is returned each time. The parameter
     * shadows the field of the same name.
     */
    private List<String> buildAdvisoriesFromPreferences(StringApplicationPreferenceKey keyAdvisoriesBlocked) {
        final String stringOfAdvisories = applicationPreferences.getString(keyAdvisoriesBlocked);
        final List<String> advisories = new ArrayList<String>();
        if (!stringOfAdvisories.isEmpty()) {
            String[] advisoryCodeSplitter = stringOfAdvisories.split(";");
            for (String advisoryCode : advisoryCodeSplitter) {
                advisories.add(String.valueOf(advisoryCode));
            }
        }
        return advisories;
    }
}
