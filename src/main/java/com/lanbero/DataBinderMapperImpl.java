/*
 * Picks the data binding class for a layout resource id and its inflated view, for seven layouts,
 * and maps tag strings and binding ids back to layout ids and names. A static SparseIntArray maps
 * each R.layout value to a local id from 1 to 7. getDataBinder switches on that local id and then
 * checks the root view's tag. getLayoutId goes the other way, from tag to layout, through a
 * HashMap. All tables are filled in static initializers and only read afterwards.
 * collectDependencies hands the caller one further mapper from the androidx base adapters package.
 */
package com.lanbero;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanbero.databinding.ActivityEditProifleBindingImpl;
import com.lanbero.databinding.ActivityLoginBindingImpl;
import com.lanbero.databinding.ActivityPostVideoBindingImpl;
import com.lanbero.databinding.ActivityVerifyMyAccountBindingImpl;
import com.lanbero.databinding.ActivityViewProfileBindingImpl;
import com.lanbero.databinding.FragmentProfileBindingImpl;
import com.lanbero.databinding.LayoutCommentDialogBottomBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 stays free
   * to mean an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYEDITPROIFLE = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYPOSTVIDEO = 3;

  private static final int LAYOUT_ACTIVITYVERIFYMYACCOUNT = 4;

  private static final int LAYOUT_ACTIVITYVIEWPROFILE = 5;

  private static final int LAYOUT_FRAGMENTPROFILE = 6;

  private static final int LAYOUT_LAYOUTCOMMENTDIALOGBOTTOM = 7;

  /**
   * Seven entries, one per layout, written once by the static block below and only read
   * afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_proifle, LAYOUT_ACTIVITYEDITPROIFLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_post_video, LAYOUT_ACTIVITYPOSTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_my_account, LAYOUT_ACTIVITYVERIFYMYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_profile, LAYOUT_ACTIVITYVIEWPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_comment_dialog_bottom, LAYOUT_LAYOUTCOMMENTDIALOGBOTTOM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_login gives 2. A layout that is not in the table gives 0, the
    // test below fails and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // Every known layout needs a tag on its root view, because the tag is what the switch
        // checks before building a binding.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEDITPROIFLE: {
          // Only the exact string ending in _0 is accepted. Any other tag, such as one ending in
          // _1, reaches the IllegalArgumentException below.
          if ("layout/activity_edit_proifle_0".equals(tag)) {
            return new ActivityEditProifleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_proifle is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOSTVIDEO: {
          if ("layout/activity_post_video_0".equals(tag)) {
            return new ActivityPostVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_post_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFYMYACCOUNT: {
          if ("layout/activity_verify_my_account_0".equals(tag)) {
            return new ActivityVerifyMyAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_my_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWPROFILE: {
          if ("layout/activity_view_profile_0".equals(tag)) {
            return new ActivityViewProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOMMENTDIALOGBOTTOM: {
          if ("layout/layout_comment_dialog_bottom_0".equals(tag)) {
            return new LayoutCommentDialogBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_comment_dialog_bottom is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the first view's tag is checked. A missing tag throws, and every
      // other path returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers cannot tell the two cases
    // apart.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Example: layout/fragment_profile_0 gives R.layout.fragment_profile, while any other string
    // misses the map and gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so id 0 gives _all and any other id returns
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new list holding exactly one new dependency mapper is built on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes keep their tables unbuilt until first use, since Java initializes a
   * nested class only when it is first accessed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are exactly the tag strings that getDataBinder accepts, so getLayoutId inverts that
     * check.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_edit_proifle_0", com.lanbero.R.layout.activity_edit_proifle);
      sKeys.put("layout/activity_login_0", com.lanbero.R.layout.activity_login);
      sKeys.put("layout/activity_post_video_0", com.lanbero.R.layout.activity_post_video);
      sKeys.put("layout/activity_verify_my_account_0", com.lanbero.R.layout.activity_verify_my_account);
      sKeys.put("layout/activity_view_profile_0", com.lanbero.R.layout.activity_view_profile);
      sKeys.put("layout/fragment_profile_0", com.lanbero.R.layout.fragment_profile);
      sKeys.put("layout/layout_comment_dialog_bottom_0", com.lanbero.R.layout.layout_comment_dialog_bottom);
    }
  }
}
