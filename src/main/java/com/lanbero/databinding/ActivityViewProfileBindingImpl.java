/*
 * Connects the 26 views with ids in the layout behind ActivityViewProfileBinding to that class's
 * typed fields, and runs a rebind cycle that has nothing to compute. The public constructor has
 * mapBindings walk the inflated tree once into a 27-slot array indexed through sViewsWithIds. The
 * private constructor then casts each slot into the base constructor. The layout has no variables
 * or observed fields, so the only state is mDirtyFlags: invalidateAll raises it and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reads it, each under the instance
 * lock.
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
public class ActivityViewProfileBindingImpl extends ActivityViewProfileBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null here means mapBindings resolves no included layouts for this binding.
        sIncludes = null;
        // Slot 0 is the root (mboundView0), so ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array, and a view's slot must match the index
        // the private constructor casts for it; for example, R.id.divider is slot 23 and is passed
        // first as bindings[23].
        sViewsWithIds.put(R.id.rlNameBackSetting, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.ivReport, 3);
        sViewsWithIds.put(R.id.ivProfilePicture, 4);
        sViewsWithIds.put(R.id.tvUsername, 5);
        sViewsWithIds.put(R.id.ivPro, 6);
        sViewsWithIds.put(R.id.ivInstagram, 7);
        sViewsWithIds.put(R.id.tvFullName, 8);
        sViewsWithIds.put(R.id.llBadges, 9);
        sViewsWithIds.put(R.id.llTuwyStar, 10);
        sViewsWithIds.put(R.id.llPopularCreator, 11);
        sViewsWithIds.put(R.id.llVerified, 12);
        sViewsWithIds.put(R.id.tvVerified, 13);
        sViewsWithIds.put(R.id.llTrendSetter, 14);
        sViewsWithIds.put(R.id.llLikes, 15);
        sViewsWithIds.put(R.id.tvFans, 16);
        sViewsWithIds.put(R.id.tvLikes, 17);
        sViewsWithIds.put(R.id.tvFollower, 18);
        sViewsWithIds.put(R.id.tvBio, 19);
        sViewsWithIds.put(R.id.llFollowUnFollow, 20);
        sViewsWithIds.put(R.id.tvFollow, 21);
        sViewsWithIds.put(R.id.ivMessage, 22);
        sViewsWithIds.put(R.id.divider, 23);
        sViewsWithIds.put(R.id.tvPosts, 24);
        sViewsWithIds.put(R.id.rvProfileVideo, 25);
        sViewsWithIds.put(R.id.tvNoVideos, 26);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public ActivityViewProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array length: slot 0 for the root plus the 26 mapped ids. Adding an id to the
        // map needs this count raised too, or the array is too short for the new slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityViewProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base constructor's parameter order, not slot order, so the
        // indexes jump around. The 0 says the binding observes no fields, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[23]
            , (android.widget.ImageView) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[6]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            );
        // The root element may be any ViewGroup; no field id may sit on it, since the root only
        // fills slot 0.
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clears the tag the inflated root carried for mapping; setRootTag then records this
        // binding on the root, so later lookups of the binding for that view return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind pass, which does no view work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used because there are no variables or fields to track separately.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling happens without holding the monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or any invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so the value is dropped and true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole bind, because no expression sets any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
