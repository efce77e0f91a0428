package ca.evtara.fiberemote.ticore.logging;

import java.util.List;

/**
 * Extends CrashlyticsAdapter to include additional functionality for integration tests.
 */
public interface IntegrationTestCrashlyticsAdapter extends CrashlyticsAdapter
{

   /**
    * Set or unset the local recording of exceptions.
    * 
    * @param recordExceptionLocally
    *           boolean
    */
   void setRecordExceptionLocally(boolean recordExceptionLocally);

   /**
    * @return a list of recorded exception.
    */
   List<Throwable> getLocallyRecordedException();
}
