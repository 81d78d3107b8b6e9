/*
 * Fixes the context to EmptyExecutionContext.INSTANCE; subclasses supply only the completion and
 * runBody.
 */
package suspend;

import coroutines.EmptyExecutionContext;
import coroutines.Resumable;

/** A SuspendBase that always runs in the empty context. */
public abstract class RestrictedSuspendBase extends SuspendBase {
    public RestrictedSuspendBase(Resumable completion) {
        super(completion, EmptyExecutionContext.INSTANCE);
    }
}
