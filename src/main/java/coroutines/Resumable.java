/*
 * Pairs a context with the single call through which a suspended computation is resumed.
 */
package coroutines;

/** A continuation: resumed with a value, or with a {@link common.ResultUtils.Failure}. */
public interface Resumable {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
