/*
 * Builds two one-off dialogs from layouts, each shown as soon as it is built and closed by its own
 * button. The history dialog hands its list and empty-state text to TransactionAdapter; the result
 * dialog fills its texts from the arguments and picks the icon and title colour from the status.
 */
package com.lanbero.Wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Adapter.TransactionAdapter;
import com.lanbero.R;

/**
 * Wallet dialogs: the transaction history and the result of a coin transaction.
 */
public class WalletClass {
    /**
     * Must be a context that can show a window, such as an activity; a dialog shown from an
     * application context fails with a window token error.
     */
    Context context;

    public WalletClass(Context context) {
        this.context = context;
    }

    //    the list loads itself (TransactionAdapter fetches the transactions) and shows tvNoData when empty
    public void showTransactionHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated without a parent, so the root's layout_ attributes are not applied and the
        // dialog window decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_transaction_history, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        // The window is read after create(); a transparent background lets the layout's own shape
        // show instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvNoData = view.findViewById(R.id.tvNoData);
        RecyclerView rvTransaction = view.findViewById(R.id.rvTransaction);
        rvTransaction.setLayoutManager(new LinearLayoutManager(context));
        rvTransaction.setAdapter(new TransactionAdapter(context, tvNoData));

        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    //    status "failed" shows the failure look; anything else is a success
    public void showSuccessDialog(String title, String message, String transactionId, String goldCoins, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null, false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView ivStatus = view.findViewById(R.id.ivStatus);
        TextView tvTittle = view.findViewById(R.id.tvTittle);
        // Compared ignoring case, so "FAILED" also picks the failure look; status must not be
        // null, because equalsIgnoreCase is called on it.
        if (status.equalsIgnoreCase("failed")) {
            ivStatus.setImageResource(R.drawable.ic_failed_transaction);
            // Each call inflates a fresh view, so the success branch needs no colour reset.
            tvTittle.setTextColor(Color.RED);
        } else {
            ivStatus.setImageResource(R.drawable.coin_small);
        }
        // The texts below are joined as given: goldCoins "120" shows "Wallet Balance : 120 Coins",
        // and a null argument shows the word null.
        tvTittle.setText(title);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) view.findViewById(R.id.tvTransactionId)).setText("Transaction ID : " + transactionId);
        ((TextView) view.findViewById(R.id.tvGoldCoins)).setText("Wallet Balance : " + goldCoins + " Coins");

        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
