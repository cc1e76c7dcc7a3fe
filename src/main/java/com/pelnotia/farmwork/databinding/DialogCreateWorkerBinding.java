/*
 * Typed view binding for the dialog_create_worker layout. It holds final references to each row
 * layout, its label, and its input: a Spinner for the group and the project's EditText component
 * for the others. The static inflate and bind methods send each call to ViewDataBinding with the
 * layout id and a component, using the default component when none is passed. The constructor is
 * protected. DialogCreateWorkerBindingImpl supplies the concrete instance and passes each view in
 * from its bindings array. This base class declares no bindable variables, so it exposes only the
 * view references.
 */
package com.pelnotia.farmwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.components.EditText;

public abstract class DialogCreateWorkerBinding extends ViewDataBinding {
  @NonNull
  public final EditText displayIdField;

  @NonNull
  public final EditText firstNameField;

  @NonNull
  public final Spinner group;

  @NonNull
  public final EditText lastNameField;

  @NonNull
  public final LinearLayout llFirstName;

  @NonNull
  public final LinearLayout llGroup;

  @NonNull
  public final LinearLayout llLastName;

  @NonNull
  public final LinearLayout llMobileNumber;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llWorkerId;

  @NonNull
  public final EditText mobileNumberField;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvLastName;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvWorkerId;

  protected DialogCreateWorkerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText displayIdField, EditText firstNameField, Spinner group, EditText lastNameField,
      LinearLayout llFirstName, LinearLayout llGroup, LinearLayout llLastName,
      LinearLayout llMobileNumber, LinearLayout llPassword, LinearLayout llWorkerId,
      EditText mobileNumberField, EditText passwordField, TextView textView, TextView tvGroup,
      TextView tvLastName, TextView tvMobileNumber, TextView tvPassword, TextView tvWorkerId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayIdField = displayIdField;
    this.firstNameField = firstNameField;
    this.group = group;
    this.lastNameField = lastNameField;
    this.llFirstName = llFirstName;
    this.llGroup = llGroup;
    this.llLastName = llLastName;
    this.llMobileNumber = llMobileNumber;
    this.llPassword = llPassword;
    this.llWorkerId = llWorkerId;
    this.mobileNumberField = mobileNumberField;
    this.passwordField = passwordField;
    this.textView = textView;
    this.tvGroup = tvGroup;
    this.tvLastName = tvLastName;
    this.tvMobileNumber = tvMobileNumber;
    this.tvPassword = tvPassword;
    this.tvWorkerId = tvWorkerId;
  }

  @NonNull
  public static DialogCreateWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, supplying DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static DialogCreateWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot behave as in LayoutInflater. With attachToRoot false, root only
    // supplies layout parameters for the inflated root view.
    return ViewDataBinding.<DialogCreateWorkerBinding>inflateInternal(inflater, R.layout.dialog_create_worker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCreateWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static DialogCreateWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the caller must add the returned root view to a
    // parent itself.
    return ViewDataBinding.<DialogCreateWorkerBinding>inflateInternal(inflater, R.layout.dialog_create_worker, null, false, component);
  }

  @NonNull
  public static DialogCreateWorkerBinding bind(@NonNull View view) {
    // Binds views that were already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static DialogCreateWorkerBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so the view has to come from
    // dialog_create_worker.
    return (DialogCreateWorkerBinding) ViewDataBinding.bind(component, view, R.layout.dialog_create_worker);
  }
}
