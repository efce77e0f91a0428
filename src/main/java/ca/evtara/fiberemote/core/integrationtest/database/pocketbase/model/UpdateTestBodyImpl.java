/*
 * Mutable value type for a test update payload, with status, report and images as strings and
 * startTime and endTime as longs. It is built through builder() and its setters, and then
 * validateNonnull checks the three strings. The two longs are primitives, so they can never be
 * null and stay 0 when never set. equals and hashCode use all five fields in the same order.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class UpdateTestBodyImpl implements UpdateTestBody
{
    /**
     * Fields are package-visible and non-final, and the setters replace them with no checks.
     */
    long endTime;
    String images;
    String report;
    long startTime;
    String status;

    /* package */ UpdateTestBodyImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass never equals this class. The cast
        // afterwards is to the UpdateTestBody interface.
        if (o == null || getClass() != o.getClass()) return false;

        UpdateTestBody that = (UpdateTestBody) o;
        if ((this.status() != null) ? !this.status().equals(that.status()) : that.status() != null) return false;
        if ((this.report() != null) ? !this.report().equals(that.report()) : that.report() != null) return false;
        // Times compare by value, while strings compare with null equal to null.
        if (this.startTime() != that.startTime()) return false;
        if (this.endTime() != that.endTime()) return false;
        if ((this.images() != null) ? !this.images().equals(that.images()) : that.images() != null) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + ((status() != null) ? status().hashCode() : 0);
        result = 31 * result + ((report() != null) ? report().hashCode() : 0);
        // Folds each long into an int by xoring its high and low halves. For example, a startTime
        // of 4294967296 (1L<<32) gives 4294967296 ^ 1 = 4294967297, and its int cast is 1.
        result = 31 * result + (int) (startTime() ^ (startTime() >>> 32));
        result = 31 * result + (int) (endTime() ^ (endTime() >>> 32));
        result = 31 * result + ((images() != null) ? images().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        // Reads the fields directly, so null strings print as "null" and times as plain numbers.
        result.append("UpdateTestBody{");
        result.append("status=");
        result.append(status);
        result.append(", ");
        result.append("report=");
        result.append(report);
        result.append(", ");
        result.append("startTime=");
        result.append(startTime);
        result.append(", ");
        result.append("endTime=");
        result.append(endTime);
        result.append(", ");
        result.append("images=");
        result.append(images);
        result.append("}");
        return result.toString();
    }

    public UpdateTestBody validateNonnull()
    {
        // Only the three strings are checked. All missing names are gathered and reported in a
        // single exception, joined with ", ".
        List<String> nullFieldNames = new ArrayList<>();
        if (this.status() == null)
        {
            nullFieldNames.add("status");
        }
        if (this.report() == null)
        {
            nullFieldNames.add("report");
        }
        if (this.images() == null)
        {
            nullFieldNames.add("images");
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

    /**
     * No defaults exist, so unset times stay 0 and the instance is returned unchanged.
     */
    public UpdateTestBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public long endTime()
    {
        return endTime;
    }

    @Override
    public String images()
    {
        return images;
    }

    @Override
    public String report()
    {
        return report;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setImages(String images)
    {
        this.images = images;
    }

    public void setReport(String report)
    {
        this.report = report;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public long startTime()
    {
        return startTime;
    }

    @Override
    public String status()
    {
        return status;
    }

    public static class Builder
    {
        /**
         * Each builder owns a single instance, and build returns it every time, so setter calls
         * after build alter the object already returned.
         */
        private final UpdateTestBodyImpl instance = new UpdateTestBodyImpl();

        public Builder status(String status)
        {
            instance.setStatus(status);
            return this;
        }

        public Builder report(String report)
        {
            instance.setReport(report);
            return this;
        }

        public Builder startTime(long startTime)
        {
            instance.setStartTime(startTime);
            return this;
        }

        public Builder endTime(long endTime)
        {
            instance.setEndTime(endTime);
            return this;
        }

        public Builder images(String images)
        {
            instance.setImages(images);
            return this;
        }

        public UpdateTestBodyImpl build()
        {
            // build skips validation; callers must call validateNonnull to enforce the required
            // strings.
            return instance.applyDefaults();
        }
    }
}
