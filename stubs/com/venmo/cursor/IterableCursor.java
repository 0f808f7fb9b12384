/*
 * Stand-in for the venmo cursor library (com.venmo.cursor), which is not served: a cursor whose
 * rows read as objects.
 */
package com.venmo.cursor;

import android.database.Cursor;

public interface IterableCursor<T> extends Cursor, Iterable<T> {
    /** The object of the current row. */
    T peek();
}
