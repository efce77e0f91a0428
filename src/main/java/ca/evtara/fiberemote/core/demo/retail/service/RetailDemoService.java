/*
 * Declares one asynchronous operation that fetches a model as text.
 */
package ca.evtara.fiberemote.core.demo.retail.service;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface RetailDemoService {

    SCRATCHOperation<String> getModel(String categoryModel);

}
