package ca.evtara.fiberemote.core.epg.operation.bootstrap.fake;

import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapData;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapDataImpl;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class FakeFetchBootstrapConfigurationOperationFactory extends SimpleOperationFactory implements FetchBootstrapConfigurationOperationFactory {

    private final SCRATCHTimerFactory timerFactory;
    /**
     * Milliseconds to wait before dispatching success; the default of 2000 means results arrive
     * about two seconds after the call, and zero or a negative value dispatches with no timer.
     */
    private int initializationDelayInMs = 2000;

    public FakeFetchBootstrapConfigurationOperationFactory(SCRATCHTimerFactory timerFactory) {
        this.timerFactory = timerFactory;
    }

    /**
     * Checks only the two queues inherited from SimpleOperationFactory; timerFactory is not
     * checked here.
     */
    @Override
    protected void validateMandatoryParameters() {
        Validate.notNull(operationQueue);
        Validate.notNull(dispatchQueue);
    }

    @Override
    public SCRATCHOperation<BootstrapData> newFetchBootstrapConfigurationOperation(ParentalControlBundleCache parentalControlBundleCache) {
        // Runs before anything is built, so a factory whose queues were never set is caught at the
        // start of each call.
        validateMandatoryParameters();

        // The caller gets this operation right away; its result is pushed into it later through
        // dispatchSuccess.
        final SCRATCHShallowOperation<BootstrapData> resultOperation = new SCRATCHShallowOperation<>();

        // The data is built when the call is made, not when the timer fires, so every call gets
        // its own instance with the same content.
        final BootstrapDataImpl bootstrapData = BootstrapDataImpl.builder()
                .parentalControlBundleJson(fakeParentalControlBundleJson())
                .bootstrapConfigurationJson(fakeBootstrapConfigurationJson())
                .build();

        // With the default 2000 the first branch schedules success; with 0 the second branch
        // dispatches before the operation is even returned.
        if (initializationDelayInMs > 0) {
            // A new timer is created for each call, so several pending fetches each complete on
            // their own schedule.
            timerFactory.createNew().schedule(new SCRATCHTimerCallback() {
                @Override
                public void onTimeCompletion() {
                    resultOperation.dispatchSuccess(bootstrapData);
                }
            }, initializationDelayInMs);
        } else {
            resultOperation.dispatchSuccess(bootstrapData);
        }
        return resultOperation;
    }

    /**
     * An empty JSON object, so bootstrap configuration parsing sees no keys.
     */
    private String fakeBootstrapConfigurationJson() {
        return "{}";
    }

    /**
     * A fixed bundle with six numbered rating levels and sixteen advisories. Each level lists
     * rating codes with English and French aliases, and each advisory has a name with English and
     * French aliases.
     */
    private String fakeParentalControlBundleJson() {
        return "{\n" +
                "  \"ratingLevels\": {\n" +
                "    \"1\": {\n" +
                "      \"ratings\": [\"BCTV-NR\", \"NO RATING\", \"AO\"],\n" +
                "      \"aliasEn\": \"AO\",\n" +
                "      \"aliasFr\": \"AO\"\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"ratings\": [\"BCTV-NC-17\", \"NC-17\", \"R, V/AO\"],\n" +
                "      \"aliasEn\": \"R, V/AO\",\n" +
                "      \"aliasFr\": \"R, V/AO\"\n" +
                "    },\n" +
                "    \"3\": {\n" +
                "      \"ratings\": [\"BCTV-R\", \"R\", \"18+\"],\n" +
                "      \"aliasEn\": \"18+\",\n" +
                "      \"aliasFr\": \"18+\"\n" +
                "    },\n" +
                "    \"4\": {\n" +
                "      \"ratings\": [\"BCTV-PG-13\", \"PG-13\", \"14+ (PG)\"],\n" +
                "      \"aliasEn\": \"14+ (PG)\",\n" +
                "      \"aliasFr\": \"14+ (PG)\"\n" +
                "    },\n" +
                "    \"5\": {\n" +
                "      \"ratings\": [\"BCTV-PG\", \"PG\", \"8+ (PG)\"],\n" +
                "      \"aliasEn\": \"8+ (PG)\",\n" +
                "      \"aliasFr\": \"8+ (PG)\"\n" +
                "    },\n" +
                "    \"6\": {\n" +
                "      \"ratings\": [\"BCTV-G\", \"G\", \"FAM (G)\"],\n" +
                "      \"aliasEn\": \"FAM (G)\",\n" +
                "      \"aliasFr\": \"FAM (G)\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"advisories\": [{\n" +
                "    \"name\": \"ADULT_CONTENT\",\n" +
                "    \"aliasEn\": \"Adult Content\",\n" +
                "    \"aliasFr\": \"Contenu convenant à un public adulte\"\n" +
                "  }, {\n" +
                "    \"name\": \"ADULT_HUMOR\",\n" +
                "    \"aliasEn\": \"Adult Humor\",\n" +
                "    \"aliasFr\": \"Humour convenant à un public adulte\"\n" +
                "  }, {\n" +
                "    \"name\": \"ADULT_LANGUAGE\",\n" +
                "    \"aliasEn\": \"Adult Language\",\n" +
                "    \"aliasFr\": \"Langage convenant à un public adulte\"\n" +
                "  }, {\n" +
                "    \"name\": \"ADULT\",\n" +
                "    \"aliasEn\": \"Adult Situation\",\n" +
                "    \"aliasFr\": \"Situations convenant à un public adulte\"\n" +
                "  }, {\n" +
                "    \"name\": \"ADULT_THEME\",\n" +
                "    \"aliasEn\": \"Adult Theme\",\n" +
                "    \"aliasFr\": \"Thèmes convenant à un public adulte\"\n" +
                "  }, {\n" +
                "    \"name\": \"BRIEFNUDITY\",\n" +
                "    \"aliasEn\": \"Brief Nudity\",\n" +
                "    \"aliasFr\": \"Brèves scènes de nudité\"\n" +
                "  }, {\n" +
                "    \"name\": \"GRAPHICLANG\",\n" +
                "    \"aliasEn\": \"Graphic Language\",\n" +
                "    \"aliasFr\": \"Langage cru\"\n" +
                "  }, {\n" +
                "    \"name\": \"GRAPHICVIOLENCE\",\n" +
                "    \"aliasEn\": \"Graphic Violence\",\n" +
                "    \"aliasFr\": \"Scènes de violence explicite\"\n" +
                "  }, {\n" +
                "    \"name\": \"LANGUAGE\",\n" +
                "    \"aliasEn\": \"Coarse language\",\n" +
                "    \"aliasFr\": \"Langage vulgaire\"\n" +
                "  }, {\n" +
                "    \"name\": \"MATURE_THEME\",\n" +
                "    \"aliasEn\": \"Mature Theme\",\n" +
                "    \"aliasFr\": \"Thèmes adultes\"\n" +
                "  }, {\n" +
                "    \"name\": \"MILDVIOLENCE\",\n" +
                "    \"aliasEn\": \"Mild Violence\",\n" +
                "    \"aliasFr\": \"Légère violence\"\n" +
                "  }, {\n" +
                "    \"name\": \"NUDITY\",\n" +
                "    \"aliasEn\": \"Nudity\",\n" +
                "    \"aliasFr\": \"Nudité\"\n" +
                "  }, {\n" +
                "    \"name\": \"PROFANITY\",\n" +
                "    \"aliasEn\": \"Profanity\",\n" +
                "    \"aliasFr\": \"Obscénité\"\n" +
                "  }, {\n" +
                "    \"name\": \"RAPE\",\n" +
                "    \"aliasEn\": \"Violent Sexual Content\",\n" +
                "    \"aliasFr\": \"Contenu sexuel violent\"\n" +
                "  }, {\n" +
                "    \"name\": \"STRONGSEXUALCONTENT\",\n" +
                "    \"aliasEn\": \"Strong Sexual Content\",\n" +
                "    \"aliasFr\": \"Contenu sexuel explicite\"\n" +
                "  }, {\n" +
                "    \"name\": \"VIOLENCE\",\n" +
                "    \"aliasEn\": \"Violence\",\n" +
                "    \"aliasFr\": \"Violence\"\n" +
                "  }]\n" +
                "}";
    }

    /**
     * Changes only later calls, because the delay is read when the operation is created.
     */
    public void setInitializationDelayInMs(int ms) {
        this.initializationDelayInMs = ms;
    }
}
