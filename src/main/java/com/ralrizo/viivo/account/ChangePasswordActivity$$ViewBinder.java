/*
 * Connects the change-password layout's views to the activity's fields and the change button to
 * onChangePasswordClicked. bind looks up each view by id and fails, quoting the field name, if a
 * view is missing or has the wrong type; unbind clears the fields so the activity stops holding
 * the views.
 */
package com.ralrizo.viivo.account;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrizo.viivo.R;

public class ChangePasswordActivity$$ViewBinder<T extends com.ralrizo.viivo.account.ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passwordContainer, "field 'passwordContainer'");
    target.passwordContainer = finder.castView(view, R.id.passwordContainer, "field 'passwordContainer'");
    view = finder.findRequiredView(source, R.id.password_text, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.password_text, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.confirm_password_container, "field 'confirmPasswordContainer'");
    target.confirmPasswordContainer = finder.castView(view, R.id.confirm_password_container, "field 'confirmPasswordContainer'");
    view = finder.findRequiredView(source, R.id.password_confirm_text, "field 'passwordConfirmText'");
    target.passwordConfirmText = finder.castView(view, R.id.password_confirm_text, "field 'passwordConfirmText'");
    // The button is looked up once and used both for the field and for the click listener, which
    // is why the description names both.
    view = finder.findRequiredView(source, R.id.change_password_button, "field 'changePasswordButton' and method 'onChangePasswordClicked'");
    target.changePasswordButton = finder.castView(view, R.id.change_password_button, "field 'changePasswordButton'");
    // The debouncing listener ignores clicks that come in quick succession after the first, so one
    // tap starts a single login-then-change request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangePasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  /**
   * Only fields are cleared; the click listener stays attached to the button view itself.
   */
  @Override public void unbind(T target) {
    target.passwordContainer = null;
    target.passwordText = null;
    target.confirmPasswordContainer = null;
    target.passwordConfirmText = null;
    target.changePasswordButton = null;
    target.progressBar = null;
  }
}
