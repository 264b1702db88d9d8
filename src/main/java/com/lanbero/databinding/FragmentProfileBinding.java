/*
 * Declares typed, final references to the 17 views with ids in R.layout.fragment_profile, so
 * callers reach them without findViewById. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout, and every bind overload ends in
 * ViewDataBinding.bind with the same id. The non-deprecated overloads only supply
 * DataBindingUtil.getDefaultComponent(). FragmentProfileBindingImpl fills the fields once through
 * the protected constructor, and they stay fixed afterward.
 */
package com.lanbero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract binding for R.layout.fragment_profile: one final reference for each view with an id.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivInstagram;

  @NonNull
  public final ImageView ivPro;

  /**
   * This field is a CircleImageView from the hdodenhof library, not a plain ImageView, so code
   * that assigns or casts it must use that type.
   */
  @NonNull
  public final CircleImageView ivProfilePicture;

  @NonNull
  public final LinearLayout llPopularCreator;

  @NonNull
  public final LinearLayout llTrendSetter;

  @NonNull
  public final LinearLayout llTuwyStar;

  @NonNull
  public final LinearLayout llVerified;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFollower;

  @NonNull
  public final TextView tvFullName;

  @NonNull
  public final TextView tvLikes;

  @NonNull
  public final TextView tvNoVideos;

  @NonNull
  public final TextView tvPosts;

  @NonNull
  public final TextView tvUserIDDevelopmentOnly;

  @NonNull
  public final TextView tvUsername;

  /**
   * The parameters follow the fields' alphabetical order, and a subclass must pass each view in
   * exactly this position. Neighbours of the same type, such as the nine TextViews at the end,
   * would swap without any error if the order slipped.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivInstagram, ImageView ivPro, CircleImageView ivProfilePicture,
      LinearLayout llPopularCreator, LinearLayout llTrendSetter, LinearLayout llTuwyStar,
      LinearLayout llVerified, TextView tvBio, TextView tvFans, TextView tvFollower,
      TextView tvFullName, TextView tvLikes, TextView tvNoVideos, TextView tvPosts,
      TextView tvUserIDDevelopmentOnly, TextView tvUsername) {
    // _localFieldCount sizes the base class's table of observed fields; FragmentProfileBindingImpl
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivInstagram = ivInstagram;
    this.ivPro = ivPro;
    this.ivProfilePicture = ivProfilePicture;
    this.llPopularCreator = llPopularCreator;
    this.llTrendSetter = llTrendSetter;
    this.llTuwyStar = llTuwyStar;
    this.llVerified = llVerified;
    this.tvBio = tvBio;
    this.tvFans = tvFans;
    this.tvFollower = tvFollower;
    this.tvFullName = tvFullName;
    this.tvLikes = tvLikes;
    this.tvNoVideos = tvNoVideos;
    this.tvPosts = tvPosts;
    this.tvUserIDDevelopmentOnly = tvUserIDDevelopmentOnly;
    this.tvUsername = tvUsername;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root only supplies layout parameters unless attachToRoot is true, in which case the new view
    // is also added to root; root may be null when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link
   * #inflate(LayoutInflater, ViewGroup, boolean)} if you don't need to provide custom DataBinding
   * Component.
   */
  @Deprecated
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both the three- and four-argument inflate paths end here, with R.layout.fragment_profile
    // fixed as the layout.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)}
   * if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the root view gets no parent layout parameters
    // until the caller adds it somewhere.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, null, false, component);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View view) {
    // For a view that already exists, such as one inflated without data binding, this builds the
    // binding around it instead of inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you
   * don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from R.layout.fragment_profile, the same id passed to
    // bind.
    return (FragmentProfileBinding)bind(component, view, R.layout.fragment_profile);
  }
}
