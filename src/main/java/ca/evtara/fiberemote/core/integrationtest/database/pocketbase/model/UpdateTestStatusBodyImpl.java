/*
 * Mutable UpdateTestStatusBody with status and endTime, filled through setters or the Builder.
 * Equality and hashing compare both fields, and validateNonnull rejects a missing status.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class UpdateTestStatusBodyImpl implements UpdateTestStatusBody {

      String status;
      long endTime;

      /**
       * Package-private, so code outside the package gets instances only through builder().
       */
      UpdateTestStatusBodyImpl() {
        
      }

      @Override
      public boolean equals(Object o) {
          if (this == o) return true;
          // Because getClass is compared, a subclass instance is never equal to this class, even
          // when its fields match.
          if (o == null || getClass() != o.getClass()) return false;

          UpdateTestStatusBody that = (UpdateTestStatusBody) o;

          if (status() != null ? !status().equals(that.status()) : that.status() != null) return false;
      
          return endTime() == that.endTime();
      }

      @Override
      public int hashCode() {
          int result = status() != null ? status().hashCode() : 0;
          // Folds the 64-bit endTime into 32 bits by XORing its two halves. For example,
          // 4294967297 (2^32+1) gives 1 ^ 1 = 0, so the result is 31 times the status hash.
          result = 31 * result + (int) (endTime() ^ (endTime() >>> 32));
          return result;
      }

      @Override
      public String toString() {
            return "UpdateTestStatusBody{" +
                  "status=" + status +
                  ", endTime=" + endTime +
                  '}';
      }

      /**
       * Only status is checked, since endTime is a primitive long and cannot be null; a null
       * status throws "Null nonnull fields: status".
       */
      public UpdateTestStatusBody validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (status() == null) {
          nullFields.add("status");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
      }

      public static class Builder {
        private final UpdateTestStatusBodyImpl instance = new UpdateTestStatusBodyImpl();
        public Builder status(String status) {
            instance.setStatus(status);
            return this;
        }

        public Builder endTime(long endTime) {
            instance.setEndTime(endTime);
            return this;
        }

        /**
         * Skips validateNonnull, so status may be null, and it returns the builder's one instance,
         * so setters called afterwards change the object already built.
         */
        public UpdateTestStatusBodyImpl build() {
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * No defaults are set; it returns this so callers can chain.
     */
    public UpdateTestStatusBodyImpl applyDefaults() {
      
        return this;
    }

    @Override
    public long endTime() {
        return endTime;
    }

    @Override
    public String status() {
        return status;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
