/*
 * Gives list adapters a fixed getView that reuses recycled rows. Subclasses supply getItem,
 * newView to build a row and bindView to fill it; getView calls newView only when it has no
 * recycled row, then always calls bindView.
 */
package com.ralrizo.viivo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A list adapter that splits making a row's view from filling it with its item. */
public abstract class BindableAdapter<T> extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    public BindableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public abstract T getItem(int position);

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);

    @Override
    public final View getView(int position, View view, ViewGroup container) {
        // A null view means there is no recycled row, so one is built. Otherwise the old row is
        // filled again, so bindView must set every field it uses, not just those that differ from
        // the default.
        if (view == null) {
            view = newView(inflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }
}
