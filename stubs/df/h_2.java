// Stand-in for the small reactive library that if_.c_2 and if_.d_2 build on: events kept as
// queue items.
package df;

import je.p;
import me.c_2;

public final class h_2 {
    private static final Object COMPLETE = new Object();

    private static final class ErrorItem {
        final Throwable error;

        ErrorItem(Throwable error) {
            this.error = error;
        }
    }

    private static final class DisposableItem {
        final c_2 disposable;

        DisposableItem(c_2 disposable) {
            this.disposable = disposable;
        }
    }

    /** Completion. */
    public static Object p() {
        return COMPLETE;
    }

    /** A subscription. */
    public static Object s(c_2 disposable) {
        return new DisposableItem(disposable);
    }

    /** A value. */
    public static <T> Object B(T value) {
        return value;
    }

    /** An error. */
    public static Object t(Throwable error) {
        return new ErrorItem(error);
    }

    /** Hands item to observer; true when it was terminal. */
    @SuppressWarnings("unchecked")
    public static <T> boolean j(Object item, p<? super T> observer) {
        if (item == COMPLETE) {
            observer.a();
            return true;
        }
        if (item instanceof ErrorItem) {
            observer.onError(((ErrorItem) item).error);
            return true;
        }
        if (item instanceof DisposableItem) {
            observer.c(((DisposableItem) item).disposable);
            return false;
        }
        observer.d((T) item);
        return false;
    }
}
