/*
 * Holds the recordings list of a get-recordings response body. Equality and hashing depend only on
 * that list. applyDefaults puts an empty-list default from the SCRATCH provider in place of a null
 * list. validateNonnull throws when the list is still null. The mapper calls applyDefaults before
 * validateNonnull, so validation only rejects a list that the defaults step left null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetRecordingsResponseBodyMerlinV5Impl implements GetRecordingsResponseBodyMerlinV5 {
    List<PvrRecordingV5Merlin> recordings;

    GetRecordingsResponseBodyMerlinV5Impl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality needs the exact same runtime class, so another implementation of the interface
        // holding an equal list is not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GetRecordingsResponseBodyMerlinV5 that = (GetRecordingsResponseBodyMerlinV5) o;

        // Null-safe compare: two null lists are equal, and a null list never equals a non-null
        // one.
        if (recordings() != null ? !recordings().equals(that.recordings()) : that.recordings() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null list hashes to 0, and any other list uses the list's own hash.
        return (recordings() != null ? recordings().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GetRecordingsResponseBodyMerlinV5{" +
                "recordings=" + recordings +
                "}";
    }

    public GetRecordingsResponseBodyMerlinV5 validateNonnull() {
        // Names are collected first so that one exception can report every missing field, joined
        // with ", ".
        List<String> missingNonnullFields = new ArrayList<String>();

        if (recordings() == null) {
            missingNonnullFields.add("recordings");
        }

        if (!missingNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingNonnullFields, ", "));
        }

        return this;
    }

    public GetRecordingsResponseBodyMerlinV5Impl applyDefaults() {
        // The default provider gets an empty parameter map, since no default here needs settings.
        Map<String, Object> defaultsParams = SCRATCHMapBuilder.builder().build();

        if (recordings() == null) {
            SCRATCHDefaultProviderEmptyList defaultProvider = new SCRATCHDefaultProviderEmptyList();
            List<PvrRecordingV5Merlin> defaultValue = defaultProvider.provide(List.class, defaultsParams);
            setRecordings(defaultValue);
        }

        // Returns this so the mapper can chain applyDefaults().validateNonnull().
        return this;
    }

    @Override
    public List<PvrRecordingV5Merlin> recordings() {
        return recordings;
    }

    public void setRecordings(List<PvrRecordingV5Merlin> recordings) {
        this.recordings = recordings;
    }
}
