/*
 * Implements ParentalControlService with fixed answers and no stored state beyond one settings
 * value. Every mutating call (lock, unlock, PIN changes, settings updates and resets) does
 * nothing, and every query returns a constant. The adult session always reads as locked, the
 * parental control session as unlocked, playback as never blocked, and any PIN or credentials as
 * valid. The constructor pushes a single successful settings configuration into a behavior
 * subject, and parentalControlSettings() hands that subject out. Serialization through
 * Externalizable is routed to MockObjectsUtils rather than writing or reading any fields.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlAdvisory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlRatingLevel;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.parentalcontrol.ValidateCredentialsCallback;
import ca.evtara.fiberemote.core.utils.MockObjectsUtils;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.List;

public class DummyParentalControlService implements ParentalControlService, Externalizable
{
    /**
     * Receives exactly one success state, from the constructor, and nothing else ever emits into
     * it, so subscribers only ever see that one configuration.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsStateData = SCRATCHObservables.behaviorSubject();
    /**
     * Shared by getParentalControlBundle and getParentalControlBundleObservable, so both return
     * the same instance. Its list getters and advisory lookup return null, so callers that iterate
     * them must check for null first.
     */
    private final ParentalControlBundle parentalControlBundle = new ParentalControlBundle()
    {
        @Override
        public ParentalControlRatingLevel getParentalControlRatingLevel(final String srRating)
        {
            // A new level object is built on each call, so two lookups for the same rating return
            // distinct instances.
            return new ParentalControlRatingLevel()
            {
                @Override
                public String getAliasEn()
                {
                    // The English alias is built from the rating string, so "PG" gives
                    // "Display_PG" and a null rating gives "Display_null".
                    return "Display_" + srRating;
                }

                // Every pair of levels compares as equal, so sorting these levels by level leaves
                // their order as it was.
                @Override
                public int compareTo(ParentalControlRatingLevel level)
                {
                    return 0;
                }

                @Override
                public String getAliasFr()
                {
                    return null;
                }

                @Override
                public Collection<String> getIdentifiers()
                {
                    return null;
                }

                @Override
                public int getLevel()
                {
                    return 0;
                }
            };
        }

        @Override
        public List<ParentalControlAdvisory> getParentalControlAdvisories()
        {
            return null;
        }

        @Override
        public ParentalControlAdvisory getParentalControlAdvisory(final String advisoryName)
        {
            return null;
        }

        @Override
        public List<ParentalControlRatingLevel> getParentalControlRatingLevels()
        {
            return null;
        }
    };

    public DummyParentalControlService()
    {
        // The published configuration returns null for both settings objects and for its bundle,
        // so it does not expose the parentalControlBundle field. Its lock flags match this
        // service's own answers: adult session locked, parental control session unlocked.
        parentalControlSettingsStateData.notifyEvent(SCRATCHStateData.createSuccess(new ParentalControlSettingsConfiguration()
        {
            @Override
            public ParentalControlSettings getDeviceParentalControlSettings()
            {
                return null;
            }

            @Override
            public ParentalControlBundle getParentalControlBundle()
            {
                return null;
            }

            @Override
            public ParentalControlSettings getTvAccountParentalControlSettings()
            {
                return null;
            }

            @Override
            public boolean hasNoSettingsSet()
            {
                return false;
            }

            @Override
            public boolean isAdultSessionLocked()
            {
                return true;
            }

            @Override
            public boolean isParentalControlSessionLocked()
            {
                return false;
            }
        }));
    }

    @Override
    public void lock()
    {
//        ignored
    }

    @Override
    public void lockAdultContent()
    {
//        ignored
    }

    @Override
    public void lockModifications()
    {
//        ignored
    }

    /**
     * Reports locked for any content, including null. getLockConfiguration still returns None and
     * isPlaybackBlocked returns false for the same content.
     */
    @Override
    public boolean isUnlockedFor(final RatedContent ratedContent)
    {
        return false;
    }

    @Override
    public boolean isUnlockedForModifications()
    {
        return true;
    }

    @Override
    public void unlockSession()
    {
//        ignored
    }

    @Override
    public void unlockForModifications()
    {
//        ignored
    }

    @Override
    public boolean isAdultContentForRatingIdentifier(final String ratingIdentifier)
    {
        return false;
    }

    /**
     * Emits an empty optional, so no default PIN is ever offered.
     */
    @Override
    public SCRATCHObservable<SCRATCHOptional<String>> defaultPIN()
    {
        return SCRATCHObservables.justEmptyOptional();
    }

    @Override
    public int getHighestLockableLevel()
    {
        return 1;
    }

    @Override
    public ParentalControlBundle getParentalControlBundle()
    {
        return parentalControlBundle;
    }

    @Override
    public boolean hasPIN()
    {
        return false;
    }

    /**
     * Any input is accepted, including null or an empty string, while hasPIN still reports that no
     * PIN exists.
     */
    @Override
    public boolean validatePIN(final String pin)
    {
        return true;
    }

    @Override
    public void setPIN(final String newPIN)
    {
//        ignored
    }

    @Override
    public void removePIN()
    {
//        ignored
    }

    @Override
    public boolean isPlaybackBlocked(final Policy policy)
    {
        return false;
    }

    @Override
    public boolean isAdultSessionLocked()
    {
        return true;
    }

    /**
     * Always returns the shared None configuration, whatever the content.
     */
    @Override
    public ParentalControlLockConfiguration getLockConfiguration(final RatedContent ratedContent)
    {
        return ParentalControlLockConfiguration.None.sharedInstance();
    }

    /**
     * The configuration argument is ignored and the call delegates to the single-argument
     * overload, so the result is still the shared None instance.
     */
    @Override
    public ParentalControlLockConfiguration getLockConfiguration(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration, final RatedContent ratedContent)
    {
        return getLockConfiguration(ratedContent);
    }

    /**
     * The success callback runs synchronously on the caller's thread before this method returns,
     * and the credentials are never read. A null callback throws NullPointerException.
     */
    @Override
    public void validateCredentials(AuthnzCredentials credentials, ValidateCredentialsCallback validateCredentialsCallback)
    {
        validateCredentialsCallback.onValidateCredentialsSuccess();
    }

    /**
     * Returns a promise that is already resolved, so continuations attached to it can run without
     * waiting.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> unlockAdultContent()
    {
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    /**
     * The incoming observable is never subscribed to. Whatever it emits, the result is a single
     * success carrying None.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlLockConfiguration>> lockConfiguration(SCRATCHObservable<? extends SCRATCHStateData<? extends RatedContent>> ratedContent)
    {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(ParentalControlLockConfiguration.None.sharedInstance()));
    }

    /**
     * Like lockConfiguration, this ignores its input and emits a single success state holding
     * FALSE.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContent(SCRATCHObservable<? extends SCRATCHStateData<? extends RatedContent>> ratedContent)
    {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(Boolean.FALSE));
    }

    /**
     * The returned function forwards to updateTvAccountSettings, which ignores its argument, so
     * updates made through this function have no effect.
     */
    @Override
    public UpdateSettingsFunction updateTvAccountSettingsFunction()
    {
        return new UpdateSettingsFunction()
        {
            @Override
            public void updateSettings(ParentalControlSettings parentalControlSettings)
            {
                updateTvAccountSettings(parentalControlSettings);
            }
        };
    }

    /**
     * Forwards to updateDeviceSettings, which also ignores its argument.
     */
    @Override
    public UpdateSettingsFunction updateDeviceSettingsFunction()
    {
        return new UpdateSettingsFunction()
        {
            @Override
            public void updateSettings(ParentalControlSettings parentalControlSettings)
            {
                updateDeviceSettings(parentalControlSettings);
            }
        };
    }

    @Override
    public SCRATCHObservable<Boolean> isParentalControlSessionLockedObservable()
    {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Wraps the same field that getParentalControlBundle returns, so both paths give identical
     * bundle answers.
     */
    @Override
    public SCRATCHObservable<ParentalControlBundle> getParentalControlBundleObservable()
    {
        return SCRATCHObservables.just(parentalControlBundle);
    }

    @Override
    public boolean isParentalControlSessionLocked()
    {
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> isAdultSessionLockedObservable()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isParentalControlActive()
    {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Returns the subject itself rather than a copy, so a subscriber receives the configuration
     * the constructor stored.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings()
    {
        return parentalControlSettingsStateData;
    }

    public void updateTvAccountSettings(final ParentalControlSettings tvAccountParentalControlSettings)
    {
//        ignored
    }

    @Override
    public void updateDeviceSettings(final ParentalControlSettings deviceParentalControlSettings)
    {
//        ignored
    }

    @Override
    public void resetTvAccountSettingsToDefaults()
    {
//        ignored
    }

    @Override
    public void resetThisDeviceToTvAccountSettingsDefaults()
    {
//        ignored
    }

    /**
     * Prefixes the advisory name, so "violence" gives "Display_violence" and null gives
     * "Display_null".
     */
    @Override
    public String getDisplayStringForAdvisoryName(final String advisoryName)
    {
        return "Display_" + advisoryName;
    }

    /**
     * The bundle argument is ignored and the one-argument overload supplies the result.
     */
    @Override
    public String getDisplayStringForAdvisoryName(final String advisoryName, final ParentalControlBundle parentalControlBundle)
    {
        return getDisplayStringForAdvisoryName(advisoryName);
    }

    /**
     * Externalizable needs the public no-argument constructor declared above. Neither
     * serialization hook writes or reads fields; both call
     * MockObjectsUtils.unexpectedSerializationOfAMockClass instead.
     */
    @Override
    public void writeExternal(final ObjectOutput out)
    {
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }

    @Override
    public void readExternal(final ObjectInput in)
    {
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }
}
