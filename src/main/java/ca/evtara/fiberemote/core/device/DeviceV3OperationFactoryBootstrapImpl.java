/*
 * Builds HTTP operations for the device enrollment endpoints, reusing the queues, request factory
 * and header provider inherited from HttpOperationFactory. Create posts a JSON body to the
 * deviceEnrollments path, and update puts a JSON body to that path followed by the old udid. Both
 * parse the response with a DeviceEnrollmentMapper into a DeviceEnrollment. Neither call starts
 * the operation; the caller subscribes and starts it.
 */
package ca.evtara.fiberemote.core.device;

import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.operation.scratch.SCRATCHJsonPostRequestParameter;
import ca.evtara.fiberemote.core.operation.scratch.SCRATCHJsonPutRequestParameter;

import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class DeviceV3OperationFactoryBootstrapImpl extends HttpOperationFactory implements DeviceV3OperationFactory
{
    @Override
    public SCRATCHOperation<DeviceEnrollment> createDeviceEnrollment(String baseUrl, final CreateUpdateDeviceEnrollmentRequestBody createDeviceEnrollmentBody)
    {
        // A fresh mapper per operation, so no mapper is shared between requests.
        DeviceEnrollmentMapper httpResponseMapper = new DeviceEnrollmentMapper();
        SCRATCHJsonPostRequestParameter requestParameter = new SCRATCHJsonPostRequestParameter()
        {
            @Override
            public String getJsonBody()
            {
                // The body is serialized inside getJsonBody, each time it is called, not when the
                // operation is built.
                return CreateUpdateDeviceEnrollmentRequestBodyMapper.fromObject(createDeviceEnrollmentBody).toString();
            }

            @Override
            public String getRequestPath()
            {
                // Only the path is built here; the base URL is passed to the operation builder
                // separately.
                UriBuilder uriBuilder = new UriBuilder().addPathSegment("deviceEnrollments");

                return uriBuilder.toString();
            }
        };

        // The queues, request factory and header provider come from the inherited
        // HttpOperationFactory fields, so both endpoints share the same network setup.
        return SCRATCHHttpOperation.<DeviceEnrollment>builder()
                .baseUrl(baseUrl)
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(headerProvider)
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(httpResponseMapper)
                .build();
    }

    @Override
    public SCRATCHOperation<DeviceEnrollment> updateDeviceEnrollment(String baseUrl, final String oldUdid, final CreateUpdateDeviceEnrollmentRequestBody updateDeviceEnrollmentBody)
    {
        DeviceEnrollmentMapper httpResponseMapper = new DeviceEnrollmentMapper();
        SCRATCHJsonPutRequestParameter requestParameter = new SCRATCHJsonPutRequestParameter()
        {
            @Override
            public String getJsonBody()
            {
                return CreateUpdateDeviceEnrollmentRequestBodyMapper.fromObject(updateDeviceEnrollmentBody).toString();
            }

            @Override
            public String getRequestPath()
            {
                // The old udid is added as a second path segment after deviceEnrollments, so the
                // update targets the enrollment being replaced.
                UriBuilder uriBuilder = new UriBuilder()
                        .addPathSegment("deviceEnrollments")
                        .addPathSegment(oldUdid);

                return uriBuilder.toString();
            }
        };

        return SCRATCHHttpOperation.<DeviceEnrollment>builder()
                .baseUrl(baseUrl)
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(headerProvider)
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(httpResponseMapper)
                .build();
    }
}
