/*
 * Shows a wallet's gold-coin balance, a note text and a three-column grid of coin entries.
 * onCreateView inflates the layout, binds the two text views and the recycler view, and takes the
 * host activity. updateWalletDeatils then fills those views, so it must run only after
 * onCreateView, or the view fields are still null. Each call builds a new WalletCoinsAdapter from
 * the given list and the host activity, and sets a fresh layout manager and adapter on the grid.
 */
package com.lanbero.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Activity.YourWalletActivity;
import com.lanbero.Adapter.WalletCoinsAdapter;
import com.lanbero.Model.Wallet;
import com.lanbero.Model.WalletCoins;
import com.lanbero.R;

import java.util.ArrayList;

public class WalletyourWalletSectionFragment extends Fragment {

    TextView tvWalletBalance, tvNote;
    RecyclerView rvWalletCoins;

    WalletCoinsAdapter walletCoinsAdapter;
    YourWalletActivity yourWalletActivity;
    ArrayList<WalletCoins> alCoins;

    public WalletyourWalletSectionFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the activity that is passed on to the adapter. onCreateView takes it from the host
     * again, since the system recreates this fragment through the empty constructor.
     */
    public WalletyourWalletSectionFragment(YourWalletActivity yourWalletActivity) {
        this.yourWalletActivity = yourWalletActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_walletyour_wallet_section, container, false);

        tvWalletBalance = view.findViewById(R.id.tvWalletBalance);
        tvNote = view.findViewById(R.id.tvWalletNote);
        rvWalletCoins = view.findViewById(R.id.rvWalletCoins);
        // Replaces any activity given to the constructor; the cast throws ClassCastException
        // unless the host is a YourWalletActivity.
        yourWalletActivity = (YourWalletActivity) getActivity();

        return view;
    }

    public void updateWalletDeatils(Wallet wallet, ArrayList<WalletCoins> alCoins) {
        // The count is joined with a fixed suffix, so a value of 250 shows as "250 Coins".
        tvWalletBalance.setText(wallet.getGlodCoins() + " Coins");
        // Concatenating with "" turns a null note into the visible text "null" instead of a null
        // argument.
        tvNote.setText(wallet.getWalletCurencyText() + "");

        this.alCoins = alCoins;

        walletCoinsAdapter = new WalletCoinsAdapter(getContext(), alCoins, yourWalletActivity);
        // Three columns laid out top to bottom: seven coin entries fill rows of 3, 3 and 1.
        rvWalletCoins.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        rvWalletCoins.setAdapter(walletCoinsAdapter);

    }
}
