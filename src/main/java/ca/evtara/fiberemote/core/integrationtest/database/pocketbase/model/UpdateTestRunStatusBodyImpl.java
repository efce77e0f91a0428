/*
 * Mutable value type for a run status update, holding a status string and a progress double. It is
 * created through builder(), and validateNonnull requires only status. progress is a primitive and
 * stays 0.0 when unset.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class UpdateTestRunStatusBodyImpl implements UpdateTestRunStatusBody
{
    double progress;
    String status;

    /* package */ UpdateTestRunStatusBodyImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateTestRunStatusBody that = (UpdateTestRunStatusBody) o;
        if ((this.status() != null) ? !this.status().equals(that.status()) : that.status() != null) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // hashCode's use of doubleToLongBits.
        if (Double.compare(this.progress(), that.progress()) != 0) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + ((status() != null) ? status().hashCode() : 0);
        // Uses the raw bit pattern of progress. A progress of 0.0 gives 0, while -0.0 has the bits
        // 0x8000000000000000, whose high-low xor cast to int is Integer.MIN_VALUE. The two values
        // therefore hash differently, in line with equals treating them as different.
        long progressValue = Double.doubleToLongBits(progress());
        result = 31 * result + (int) (progressValue ^ (progressValue >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("UpdateTestRunStatusBody{");
        result.append("status=");
        result.append(status);
        result.append(", ");
        result.append("progress=");
        result.append(progress);
        result.append("}");
        return result.toString();
    }

    public UpdateTestRunStatusBody validateNonnull()
    {
        List<String> nullFieldNames = new ArrayList<>();
        // progress cannot be null, so status is the only checked field; a null status throws with
        // "status" named in the message.
        if (this.status() == null)
        {
            nullFieldNames.add("status");
        }

        if (!nullFieldNames.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }

        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public UpdateTestRunStatusBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public double progress()
    {
        return progress;
    }

    public void setProgress(double progress)
    {
        this.progress = progress;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public String status()
    {
        return status;
    }

    public static class Builder
    {
        /**
         * build returns this same instance every time, so later setter calls change objects
         * already returned.
         */
        private final UpdateTestRunStatusBodyImpl instance = new UpdateTestRunStatusBodyImpl();

        public Builder status(String status)
        {
            instance.setStatus(status);
            return this;
        }

        public Builder progress(double progress)
        {
            instance.setProgress(progress);
            return this;
        }

        public UpdateTestRunStatusBodyImpl build()
        {
            // build does not validate; callers must call validateNonnull to enforce status.
            return instance.applyDefaults();
        }
    }
}
