/*
 * Binds the create-account form's views to the fragment and wires its three actions: the left
 * button returns to login, the right button submits, and the keyboard action on the
 * confirm-password field also submits. Each lookup fails, quoting the given name, if the view is
 * missing or not the expected type; unbind clears the stored fields.
 */
package com.ralrizo.viivo.account;

import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralrizo.viivo.R;

public class CreateAccountFragment$$ViewBinder<T extends com.ralrizo.viivo.account.CreateAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_container, "field 'nameContainer'");
    target.nameContainer = finder.castView(view, R.id.name_container, "field 'nameContainer'");
    view = finder.findRequiredView(source, R.id.emailContainer, "field 'emailContainer'");
    target.emailContainer = finder.castView(view, R.id.emailContainer, "field 'emailContainer'");
    view = finder.findRequiredView(source, R.id.passwordContainer, "field 'passwordContainer'");
    target.passwordContainer = finder.castView(view, R.id.passwordContainer, "field 'passwordContainer'");
    view = finder.findRequiredView(source, R.id.confirm_password_container, "field 'confirmPasswordContainer'");
    target.confirmPasswordContainer = finder.castView(view, R.id.confirm_password_container, "field 'confirmPasswordContainer'");
    // The same view is stored as leftButton and given a listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onSwitchToLoginView'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    // Debouncing ignores clicks that come in quick succession after the first, so one tap sends a
    // single switch request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchToLoginView();
      }
    });
    view = finder.findRequiredView(source, R.id.right_button, "field 'rightButton' and method 'onCreateAccount'");
    target.rightButton = finder.castView(view, R.id.right_button, "field 'rightButton'");
    // With debouncing, a double tap on create submits once rather than starting the loader twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.remember_password_checkbox, "field 'rememberPassword'");
    target.rememberPassword = finder.castView(view, R.id.remember_password_checkbox, "field 'rememberPassword'");
    // The confirm-password field is looked up only to attach its listener and is stored in no
    // field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.confirm_password_text, "method 'onKeyboardDone'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded; the boolean tells the text view whether the action was
        // consumed, so false lets other actions keep their default behaviour.
        return target.onKeyboardDone(p1);
      }
    });
  }

  /**
   * Only fields are reset; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.nameContainer = null;
    target.emailContainer = null;
    target.passwordContainer = null;
    target.confirmPasswordContainer = null;
    target.leftButton = null;
    target.rightButton = null;
    target.rememberPassword = null;
  }
}
