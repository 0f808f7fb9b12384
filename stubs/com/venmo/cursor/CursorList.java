/*
 * Stand-in for the venmo cursor library (see IterableCursor): a list read as a cursor, one row an
 * item, with the row number as its one column, _id.
 */
package com.venmo.cursor;

import android.database.AbstractCursor;

import java.util.Iterator;
import java.util.List;

public class CursorList<T> extends AbstractCursor implements IterableCursor<T> {
    private final List<T> items;

    public CursorList(List<T> items) {
        this.items = items;
    }

    @Override
    public T peek() {
        return items.get(getPosition());
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"_id"};
    }

    @Override
    public String getString(int column) {
        return Integer.toString(getPosition());
    }

    @Override
    public short getShort(int column) {
        return (short) getPosition();
    }

    @Override
    public int getInt(int column) {
        return getPosition();
    }

    @Override
    public long getLong(int column) {
        return getPosition();
    }

    @Override
    public float getFloat(int column) {
        return getPosition();
    }

    @Override
    public double getDouble(int column) {
        return getPosition();
    }

    @Override
    public boolean isNull(int column) {
        return false;
    }
}
