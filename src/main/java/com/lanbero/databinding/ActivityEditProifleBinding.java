package com.lanbero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract binding for R.layout.activity_edit_proifle: one final reference for each view with an id.
 */
public abstract class ActivityEditProifleBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final CircleImageView civEditProfile;

  @NonNull
  public final EditText etBio;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etInstagram;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final RelativeLayout rlInstagram;

  @NonNull
  public final Spinner spCountry;

  @NonNull
  public final Spinner spGender;

  @NonNull
  public final Spinner spState;

  protected ActivityEditProifleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave, CircleImageView civEditProfile, EditText etBio, EditText etDate,
      EditText etEmail, EditText etInstagram, EditText etMobile, EditText etName,
      RelativeLayout rlInstagram, Spinner spCountry, Spinner spGender, Spinner spState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.civEditProfile = civEditProfile;
    this.etBio = etBio;
    this.etDate = etDate;
    this.etEmail = etEmail;
    this.etInstagram = etInstagram;
    this.etMobile = etMobile;
    this.etName = etName;
    this.rlInstagram = rlInstagram;
    this.spCountry = spCountry;
    this.spGender = spGender;
    this.spState = spState;
  }

  @NonNull
  public static ActivityEditProifleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link
   * #inflate(LayoutInflater, ViewGroup, boolean)} if you don't need to provide custom DataBinding
   * Component.
   */
  @Deprecated
  @NonNull
  public static ActivityEditProifleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditProifleBinding>inflateInternal(inflater, R.layout.activity_edit_proifle, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditProifleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)}
   * if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityEditProifleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditProifleBinding>inflateInternal(inflater, R.layout.activity_edit_proifle, null, false, component);
  }

  @NonNull
  public static ActivityEditProifleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you
   * don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityEditProifleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditProifleBinding)bind(component, view, R.layout.activity_edit_proifle);
  }
}
