/*
 * Binds the three TextView fields of AboutActivity to views by id. bind looks up each id in the
 * source and fails with the quoted field description if a required view is absent, then casts it
 * to the field type. unbind nulls the same three fields so the activity keeps no view references
 * afterwards.
 */
package com.ralrizo.viivo.app;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrizo.viivo.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only serves to name the field in the error raised when the id is
    // missing or the cast fails.
    view = finder.findRequiredView(source, R.id.text_version, "field 'textVersion'");
    target.textVersion = finder.castView(view, R.id.text_version, "field 'textVersion'");
    view = finder.findRequiredView(source, R.id.text_support_email, "field 'textSupportEmail'");
    target.textSupportEmail = finder.castView(view, R.id.text_support_email, "field 'textSupportEmail'");
    view = finder.findRequiredView(source, R.id.viivo_subscription_label, "field 'viivoSubscriptionLabel'");
    target.viivoSubscriptionLabel = finder.castView(view, R.id.viivo_subscription_label, "field 'viivoSubscriptionLabel'");
  }

  @Override
  public void unbind(T target) {
    target.textVersion = null;
    target.textSupportEmail = null;
    target.viivoSubscriptionLabel = null;
  }
}
