/*
 * Stores the completion and a fixed context, which getContext returns; subclasses supply only
 * runBody.
 */
package suspend;

import common.ResultUtils;
import coroutines.ExecutionContext;
import coroutines.Resumable;

/** Resuming runs runBody and hands its outcome, or the failure it threw, on to the completion. */
public abstract class SuspendBase implements Resumable {
    public final Resumable completion;
    private final ExecutionContext context;

    public SuspendBase(Resumable completion, ExecutionContext context) {
        this.completion = completion;
        this.context = context;
    }

    public abstract Object runBody(Object result);

    @Override
    public ExecutionContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = runBody(result);
        } catch (Throwable e) {
            // Catches Throwable, errors included, so the completion is resumed even when runBody
            // fails.
            outcome = new ResultUtils.Failure(e);
        }
        // Outside the try, so an exception from the completion itself reaches the caller rather
        // than being wrapped.
        completion.resumeWith(outcome);
    }
}
