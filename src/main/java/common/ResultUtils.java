/*
 * Lets a continuation's result be either a plain value or a Failure wrapper; throwOnFailure
 * rethrows the wrapped exception and lets values pass.
 */
package common;

public final class ResultUtils {
    /** A failed result: what a continuation is resumed with instead of a value. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static void throwOnFailure(Object result) {
        if (result instanceof Failure) {
            // Binding T to RuntimeException lets any Throwable, checked ones included, be thrown
            // unchanged without a throws clause here.
            ResultUtils.<RuntimeException>rethrow(((Failure) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
