/*
 * Binds the four row views of a RecipientAdapter.ViewHolder by id, and clears them again on
 * unbind. For each id, bind looks up the view in the source with findRequiredView, passing a
 * description of the field that ButterKnife uses in its error when the view is missing. It then
 * casts the view to the field's type before assigning it.
 */
package com.ralrizo.viivo.contacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrizo.viivo.R;

/**
 * A {@link butterknife.ButterKnife.ViewBinder} which injects the annotated views in the given
 * {@link android.app.Activity}, or {@link android.view.View}.
 *
 * @param <T> The view or activity type.
 */
public class RecipientAdapter$ViewHolder$$ViewBinder<T extends RecipientAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local View is reused for every lookup.
    View view;
    view = (View) finder.findRequiredView(source, R.id.recipient_name, "field 'recipientName'");
    target.recipientName = (TextView) finder.castView(view, R.id.recipient_name, "field 'recipientName'");
    view = (View) finder.findRequiredView(source, R.id.recipient_email, "field 'recipientEmail'");
    target.recipientEmail = (TextView) finder.castView(view, R.id.recipient_email, "field 'recipientEmail'");
    view = (View) finder.findRequiredView(source, R.id.recipient_photo, "field 'recipientPhoto'");
    target.recipientPhoto = (ImageView) finder.castView(view, R.id.recipient_photo, "field 'recipientPhoto'");
    view = (View) finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.check_box, "field 'checkBox'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the four fields leaves the holder with no references to the row's views.
    target.recipientName = null;
    target.recipientEmail = null;
    target.recipientPhoto = null;
    target.checkBox = null;
  }
}
