/*
 * Builds, for a given topic type, an observable set of push topic names and prefixes each name
 * with the type's key and the current language code. TV service, feature and channel map names
 * come from the session configuration, while VOD provider names come from the subscribed provider
 * list. Each source pipeline turns its state data into a set of raw strings, and TopicsPrefixer
 * then rebuilds the prefixed set whenever either that set or the language code emits. Non-success
 * state data passes through the prefixer unchanged, so the caller sees loading or error states as
 * they arrived.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicFactory;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicType;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessagingTopicFactoryImpl implements FirebaseMessagingTopicFactory
{
    /**
     * Shared source for three of the four topic types; each topicsForType call builds its own
     * chain on it.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final SCRATCHObservable<SCRATCHStateData<List<VodProvider>>> subscribedVodProviders;
    private final SCRATCHObservable<String> currentLanguageCode;

    public FirebaseMessagingTopicFactoryImpl(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                             SCRATCHObservable<SCRATCHStateData<List<VodProvider>>> subscribedVodProviders,
                                             SCRATCHObservable<String> currentLanguageCode)
    {
        this.sessionConfiguration = sessionConfiguration;
        this.subscribedVodProviders = subscribedVodProviders;
        this.currentLanguageCode = currentLanguageCode;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Set<String>>> topicsForType(FirebaseMessagingTopicType firebaseMessagingTopicType)
    {
        // The prefixer is built per call with this type's key, so sets of different types cannot
        // share topic names even when their raw values match.
        TopicsPrefixer topicsPrefixer = new TopicsPrefixer(firebaseMessagingTopicType.getKey(), currentLanguageCode);
        // Every call returns a new chain and nothing is cached, so two calls for the same type
        // subscribe to the sources twice. Any constant not listed here throws
        // UnexpectedEnumValueException instead of returning an empty set.
        return switch (firebaseMessagingTopicType)
                {
                    case TV_SERVICE -> tvServicesAsTopics().compose(topicsPrefixer);
                    case FEATURE -> availableFeaturesAsTopics().compose(topicsPrefixer);
                    case CHANNEL_MAP -> channelMapsAsTopics().compose(topicsPrefixer);
                    case VOD_PROVIDER -> vodProvidersAsTopics().compose(topicsPrefixer);
                    default -> throw new UnexpectedEnumValueException(firebaseMessagingTopicType);
                };
    }

    private SCRATCHObservable<SCRATCHStateData<Set<String>>> tvServicesAsTopics()
    {
        return sessionConfiguration//
                .compose(SessionConfigurationTransformers.tvServices())
                .map(new TvServicesAsTopicsMapper());
    }

    private SCRATCHObservable<SCRATCHStateData<Set<String>>> availableFeaturesAsTopics()
    {
        return sessionConfiguration//
                .compose(FeaturesConfigurationStateDataTransformers.availableFeatures())
                .map(new FeaturesAsTopicsMapper());
    }

    private SCRATCHObservable<SCRATCHStateData<Set<String>>> channelMapsAsTopics()
    {
        // The channel map transformer already yields state data holding a set of strings, so no
        // mapper is applied here.
        return sessionConfiguration//
                .compose(SessionConfigurationTransformers.channelMaps());
    }

    private SCRATCHObservable<SCRATCHStateData<Set<String>>> vodProvidersAsTopics()
    {
        // The only type not drawn from the session configuration; each topic is a provider id.
        return subscribedVodProviders//
                .map(new VodProvidersAsTopicsMapper());
    }

    /**
     * Only success values reach applyForSuccess. The list is checked with Validate.notNull, and
     * providers sharing an id collapse into a single topic because the result is a set.
     */
    private static class VodProvidersAsTopicsMapper extends SCRATCHStateDataMapper<List<VodProvider>, Set<String>>
    {
        @Override
        protected Set<String> applyForSuccess(List<VodProvider> vodProviders)
        {
            Set<String> topics = new HashSet<>();
            for (VodProvider vodProvider : Validate.notNull(vodProviders))
            {
                topics.add(vodProvider.getId());
            }
            return topics;
        }
    }

    /**
     * Applied through compose at the end of every topic chain, so all four topic types share one
     * naming scheme.
     */
    private static class TopicsPrefixer implements SCRATCHObservableTransformer<SCRATCHStateData<Set<String>>, SCRATCHStateData<Set<String>>>
    {
        private final String topicType;
        private final SCRATCHObservable<String> currentLanguageCode;

        TopicsPrefixer(String topicType, SCRATCHObservable<String> currentLanguageCode)
        {
            this.topicType = topicType;
            this.currentLanguageCode = currentLanguageCode;
        }

        private String prefixed(String topic, String currentLanguage)
        {
            // Joins in the order type key, language, raw topic; for example, key "t", language
            // "en" and topic "42" give "t_en_42".
            return Joiner.on('_').join(topicType, currentLanguage, topic);
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Set<String>>> apply(SCRATCHObservable<SCRATCHStateData<Set<String>>> observable)
        {
            // switchMap drops the language subscription tied to the previous set when a new set
            // arrives, so only the latest set is prefixed. A later language change prefixes that
            // same set again.
            return observable.switchMap(new SCRATCHFunction<SCRATCHStateData<Set<String>>, SCRATCHObservable<SCRATCHStateData<Set<String>>>>()
            {
                @Override
                public SCRATCHObservable<SCRATCHStateData<Set<String>>> apply(SCRATCHStateData<Set<String>> tvServicesData)
                {

                    return currentLanguageCode
                            .map(new SCRATCHFunction<String, SCRATCHStateData<Set<String>>>()
                            {
                                @Override
                                public SCRATCHStateData<Set<String>> apply(String currentLocale)
                                {
                                    // Only success data carries a set to prefix; any other state
                                    // is returned as the same object.
                                    if (tvServicesData.isSuccess())
                                    {
                                        // A new set is built on every language or source emission,
                                        // so the source set is never changed.
                                        Set<String> prefixedValues = new HashSet<>();
                                        for (String value : Validate.notNull(tvServicesData.getData()))
                                        {
                                            prefixedValues.add(prefixed(value, currentLocale));
                                        }
                                        return SCRATCHStateData.createSuccess(prefixedValues);
                                    }
                                    return tvServicesData;
                                }
                            });
                }
            });
        }
    }

    /**
     * Turns each available feature into its key; a null set is checked with Validate.notNull.
     */
    private static class FeaturesAsTopicsMapper extends SCRATCHStateDataMapper<Set<Feature>, Set<String>>
    {
        @Override
        protected Set<String> applyForSuccess(Set<Feature> features)
        {
            Set<String> topics = new HashSet<>();
            for (Feature feature : Validate.notNull(features))
            {
                topics.add(feature.getKey());
            }
            return topics;
        }
    }

    /**
     * Turns each TV service into its key; duplicate keys become one topic because the result is a
     * set.
     */
    private static class TvServicesAsTopicsMapper extends SCRATCHStateDataMapper<Set<TvService>, Set<String>>
    {
        @Override
        protected Set<String> applyForSuccess(Set<TvService> tvServices)
        {
            Set<String> topics = new HashSet<>();
            for (TvService tvService : Validate.notNull(tvServices))
            {
                topics.add(tvService.getKey());
            }
            return topics;
        }
    }
}
