/*
 * Result type whose success value is the shared SCRATCHNoContent instance. The three static
 * factories are its only way to be created: a success, an error made from a code and a
 * description, and a cancelled result.
 */
package com.dralanor.scratch.core.operation;

public class SCRATCHOperationResultNoContent extends SCRATCHOperationResultResponse<SCRATCHNoContent> {
    public static SCRATCHOperationResultNoContent success() {
        return new SCRATCHOperationResultNoContent(SCRATCHNoContent.sharedInstance());
    }

    public static SCRATCHOperationResultNoContent error(int error, String description) {
        return new SCRATCHOperationResultNoContent(new SCRATCHError(error, description));
    }

    public static SCRATCHOperationResult<SCRATCHNoContent> cancelled() {
        // The no-argument constructor leaves the result empty, and initializeAsCancelled then
        // marks it as cancelled.
        SCRATCHOperationResultResponse<SCRATCHNoContent> result = new SCRATCHOperationResultNoContent();
        result.initializeAsCancelled();
        return result;
    }

    /**
     * All constructors are private, so callers have to go through success(), error() or
     * cancelled().
     */
    private SCRATCHOperationResultNoContent(SCRATCHNoContent noContent) {
        super(noContent);
    }

    private SCRATCHOperationResultNoContent(SCRATCHOperationError error) {
        super(error);
    }

    private SCRATCHOperationResultNoContent() {
        super();
    }
}
