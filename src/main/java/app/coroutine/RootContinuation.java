/*
 * A restricted suspend step that always reports the empty execution context and whose body returns
 * the resumed result unchanged after throwing any failure it holds.
 */
package app.coroutine;

import common.ResultUtils;
import coroutines.EmptyExecutionContext;
import coroutines.ExecutionContext;
import coroutines.Resumable;
import suspend.RestrictedSuspendBase;

public final class RootContinuation extends RestrictedSuspendBase {
    @Override
    public final ExecutionContext getContext()
    {
        return EmptyExecutionContext.INSTANCE;
    }

    @Override
    public final Object runBody(Object result)
    {
        ResultUtils.throwOnFailure(result);
        return result;
    }

    public RootContinuation(Resumable completion)
    {
        super(completion);
    }
}
