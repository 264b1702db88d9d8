/*
 * Fills FragmentProfileBinding's 17 view fields from one pass over the inflated fragment_profile
 * tree, and keeps a binding that has nothing to compute. mapBindings gathers the views into an
 * 18-slot array keyed by sViewsWithIds, and the private constructor casts each slot into the base
 * constructor. invalidateAll then schedules a single empty pass. mDirtyFlags is the only mutable
 * state: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it, each
 * under the instance lock.
 */
package com.lanbero.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbero.R;

/**
 * Concrete binding for a layout with no variables or expressions, so rebinding only clears the
 * dirty flag and never touches a view.
 */
public class FragmentProfileBindingImpl extends FragmentProfileBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root (mboundView0), so ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id's slot must match the bindings[] index the private constructor casts for that
        // view; for example, ivBack is slot 1 and is the first view argument.
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.ivProfilePicture, 2);
        sViewsWithIds.put(R.id.tvUsername, 3);
        sViewsWithIds.put(R.id.ivPro, 4);
        sViewsWithIds.put(R.id.ivInstagram, 5);
        sViewsWithIds.put(R.id.tvFullName, 6);
        sViewsWithIds.put(R.id.llTuwyStar, 7);
        sViewsWithIds.put(R.id.llPopularCreator, 8);
        sViewsWithIds.put(R.id.llVerified, 9);
        sViewsWithIds.put(R.id.llTrendSetter, 10);
        sViewsWithIds.put(R.id.tvFans, 11);
        sViewsWithIds.put(R.id.tvLikes, 12);
        sViewsWithIds.put(R.id.tvFollower, 13);
        sViewsWithIds.put(R.id.tvBio, 14);
        sViewsWithIds.put(R.id.tvUserIDDevelopmentOnly, 15);
        sViewsWithIds.put(R.id.tvPosts, 16);
        sViewsWithIds.put(R.id.tvNoVideos, 17);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the root's slot 0 plus the 17 mapped ids, and the number must grow with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order: ivInstagram is the
        // second argument but reads slot 5, and tvUsername comes last but reads slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            );
        // The root element may be any ViewGroup; no field id may sit on it, since the root only
        // fills slot 0.
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clears the mapping tag on the root, then setRootTag stores this binding on the root view
        // so lookups by view find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // During construction this replaces the field initializer's all-ones value,
                // leaving only bit 0 set.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means a pass is still scheduled or owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is accepted and its value ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
