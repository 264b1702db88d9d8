/*
 * Supplies a tab pager with two prebuilt fragments: the wallet one at position 0 and the rewards
 * one at position 1. The caller creates both fragments and this class only hands them back, so
 * each request gets the same instances.
 */
package com.lanbero.TabLayoutAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanbero.Fragment.RewardsYourWalletSectionFragment;
import com.lanbero.Fragment.WalletyourWalletSectionFragment;

public class WalletSectionAdapter extends FragmentPagerAdapter {
    Context context;
    int totalTabs;
    WalletyourWalletSectionFragment walletFragment;
    RewardsYourWalletSectionFragment rewardsFragment;

    public WalletSectionAdapter(Context c, FragmentManager fm, int totalTabs, WalletyourWalletSectionFragment walletFragment, RewardsYourWalletSectionFragment rewardsFragment) {
        super(fm);
        context = c;
        this.totalTabs = totalTabs;
        this.walletFragment=walletFragment;
        this.rewardsFragment=rewardsFragment;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:

                return walletFragment;
            case 1:
                return rewardsFragment;
        }
        // Positions other than 0 and 1 fall through to null. The pager asks only for positions
        // below getCount, so this is reached only when totalTabs exceeds 2.
        return null;
    }


    @Override
    public int getCount() {
        return totalTabs;
    }
}
