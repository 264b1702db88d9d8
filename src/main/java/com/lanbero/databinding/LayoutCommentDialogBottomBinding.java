package com.lanbero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanbero.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract binding for R.layout.layout_comment_dialog_bottom: one final reference for each view with an id.
 */
public abstract class LayoutCommentDialogBottomBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView civProfileChat;

  @NonNull
  public final EditText etComments;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final RelativeLayout rlSend;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvUsernameChat;

  protected LayoutCommentDialogBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView civProfileChat, EditText etComments, ImageView ivGift, RelativeLayout rlSend,
      TextView tvDetails, TextView tvNoData, TextView tvUsernameChat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.civProfileChat = civProfileChat;
    this.etComments = etComments;
    this.ivGift = ivGift;
    this.rlSend = rlSend;
    this.tvDetails = tvDetails;
    this.tvNoData = tvNoData;
    this.tvUsernameChat = tvUsernameChat;
  }

  @NonNull
  public static LayoutCommentDialogBottomBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LayoutCommentDialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCommentDialogBottomBinding>inflateInternal(inflater, R.layout.layout_comment_dialog_bottom, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCommentDialogBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)}
   * if you don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static LayoutCommentDialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCommentDialogBottomBinding>inflateInternal(inflater, R.layout.layout_comment_dialog_bottom, null, false, component);
  }

  @NonNull
  public static LayoutCommentDialogBottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if you
   * don't need to provide custom DataBinding Component.
   */
  @Deprecated
  @NonNull
  public static LayoutCommentDialogBottomBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutCommentDialogBottomBinding)bind(component, view, R.layout.layout_comment_dialog_bottom);
  }
}
