/*
 * Mutable holder for the three storage durations, filled through its setters and checked by
 * validateNonnull. Equality, hashing and validation read the values through the accessor methods,
 * while toString reads the fields directly; both give the same values here. The constructor is
 * package-private, so instances come from code in this package, such as the mapper, which sets all
 * three fields and then calls applyDefaults and validateNonnull.
 */
package ca.evtara.fiberemote.core.pvr.storage.v5merlin.models;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class StorageInfoV5MerlinImpl implements StorageInfoV5Merlin
{

   SCRATCHDuration recordedTimeLeft;

   SCRATCHDuration recordedTimeLimit;

   SCRATCHDuration totalRecordedTime;

   /**
    * Leaves every duration null until the setters run.
    */
   StorageInfoV5MerlinImpl()
   {
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
         return true;
      // Because the exact classes are compared, an object of another class implementing the same
      // interface is never equal to this one, even with the same durations.
      if (o == null || getClass() != o.getClass())
         return false;

      StorageInfoV5Merlin that = (StorageInfoV5Merlin) o;

      // A duration counts as equal when both sides are null or when equals returns true; the first
      // mismatch ends the check.
      if (totalRecordedTime() != null ? !totalRecordedTime().equals(that.totalRecordedTime()) : that.totalRecordedTime() != null)
      {
         return false;
      }

      if (recordedTimeLimit() != null ? !recordedTimeLimit().equals(that.recordedTimeLimit()) : that.recordedTimeLimit() != null)
      {
         return false;
      }

      if (recordedTimeLeft() != null ? !recordedTimeLeft().equals(that.recordedTimeLeft()) : that.recordedTimeLeft() != null)
      {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      // Null durations hash as 0, which matches equals treating two nulls as equal; with all three
      // null the result is 0.
      int result = totalRecordedTime() != null ? totalRecordedTime().hashCode() : 0;
      result = (result * 31) + (recordedTimeLimit() != null ? recordedTimeLimit().hashCode() : 0);
      result = (result * 31) + (recordedTimeLeft() != null ? recordedTimeLeft().hashCode() : 0);
      return result;
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();
      result.append("StorageInfoV5Merlin{");
      result.append("totalRecordedTime=");
      result.append(totalRecordedTime);
      result.append(", ");
      result.append("recordedTimeLimit=");
      result.append(recordedTimeLimit);
      result.append(", ");
      result.append("recordedTimeLeft=");
      result.append(recordedTimeLeft);
      result.append("}");
      return result.toString();
   }

   public StorageInfoV5Merlin validateNonnull()
   {
      // Every null field is collected before throwing, so one exception names all of them; for
      // example, with the limit and the time left unset, the message ends with "recordedTimeLimit,
      // recordedTimeLeft".
      List<String> nullFields = new ArrayList<String>();
      if (totalRecordedTime() == null)
      {
         nullFields.add("totalRecordedTime");
      }
      if (recordedTimeLimit() == null)
      {
         nullFields.add("recordedTimeLimit");
      }
      if (recordedTimeLeft() == null)
      {
         nullFields.add("recordedTimeLeft");
      }
      if (nullFields.isEmpty() == false)
      {
         throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
      }
      return this;
   }

   /**
    * Sets nothing and returns this, so calling it before validateNonnull leaves any null field to
    * fail validation.
    */
   public StorageInfoV5MerlinImpl applyDefaults()
   {
      return this;
   }

   public SCRATCHDuration recordedTimeLeft()
   {
      return recordedTimeLeft;
   }

   public SCRATCHDuration recordedTimeLimit()
   {
      return recordedTimeLimit;
   }

   public void setRecordedTimeLeft(SCRATCHDuration recordedTimeLeft)
   {
      this.recordedTimeLeft = recordedTimeLeft;
   }

   public void setRecordedTimeLimit(SCRATCHDuration recordedTimeLimit)
   {
      this.recordedTimeLimit = recordedTimeLimit;
   }

   public void setTotalRecordedTime(SCRATCHDuration totalRecordedTime)
   {
      this.totalRecordedTime = totalRecordedTime;
   }

   public SCRATCHDuration totalRecordedTime()
   {
      return totalRecordedTime;
   }

}
