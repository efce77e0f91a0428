/*
 * Builds the streaming URL lists for a playback session, rewriting the alternate and long-buffer
 * lists so test settings can inject invalid, integration-test or duplicate entries. The
 * constructor copies both input lists and stores every setting. It then runs overrideStreamingUrls
 * once per list, alternate first and long-buffer second. That method reads the stored fields, so
 * all of them must be assigned before it is called. Each list passes through three stages in
 * order: validity, invalidation and duplication, each acting on the previous result.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrl;
import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrlImpl;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;
import ca.evtara.fiberemote.ticore.playback.session.AlternateStreamingUrlsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlternateStreamingUrlsAdapterImpl implements AlternateStreamingUrlsAdapter {

    private final StreamingUrlValidity alternateStreamingUrlValidity;
    private final List<AlternateStreamingUrl> alternateStreamingUrls;
    private final List<AlternateStreamingUrl> longBufferStreamingUrls;
    private final boolean shouldInvalidateAlternateStreamingUrls;
    private final boolean shouldDuplicateStreamingUrl;
    private final String streamingUrlOverride;
    private final String originalStreamingUrl;
    private final StreamingUrlType streamingUrlType;
    private final Logger logger;

    public AlternateStreamingUrlsAdapterImpl(StreamingUrlValidity alternateStreamingUrlValidity,
            boolean shouldDuplicateStreamingUrl, List<AlternateStreamingUrl> alternateStreamingUrls,
            List<AlternateStreamingUrl> longBufferStreamingUrls, String streamingUrlOverride, String originalStreamingUrl,
            StreamingUrlType streamingUrlType, boolean shouldInvalidateAlternateStreamingUrls, Logger logger) {
        this.alternateStreamingUrlValidity = alternateStreamingUrlValidity;
        // Copies the inputs so the in-place edits below change only the adapter's lists, never the
        // caller's.
        this.alternateStreamingUrls = new ArrayList<>(alternateStreamingUrls);
        this.longBufferStreamingUrls = new ArrayList<>(longBufferStreamingUrls);
        this.shouldInvalidateAlternateStreamingUrls = shouldInvalidateAlternateStreamingUrls;
        this.shouldDuplicateStreamingUrl = shouldDuplicateStreamingUrl;
        // With validity NONE, getStreamingUrl reports the original URL and ignores the override
        // argument; otherwise it reports the override.
        this.streamingUrlOverride = (alternateStreamingUrlValidity == StreamingUrlValidity.NONE) ? originalStreamingUrl : streamingUrlOverride;
        this.originalStreamingUrl = originalStreamingUrl;
        this.streamingUrlType = streamingUrlType;
        this.logger = logger;
        // Both calls pass the constructor argument, not the field, so invalid entries carry the
        // given override URL even when validity is NONE; the duplicate stage reads the field
        // instead.
        overrideStreamingUrls(this.alternateStreamingUrls, false, streamingUrlOverride);
        overrideStreamingUrls(this.longBufferStreamingUrls, true, streamingUrlOverride);
    }

    /**
     * Manipulate list of streaming URLS for testing purpose
     */
    private void overrideStreamingUrls(List<AlternateStreamingUrl> streamingUrls, boolean isLongBufferStreamingUrls, String streamingUrlOverride) {
        // One shared entry, named original and typed UNKNOWN, is reused for every invalid slot in
        // this list.
        AlternateStreamingUrl invalidAlternateStreamingUrl = createAlternateStreamingUrl(
                "original", streamingUrlOverride, StreamingUrlType.UNKNOWN);

        // Snapshot taken before any change, so later stages can still reach the list's first real
        // entry.
        List<AlternateStreamingUrl> originalAlternateStreamingUrls = new ArrayList<>(streamingUrls);
        String streamingUrlsDescription = isLongBufferStreamingUrls ? "longBufferStreamingUrls" : "alternateStreamingUrls";

        if (alternateStreamingUrlValidity != StreamingUrlValidity.NONE) {
            // An empty list gets a placeholder carrying the original URL, so VALID still has a
            // real entry after the prepended invalid one.
            if (streamingUrls.isEmpty()) {
                logger.i("Adding integration test streamingUrl with originalStreamingUrl: %s", originalStreamingUrl);
                streamingUrls.add(createAlternateStreamingUrl("integration-test", originalStreamingUrl,
                        StreamingUrlType.UNKNOWN));
            }

            logger.i("AlternateStreamingUrlValidity: %s", alternateStreamingUrlValidity);
            switch (alternateStreamingUrlValidity) {
                case NONE:
                    break;
                case VALID:
                    // Example: [A, B] becomes [original, A, B].
                    streamingUrls.add(0, invalidAlternateStreamingUrl);
                    break;
                case INVALID:
                    // Example: [A, B] becomes [original].
                    streamingUrls.clear();
                    streamingUrls.add(invalidAlternateStreamingUrl);
            }
        }

        if (shouldInvalidateAlternateStreamingUrls) {
            // The list can be empty here only when validity is NONE, since every other validity
            // leaves at least one entry above.
            if (streamingUrls.isEmpty()) {
                logger.i("Insert invalid streaming url in %s with invalidAlternateStreamingUrl: %s", streamingUrlsDescription, invalidAlternateStreamingUrl);
                streamingUrls.add(invalidAlternateStreamingUrl);
            } else if (isLongBufferStreamingUrls && !originalAlternateStreamingUrls.isEmpty()) {
                //invalidate all alternate streaming url except the primary
                AlternateStreamingUrl primaryAlternateStreamingUrl = originalAlternateStreamingUrls.get(0);
                // Every slot becomes invalid and the first original entry goes back in front, so
                // [A, B] becomes [A, original, original] and the list grows by one.
                Collections.fill(streamingUrls, invalidAlternateStreamingUrl);
                streamingUrls.add(0, primaryAlternateStreamingUrl);
            } else {
                logger.i("Fill %s with invalidAlternateStreamingUrl: %s", streamingUrlsDescription, invalidAlternateStreamingUrl);
                // Size is kept and every slot is replaced, e.g. [A, B] becomes [original,
                // original].
                Collections.fill(streamingUrls, invalidAlternateStreamingUrl);
            }
        }

        if (shouldDuplicateStreamingUrl) {
            // Uses the snapshot, not the current list, so the copy is of the real first entry even
            // after invalidation replaced it.
            if (isLongBufferStreamingUrls &&
                    alternateStreamingUrlValidity == StreamingUrlValidity.NONE &&
                    !originalAlternateStreamingUrls.isEmpty()) {
                //Duplicate the primary alternate streaming url from the original list, not the override
                String primaryAlternateStreamingUrlUrl = originalAlternateStreamingUrls.get(0).url();
                StreamingUrlType primaryAlternateStreamingUrlUrlType = originalAlternateStreamingUrls.get(0).type();
                logger.i("Duplicate streaming url in %s with streamingUrlOverride: %s", streamingUrlsDescription, primaryAlternateStreamingUrlUrl);
                // Example: long-buffer [A] with no invalidation becomes [A, duplicate], and the
                // duplicate keeps A's URL and type.
                streamingUrls.add(createAlternateStreamingUrl("duplicate",
                        primaryAlternateStreamingUrlUrl, primaryAlternateStreamingUrlUrlType));
            } else {
                // With validity NONE the field holds the original URL, so the duplicate repeats it
                // with the session's streaming URL type.
                logger.i("Duplicate streaming url in %s with streamingUrlOverride: %s", streamingUrlsDescription, this.streamingUrlOverride);
                streamingUrls.add(createAlternateStreamingUrl("duplicate",
                        this.streamingUrlOverride, this.streamingUrlType));
            }
        }
    }

    private static AlternateStreamingUrl createAlternateStreamingUrl(String name, String url, StreamingUrlType type) {
        return AlternateStreamingUrlImpl.builder()
                .name(name)
                .url(url)
                .type(type)
                .build();
    }

    @Override
    public List<AlternateStreamingUrl> getAlternateStreamingUrls() {
        return alternateStreamingUrls;
    }

    @Override
    public List<AlternateStreamingUrl> getLongBufferStreamingUrls() {
        return longBufferStreamingUrls;
    }

    @Override
    public String getStreamingUrl() {
        // Original URL when validity is NONE, else the override given to the constructor.
        return streamingUrlOverride;
    }
}
