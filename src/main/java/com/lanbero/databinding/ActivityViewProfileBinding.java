/*
 * Abstract binding that exposes the 26 views of the activity_view_profile layout as public final
 * fields, with static inflate and bind factories. The constructor forwards the binding component,
 * root and local field count to ViewDataBinding, then stores each view in the field of the same
 * name. Overloads without a component fetch DataBindingUtil's default component and delegate to
 * the deprecated overloads. Those call inflateInternal or bind with R.layout.activity_view_profile
 * and return the result typed as this class.
 */
package com.lanbero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityViewProfileBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as CircleImageView from the circleimageview library, like ivProfilePicture, so these two
   * fields cannot hold a plain ImageView.
   */
  @NonNull
  public final CircleImageView ivInstagram;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivPro;

  @NonNull
  public final CircleImageView ivProfilePicture;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final LinearLayout llBadges;

  @NonNull
  public final LinearLayout llFollowUnFollow;

  @NonNull
  public final LinearLayout llLikes;

  @NonNull
  public final LinearLayout llPopularCreator;

  @NonNull
  public final LinearLayout llTrendSetter;

  @NonNull
  public final LinearLayout llTuwyStar;

  @NonNull
  public final LinearLayout llVerified;

  @NonNull
  public final RelativeLayout rlNameBackSetting;

  /**
   * This is the only RecyclerView among the fields, and this class sets neither an adapter nor a
   * layout manager on it.
   */
  @NonNull
  public final RecyclerView rvProfileVideo;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFollow;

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
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVerified;

  /**
   * The 26 view parameters are stored by position, so callers must pass views in the declared
   * order. Ten TextView parameters run from tvBio to tvVerified and seven LinearLayout parameters
   * from llBadges to llVerified. Swapping two neighbours of the same type compiles and binds the
   * wrong view without error.
   */
  protected ActivityViewProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView ivBack, CircleImageView ivInstagram, ImageView ivMessage,
      ImageView ivPro, CircleImageView ivProfilePicture, ImageView ivReport, LinearLayout llBadges,
      LinearLayout llFollowUnFollow, LinearLayout llLikes, LinearLayout llPopularCreator,
      LinearLayout llTrendSetter, LinearLayout llTuwyStar, LinearLayout llVerified,
      RelativeLayout rlNameBackSetting, RecyclerView rvProfileVideo, TextView tvBio,
      TextView tvFans, TextView tvFollow, TextView tvFollower, TextView tvFullName, TextView tvLikes,
      TextView tvNoVideos, TextView tvPosts, TextView tvUsername, TextView tvVerified) {
    // _localFieldCount is passed on unchanged; ViewDataBinding uses it to size its tracking of
    // observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each final field is assigned exactly once here. Nothing checks for null, so the @NonNull
    // promise on each field rests on the caller.
    this.divider = divider;
    this.ivBack = ivBack;
    this.ivInstagram = ivInstagram;
    this.ivMessage = ivMessage;
    this.ivPro = ivPro;
    this.ivProfilePicture = ivProfilePicture;
    this.ivReport = ivReport;
    this.llBadges = llBadges;
    this.llFollowUnFollow = llFollowUnFollow;
    this.llLikes = llLikes;
    this.llPopularCreator = llPopularCreator;
    this.llTrendSetter = llTrendSetter;
    this.llTuwyStar = llTuwyStar;
    this.llVerified = llVerified;
    this.rlNameBackSetting = rlNameBackSetting;
    this.rvProfileVideo = rvProfileVideo;
    this.tvBio = tvBio;
    this.tvFans = tvFans;
    this.tvFollow = tvFollow;
    this.tvFollower = tvFollower;
    this.tvFullName = tvFullName;
    this.tvLikes = tvLikes;
    this.tvNoVideos = tvNoVideos;
    this.tvPosts = tvPosts;
    this.tvUsername = tvUsername;
    this.tvVerified = tvVerified;
  }

  /**
   * As with LayoutInflater, root gives the inflated root view its layout parameters. When
   * attachToRoot is true, root also becomes its parent.
   */
  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater,
   * ViewGroup, boolean)} if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_view_profile and returns the binding the library maps to that
    // layout, typed as this class.
    return ViewDataBinding.<ActivityViewProfileBinding>inflateInternal(inflater, R.layout.activity_view_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)}
   * if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root element's layout_ attributes are not
    // resolved against a parent. The caller must add the returned view tree itself.
    return ViewDataBinding.<ActivityViewProfileBinding>inflateInternal(inflater, R.layout.activity_view_profile, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from activity_view_profile.
   */
  @NonNull
  public static ActivityViewProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you
   * don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static ActivityViewProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the library maps this layout id to a subclass of this type.
    return (ActivityViewProfileBinding)bind(component, view, R.layout.activity_view_profile);
  }
}
