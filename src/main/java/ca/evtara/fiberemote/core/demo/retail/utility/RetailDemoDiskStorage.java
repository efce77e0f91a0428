/*
 * Declares storage that reads bundled models and reads, writes or deletes saved remote model
 * copies.
 */
package ca.evtara.fiberemote.core.demo.retail.utility;

public interface RetailDemoDiskStorage {

    String loadBundledModel(String categoryModel);

    String loadRemoteModel(String categoryModel);

    void saveRemoteModel(String categoryModel, String categoryModelContent);

    void deleteRemoteModel(String categoryModel);

}
