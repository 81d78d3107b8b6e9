/*
 * A suspend step bound to the given execution context whose body passes the resumed result
 * straight through, rethrowing it first if it carries a failure.
 */
package app.coroutine;

import common.ResultUtils;
import coroutines.ExecutionContext;
import coroutines.Resumable;
import suspend.SuspendBase;

public final class ContextContinuation extends SuspendBase {
    @Override
    public final Object runBody(Object result)
    {
        ResultUtils.throwOnFailure(result);
        return result;
    }

    public ContextContinuation(Resumable completion, ExecutionContext context)
    {
        super(completion, context);
    }
}
