/*
 * Abstract binding that exposes the 40 views of the activity_verify_my_account layout as public
 * final fields and offers static factories. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding, then stores each view argument in the field of the
 * same name. Each inflate or bind overload without a component fetches the default one from
 * DataBindingUtil and delegates to its deprecated twin. That twin calls inflateInternal, or
 * bind(component, view, layout id), with R.layout.activity_verify_my_account. The result is
 * returned typed as this class, so callers reach the views only through its fields.
 */
package com.lanbero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanbero.R;

public abstract class ActivityVerifyMyAccountBinding extends ViewDataBinding {
  /**
   * Country is a separate RelativeLayout from rlCountry; the implementation maps them from
   * different ids, slot 20 and slot 16.
   */
  @NonNull
  public final RelativeLayout Country;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  /**
   * iew7 is a plain View distinct from view7; they come from R.id.iew7 (slot 22) and R.id.view7
   * (slot 18).
   */
  @NonNull
  public final View iew7;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv7;

  @NonNull
  public final ImageView ivAadhar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCameraChat;

  @NonNull
  public final ImageView ivNotEligible;

  @NonNull
  public final ImageView ivPending;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llLikes;

  @NonNull
  public final RelativeLayout rlAlreadyVerified;

  @NonNull
  public final RelativeLayout rlCountry;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlMobile;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlNotEligible;

  @NonNull
  public final RelativeLayout rlPendingVerification;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final RelativeLayout rlUploadAadhar;

  /**
   * spCounrty and spState are typed EditText, so code reading them works with text input, not a
   * selection widget.
   */
  @NonNull
  public final EditText spCounrty;

  @NonNull
  public final EditText spState;

  @NonNull
  public final ScrollView svVerificationForm;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFollower;

  @NonNull
  public final TextView tvLikes;

  @NonNull
  public final TextView tvNotEligible;

  @NonNull
  public final TextView tvPending;

  @NonNull
  public final TextView tvUploadAadhar;

  /**
   * v7 is an ImageView, although in the constructor it sits just before the four plain View
   * parameters view to view7.
   */
  @NonNull
  public final ImageView v7;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view7;

  /**
   * Takes 40 view parameters whose order must match the order the subclass reads its bindings
   * slots. There are ten RelativeLayout, five View, ten ImageView and seven TextView parameters,
   * many of them adjacent. A misplaced argument of the same type compiles and silently binds the
   * wrong view.
   */
  protected ActivityVerifyMyAccountBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout Country, Button btnSave, EditText etEmail,
      EditText etMobile, EditText etName, View iew7, ImageView iv1, ImageView iv2, ImageView iv7,
      ImageView ivAadhar, ImageView ivBack, ImageView ivCameraChat, ImageView ivNotEligible,
      ImageView ivPending, ImageView ivRight, LinearLayout llLikes,
      RelativeLayout rlAlreadyVerified, RelativeLayout rlCountry, RelativeLayout rlEmail,
      RelativeLayout rlMobile, RelativeLayout rlName, RelativeLayout rlNotEligible,
      RelativeLayout rlPendingVerification, RelativeLayout rlTop, RelativeLayout rlUploadAadhar,
      EditText spCounrty, EditText spState, ScrollView svVerificationForm, TextView tv,
      TextView tvFans, TextView tvFollower, TextView tvLikes, TextView tvNotEligible,
      TextView tvPending, TextView tvUploadAadhar, ImageView v7, View view, View view1, View view2,
      View view7) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track; the
    // implementation class passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each final field is set exactly once here. Which view lands in it depends only on argument
    // position, and nothing checks for null, so the @NonNull promise rests on the caller.
    this.Country = Country;
    this.btnSave = btnSave;
    this.etEmail = etEmail;
    this.etMobile = etMobile;
    this.etName = etName;
    this.iew7 = iew7;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv7 = iv7;
    this.ivAadhar = ivAadhar;
    this.ivBack = ivBack;
    this.ivCameraChat = ivCameraChat;
    this.ivNotEligible = ivNotEligible;
    this.ivPending = ivPending;
    this.ivRight = ivRight;
    this.llLikes = llLikes;
    this.rlAlreadyVerified = rlAlreadyVerified;
    this.rlCountry = rlCountry;
    this.rlEmail = rlEmail;
    this.rlMobile = rlMobile;
    this.rlName = rlName;
    this.rlNotEligible = rlNotEligible;
    this.rlPendingVerification = rlPendingVerification;
    this.rlTop = rlTop;
    this.rlUploadAadhar = rlUploadAadhar;
    this.spCounrty = spCounrty;
    this.spState = spState;
    this.svVerificationForm = svVerificationForm;
    this.tv = tv;
    this.tvFans = tvFans;
    this.tvFollower = tvFollower;
    this.tvLikes = tvLikes;
    this.tvNotEligible = tvNotEligible;
    this.tvPending = tvPending;
    this.tvUploadAadhar = tvUploadAadhar;
    this.v7 = v7;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.view7 = view7;
  }

  /**
   * As with LayoutInflater, root supplies layout parameters for the inflated root view. If
   * attachToRoot is true, root also becomes that view's parent.
   */
  @NonNull
  public static ActivityVerifyMyAccountBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ActivityVerifyMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_verify_my_account and returns the binding the
    // library has for that layout. The generic type assumes that binding extends this class.
    return ViewDataBinding.<ActivityVerifyMyAccountBinding>inflateInternal(inflater, R.layout.activity_verify_my_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVerifyMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)}
   * if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityVerifyMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root element's layout_ attributes
    // have no parent to resolve against. The tree is left detached, and the caller must add it to
    // a parent.
    return ViewDataBinding.<ActivityVerifyMyAccountBinding>inflateInternal(inflater, R.layout.activity_verify_my_account, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from activity_verify_my_account; the default
   * component is fetched here.
   */
  @NonNull
  public static ActivityVerifyMyAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you
   * don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityVerifyMyAccountBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the library maps this layout id to a binding class that extends this
    // one.
    return (ActivityVerifyMyAccountBinding)bind(component, view, R.layout.activity_verify_my_account);
  }
}
