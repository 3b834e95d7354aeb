// Stand-in for the small reactive library that if_.c_2 and if_.d_2 build on: where errors go that
// can no longer be delivered.
package gf;

public final class a_2 {
    /** Hands an error that no observer can receive to the current thread's uncaught handler. */
    public static void q(Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
