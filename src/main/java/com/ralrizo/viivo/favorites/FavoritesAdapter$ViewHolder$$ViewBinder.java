/*
 * Fills the two TextViews of a FavoritesAdapter.ViewHolder by id. bind finds each required view in
 * the source and casts it into the holder's field, and fails with the quoted field description if
 * a view is missing.
 */
package com.ralrizo.viivo.favorites;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrizo.viivo.R;

/**
 * A class calling methods to bind the resources of {@link FavoritesAdapter.ViewHolder}.
 */
public class FavoritesAdapter$ViewHolder$$ViewBinder<T extends FavoritesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'name'");
    target.name = finder.castView(view, R.id.text_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.text_details, "field 'details'");
    target.details = finder.castView(view, R.id.text_details, "field 'details'");
  }

  /**
   * Nulls both fields so the holder no longer references the views.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.details = null;
  }
}
