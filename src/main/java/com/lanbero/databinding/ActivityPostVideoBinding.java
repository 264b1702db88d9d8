package com.lanbero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanbero.R;

/**
 * Abstract binding for R.layout.activity_post_video. It holds one final reference for each view
 * with an id, assigned once in the constructor, so callers can reach views without a findViewById
 * lookup.
 */
public abstract class ActivityPostVideoBinding extends ViewDataBinding {
  @NonNull
  public final EditText etBuyLink;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivVideoThumb;

  @NonNull
  public final LinearLayout llBlue;

  @NonNull
  public final LinearLayout llVideoDescription;

  @NonNull
  public final LinearLayout rlBottom;

  @NonNull
  public final Switch switchBuyLink;

  @NonNull
  public final Switch switchComentable;

  @NonNull
  public final Switch switchMonetisation;

  @NonNull
  public final Switch switchdownloadable;

  @NonNull
  public final EditText tvDescription1;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvPost;

  @NonNull
  public final TextView tvSaveAsDraft;

  @NonNull
  public final AppCompatMultiAutoCompleteTextView tvTag;

  @NonNull
  public final RelativeLayout tvTittle;

  /**
   * The parameter order must match the order the subclass reads slots from its bindings array.
   * Four Switch parameters sit side by side and two are EditText, so swapping two alike still
   * compiles but binds the wrong view to a field.
   */
  protected ActivityPostVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etBuyLink, ImageView ivBack, ImageView ivCancel, ImageView ivVideoThumb,
      LinearLayout llBlue, LinearLayout llVideoDescription, LinearLayout rlBottom,
      Switch switchBuyLink, Switch switchComentable, Switch switchMonetisation,
      Switch switchdownloadable, EditText tvDescription1, TextView tvError, TextView tvPost,
      TextView tvSaveAsDraft, AppCompatMultiAutoCompleteTextView tvTag, RelativeLayout tvTittle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etBuyLink = etBuyLink;
    this.ivBack = ivBack;
    this.ivCancel = ivCancel;
    this.ivVideoThumb = ivVideoThumb;
    this.llBlue = llBlue;
    this.llVideoDescription = llVideoDescription;
    this.rlBottom = rlBottom;
    this.switchBuyLink = switchBuyLink;
    this.switchComentable = switchComentable;
    this.switchMonetisation = switchMonetisation;
    this.switchdownloadable = switchdownloadable;
    this.tvDescription1 = tvDescription1;
    this.tvError = tvError;
    this.tvPost = tvPost;
    this.tvSaveAsDraft = tvSaveAsDraft;
    this.tvTag = tvTag;
    this.tvTittle = tvTittle;
  }

  /**
   * Uses the process-wide default component. The four-argument overload below takes an explicit
   * component instead.
   */
  @NonNull
  public static ActivityPostVideoBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ActivityPostVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only supplies layout params and the
    // inflated view is not added to it, as in LayoutInflater.
    return ViewDataBinding.<ActivityPostVideoBinding>inflateInternal(inflater, R.layout.activity_post_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's own root layout params are not resolved against a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)}
   * if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityPostVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPostVideoBinding>inflateInternal(inflater, R.layout.activity_post_video, null, false, component);
  }

  @NonNull
  public static ActivityPostVideoBinding bind(@NonNull View view) {
    // The view must already be the root of an inflated activity_post_video, either from these
    // inflate methods or from setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you
   * don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityPostVideoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which concrete binding gets built for this view. The cast holds only
    // when the id matches the view's layout.
    return (ActivityPostVideoBinding)bind(component, view, R.layout.activity_post_video);
  }
}
