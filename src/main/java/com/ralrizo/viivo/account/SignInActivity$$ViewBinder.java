/*
 * Connects SignInActivity's nine @Bind fields to views in its layout. bind looks up each id in the
 * source and casts the result to the field's type; findRequiredView throws when an id is missing.
 * ButterKnife.bind(this) in onCreate reaches this class after setContentView, so every id must
 * exist in activity_sign_in. unbind clears the same fields, which are usable only between the two
 * calls.
 */
package com.ralrizo.viivo.account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralrizo.viivo.R;

// Generated code from Butter Knife. Do not modify!
public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.remember_password_checkbox, "field 'rememberPassword'");
    target.rememberPassword = finder.castView(view, R.id.remember_password_checkbox, "field 'rememberPassword'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.name_text, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.email_text, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.email_text, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.password_text, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.password_text, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.confirm_password_text, "field 'confirmPasswordText'");
    target.confirmPasswordText = finder.castView(view, R.id.confirm_password_text, "field 'confirmPasswordText'");
    view = finder.findRequiredView(source, R.id.button_container, "field 'buttonContainer'");
    target.buttonContainer = finder.castView(view, R.id.button_container, "field 'buttonContainer'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.viivoIcon, "field 'viivoIcon'");
    target.viivoIcon = finder.castView(view, R.id.viivoIcon, "field 'viivoIcon'");
  }

  /**
   * Only the references are cleared; the views themselves are untouched, and any later use of
   * these fields fails with a null value.
   */
  @Override public void unbind(T target) {
    target.rememberPassword = null;
    target.nameText = null;
    target.emailText = null;
    target.passwordText = null;
    target.confirmPasswordText = null;
    target.buttonContainer = null;
    target.leftButton = null;
    target.progressBar = null;
    target.viivoIcon = null;
  }
}
