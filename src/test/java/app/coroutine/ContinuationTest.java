/*
 * Checks that RootContinuation and ContextContinuation pass each resumeWith result unchanged to a
 * completion that records it, and that each reports the expected context. A ResultUtils.Failure
 * reaches the completion as a value like any other, with its exception still attached.
 */
package app.coroutine;

import common.ResultUtils;
import coroutines.EmptyExecutionContext;
import coroutines.ExecutionContext;
import coroutines.Resumable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ContinuationTest {
    private final List<Object> received = new ArrayList<>();
    /**
     * Records results in arrival order and reports the empty context, which RootContinuation
     * passes on as its own.
     */
    private final Resumable completion = new Resumable() {
        @Override
        public ExecutionContext getContext() {
            return EmptyExecutionContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            received.add(result);
        }
    };

    @Test
    public void rootContinuationHandsValuesAndFailuresOn() {
        RootContinuation root = new RootContinuation(completion);
        assertSame(EmptyExecutionContext.INSTANCE, root.getContext());
        root.resumeWith("value");
        IllegalStateException failure = new IllegalStateException("boom");
        root.resumeWith(new ResultUtils.Failure(failure));
        assertEquals("value", received.get(0));
        assertSame(failure, ((ResultUtils.Failure) received.get(1)).exception);
    }

    @Test
    public void contextContinuationKeepsItsContext() {
        ExecutionContext context = new ExecutionContext() {
        };
        // The continuation reports the context it was built with, not the completion's empty one.
        ContextContinuation continuation = new ContextContinuation(completion, context);
        assertSame(context, continuation.getContext());
        continuation.resumeWith(5);
        assertEquals(5, received.get(0));
    }
}
