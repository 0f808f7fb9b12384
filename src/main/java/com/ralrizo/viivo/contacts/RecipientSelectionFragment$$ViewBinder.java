package com.ralrizo.viivo.contacts;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.ex.chips.RecipientEditTextView;
import com.ralrizo.viivo.R;

/**
 * A {@link butterknife.ButterKnife.ViewBinder} which injects the annotated views in the given
 * {@link android.app.Activity}, or {@link android.view.View}.
 *
 * @param <T> The view or activity type.
 */
public class RecipientSelectionFragment$$ViewBinder<T extends RecipientSelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.contacts_picker, "field 'contactsPicker'");
    target.contactsPicker = (RecipientEditTextView) finder.castView(view, R.id.contacts_picker, "field 'contactsPicker'");
    view = (View) finder.findRequiredView(source, android.R.id.list, "field 'xpidList'");
    target.xpidList = (ListView) finder.castView(view, android.R.id.list, "field 'xpidList'");
  }

  @Override
  public void unbind(T target) {
    target.contactsPicker = null;
    target.xpidList = null;
  }
}
