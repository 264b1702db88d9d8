/*
 * Concrete binding for activity_verify_my_account. The static block maps 40 view ids to slots 1 to
 * 40, and the public constructor has mapBindings fill a 41-slot array from the inflated tree. The
 * private constructor casts each slot and passes it to the parent in the parent's parameter order;
 * slot 0, the root RelativeLayout, is kept in mboundView0. mDirtyFlags, read and written under
 * synchronized(this), records pending work: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero. No expressions
 * are bound, so a rebind changes no view.
 */
package com.lanbero.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbero.R;

public class ActivityVerifyMyAccountBindingImpl extends ActivityVerifyMyAccountBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are array positions that the private constructor reads back by number.
        // Renumbering an entry here means changing the matching bindings[] index below as well.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlTop, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.svVerificationForm, 3);
        sViewsWithIds.put(R.id.rlName, 4);
        sViewsWithIds.put(R.id.etName, 5);
        sViewsWithIds.put(R.id.ivCameraChat, 6);
        sViewsWithIds.put(R.id.view, 7);
        sViewsWithIds.put(R.id.rlEmail, 8);
        sViewsWithIds.put(R.id.etEmail, 9);
        sViewsWithIds.put(R.id.iv1, 10);
        sViewsWithIds.put(R.id.view1, 11);
        sViewsWithIds.put(R.id.rlMobile, 12);
        sViewsWithIds.put(R.id.etMobile, 13);
        sViewsWithIds.put(R.id.iv2, 14);
        sViewsWithIds.put(R.id.view2, 15);
        sViewsWithIds.put(R.id.rlCountry, 16);
        sViewsWithIds.put(R.id.iv7, 17);
        sViewsWithIds.put(R.id.view7, 18);
        sViewsWithIds.put(R.id.spCounrty, 19);
        // Country takes slot 20, and the private constructor passes bindings[20] first because
        // Country is the parent's first view parameter.
        sViewsWithIds.put(R.id.Country, 20);
        sViewsWithIds.put(R.id.v7, 21);
        sViewsWithIds.put(R.id.iew7, 22);
        sViewsWithIds.put(R.id.spState, 23);
        sViewsWithIds.put(R.id.rlUploadAadhar, 24);
        sViewsWithIds.put(R.id.ivAadhar, 25);
        sViewsWithIds.put(R.id.tvUploadAadhar, 26);
        sViewsWithIds.put(R.id.btnSave, 27);
        sViewsWithIds.put(R.id.rlAlreadyVerified, 28);
        sViewsWithIds.put(R.id.ivRight, 29);
        sViewsWithIds.put(R.id.tv, 30);
        sViewsWithIds.put(R.id.rlPendingVerification, 31);
        sViewsWithIds.put(R.id.ivPending, 32);
        sViewsWithIds.put(R.id.tvPending, 33);
        sViewsWithIds.put(R.id.rlNotEligible, 34);
        sViewsWithIds.put(R.id.ivNotEligible, 35);
        sViewsWithIds.put(R.id.tvNotEligible, 36);
        sViewsWithIds.put(R.id.llLikes, 37);
        sViewsWithIds.put(R.id.tvFans, 38);
        sViewsWithIds.put(R.id.tvLikes, 39);
        sViewsWithIds.put(R.id.tvFollower, 40);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityVerifyMyAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 is the array length: the highest slot, 40, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private ActivityVerifyMyAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's parameter list, not slot order. For example,
        // bindings[27] is the Button passed as btnSave, and bindings[21] is passed as v7 just
        // before the View slots 7, 11, 15 and 18.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.Button) bindings[27]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[5]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[23]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[21]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[18]
            );
        // Slot 0 is the root itself. If the layout's root were not a RelativeLayout, this cast
        // would throw ClassCastException.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on root so the library can later find it from the view.
        setRootTag(root);
        // Leaves the binding dirty so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; assigning it replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored; true is returned for every id and value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, matching the zero local field count given to the parent.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all this pass does; there are no view updates to run.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
