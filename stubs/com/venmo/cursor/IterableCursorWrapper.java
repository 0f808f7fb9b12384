/*
 * Stand-in for the venmo cursor library (see IterableCursor): wraps a cursor; subclasses read a
 * row into an object, with column reads by name that fall back to a default.
 */
package com.venmo.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class IterableCursorWrapper<T> extends CursorWrapper implements IterableCursor<T> {

    public IterableCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public String getString(String column, String defaultValue) {
        int index = getColumnIndex(column);
        return index < 0 || isNull(index) ? defaultValue : getString(index);
    }

    public boolean getBoolean(String column, boolean defaultValue) {
        int index = getColumnIndex(column);
        return index < 0 || isNull(index) ? defaultValue : getInt(index) != 0;
    }

    @Override
    public Iterator<T> iterator() {
        moveToPosition(-1);
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return getPosition() + 1 < getCount();
            }

            @Override
            public T next() {
                if (!moveToNext()) {
                    throw new NoSuchElementException();
                }
                return peek();
            }
        };
    }
}
