/*
 * Maps an HTTP response to a SingleETagData, reusing an earlier result when the server answers
 * 304. The mapper is built with the tag and data from a previous fetch. On a 304 those values are
 * returned and the body is never parsed. On any other status, the "etag" header and the mapped
 * JSON body form a new result.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.etagdata.SingleETagData;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

public class SingleETagDataResponseMapper<T> implements SCRATCHHttpResponseMapper<SingleETagData<T>> {

    private final SCRATCHHttpJsonResponseMapper<T> jsonResponseMapper;
    /**
     * The tag and data from the previous response; they are returned unchanged on a 304, even if
     * the tag is null.
     */
    private final String lastETag;
    private final T lastETagData;

    public SingleETagDataResponseMapper(SCRATCHHttpJsonResponseMapper<T> jsonResponseMapper, String lastETag, T lastETagData) {
        this.jsonResponseMapper = jsonResponseMapper;
        this.lastETag = lastETag;
        this.lastETagData = lastETagData;
    }

    @Override
    public SingleETagData<T> mapObject(SCRATCHHttpResponse objectToMap) {
        // A 304 carries no body to map, so the earlier data stands in for it. For example, with a
        // last tag "abc", a 304 yields ("abc", lastETagData).
        if (objectToMap.getStatusCode() == 304) {
            return new SingleETagData<T>(lastETag, lastETagData);
        } else {
            String eTag = objectToMap.getHeader("etag");
            // A missing or empty tag is reported to analytics but does not stop the mapping; the
            // body is still parsed.
            if (StringUtils.isNullOrEmpty(eTag)) {
                FonseAnalyticsLog.event(FonseAnalyticsEventName.ETAG_RECEIVED_INVALID_VALUE);
            }
            // The tag passes through StringUtils.defaultString with an empty-string default before
            // it is stored next to the newly mapped body.
            return new SingleETagData<T>(StringUtils.defaultString(eTag, ""), jsonResponseMapper.mapObject(objectToMap.getJsonBody()));
        }
    }
}
