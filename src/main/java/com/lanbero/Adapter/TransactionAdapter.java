/*
 * Lists the signed-in user's coin transactions, which it requests from the server as soon as it is
 * constructed. Once a successful response arrives, the rows are rebuilt in the reverse of the
 * server's order. tvNoData is shown only when that response holds no entries. Each row turns its
 * source, type and status into an icon, a label and a text colour. The row's error icon opens a
 * report dialog with the label shown, the local transaction ID, the coin amount and the record ID.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.Transaction;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * alTransaction is filled only by the server response. Unlike the other adapters, it takes no list
 * from the caller.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CustomAdapterItemView> {
    ArrayList<Transaction> alTransaction = new ArrayList<Transaction>();
    private final Context context;
    /**
     * Set visible when a successful response carries an empty data array, and set gone when it
     * carries entries. An error or a success flag other than "true" leaves it unchanged.
     */
    TextView tvNoData;

    /**
     * The request starts here. Until a response arrives the list is empty, so getItemCount returns
     * 0 and no rows are drawn.
     */
    public TransactionAdapter(Context context, TextView tvNoData) {
        this.context = context;
        getTransactionsFromServer();
        this.tvNoData=tvNoData;
    }
    class CustomAdapterItemView extends RecyclerView.ViewHolder
    {
        TextView tvTransactionAmount,tvTransactionStatus,tvTransactionType;
        ImageView ivImageStatus,ivTransactionError;
        CustomAdapterItemView(View view) {
            super(view);
            ivImageStatus=view.findViewById(R.id.ivImageStatus);
            ivTransactionError=view.findViewById(R.id.ivTransactionError);
            tvTransactionStatus=view.findViewById(R.id.tvTransactionStatus);
            tvTransactionAmount=view.findViewById(R.id.tvTransactionAmount);
            tvTransactionType=view.findViewById(R.id.tvTransactionType);
        }
    }

    @NonNull
    @Override
    public CustomAdapterItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.layout_transaction_recycler,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomAdapterItemView holder, int position)
    {
        // Every row reads its text from the Transaction built in the response handler. Missing
        // keys reach these labels as empty strings.
        final Transaction transaction=alTransaction.get(position);
        holder.tvTransactionAmount.setText("Amount : "+transaction.getCoin()+" Coins");
        holder.tvTransactionStatus.setText("Transaction ID : "+transaction.getLocalTransactionId());
        // A recycled row starts from the default colour, and from the raw values as its label and
        // the unknown icon, which a matching branch below replaces.
        holder.tvTransactionType.setTextColor(holder.tvTransactionAmount.getTextColors());
        holder.ivImageStatus.setImageResource(R.drawable.ic_unknown_transaction);
        holder.tvTransactionType.setText(transaction.getTransactionSource()+" - "+transaction.getStatus());
        // Matching is case-insensitive. For gifts and paymentGateway, type and status decide
        // together; for redeem and boost, only status decides. A combination not listed keeps the
        // defaults set above. For example, source "gifts" with status "pending" shows "gifts -
        // pending" with the unknown icon and the default colour.
        if(transaction.getTransactionSource().equalsIgnoreCase("gifts")){
            if(transaction.getType().equalsIgnoreCase("credit") && transaction.getStatus().equalsIgnoreCase("success")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_gift);
                holder.tvTransactionType.setText("Gift Recieved Successfully");
            }
            else if(transaction.getType().equalsIgnoreCase("credit") && transaction.getStatus().equalsIgnoreCase("failed")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Gift Recieved Failed");
                // Failed outcomes switch the label to the red text colour. Successful ones keep
                // the default colour reset at the top of the bind.
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorRed));
            }
            else if(transaction.getType().equalsIgnoreCase("debit") && transaction.getStatus().equalsIgnoreCase("failed")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Gift Sent Failed");
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorRed));
            }
            else if(transaction.getType().equalsIgnoreCase("debit") && transaction.getStatus().equalsIgnoreCase("success")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_gift);
                holder.tvTransactionType.setText("Gift Sent Succesfully");
            }
        }
        else if(transaction.getTransactionSource().equalsIgnoreCase("redeem")){
            if(transaction.getStatus().equalsIgnoreCase("success")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_silver_coin);
                holder.tvTransactionType.setText("Redeem Request Successful");
            }
            else if(transaction.getStatus().equalsIgnoreCase("failed")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Redeem Failed");
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorRed));
            }
            else if(transaction.getStatus().equalsIgnoreCase("pending")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_silver_coin);
                holder.tvTransactionType.setText("Redeem Request Pending");
                // Pending redeems are the only rows given the grey colour. Pending boosts below
                // keep the default colour.
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorGrey));
            }
            else if(transaction.getStatus().equalsIgnoreCase("cancelled")){
                // Cancelled entries get the failed icon but no colour change, so they stay in the
                // default colour.
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Redeem Rejected");
            }
        }
        else if(transaction.getTransactionSource().equalsIgnoreCase("paymentGateway")){
            if(transaction.getType().equalsIgnoreCase("credit") && transaction.getStatus().equalsIgnoreCase("success")){
                holder.ivImageStatus.setImageResource(R.drawable.coin_small);
                holder.tvTransactionType.setText("Coins Added Successfully");
            }
            else if(transaction.getType().equalsIgnoreCase("credit") && transaction.getStatus().equalsIgnoreCase("failed")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Coins Added Failed");
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorRed));
            }
            else if(transaction.getType().equalsIgnoreCase("debit") && transaction.getStatus().equalsIgnoreCase("failed")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Coins Deducted Failed");
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorRed));
            }
            else if(transaction.getType().equalsIgnoreCase("debit") && transaction.getStatus().equalsIgnoreCase("success")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_silver_coin);
                holder.tvTransactionType.setText("Coins Deducted Success");
            }
        }
        else if(transaction.getTransactionSource().equalsIgnoreCase("boost")){
            if(transaction.getStatus().equalsIgnoreCase("failed")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Boosted Failed");
                holder.tvTransactionType.setTextColor(context.getResources().getColor(R.color.textColorRed));
            }
            else if(transaction.getStatus().equalsIgnoreCase("success")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_boost_colored);
                holder.tvTransactionType.setText("Boost Request Success");
            }
            else if(transaction.getStatus().equalsIgnoreCase("pending")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_boost_colored);
                holder.tvTransactionType.setText("Boost Request Pending");
            }
            else if(transaction.getStatus().equalsIgnoreCase("cancelled")){
                holder.ivImageStatus.setImageResource(R.drawable.ic_failed_transaction);
                holder.tvTransactionType.setText("Boost Request Rejected");
            }
        }
        else{
            // Any other source repeats the defaults already set before the branches.
            holder.ivImageStatus.setImageResource(R.drawable.ic_unknown_transaction);
            holder.tvTransactionType.setText(transaction.getTransactionSource()+" - "+transaction.getStatus());
        }
        // The label is read when the icon is clicked, not at bind time, so the dialog gets
        // whatever text the row shows. For a failed redeem, that is "Redeem Failed".
        holder.ivTransactionError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogClass dialogClass=new DialogClass(context);
                dialogClass.reportTransactionDialog(holder.tvTransactionType.getText().toString(),
                        transaction.getLocalTransactionId() , transaction.getCoin(),transaction.getId());
            }
        });
    }
    /**
     * Sends a GET to api/v1/transactions with a bearer token read from SharedPreferencesClass,
     * tagged "getTransactions" at medium priority. It is called only from the constructor.
     */
    private void getTransactionsFromServer() {
        AndroidNetworking.get(Constants.baseServerURL+"api/v1/transactions")
                .addHeaders("authorization", "bearer "+ new SharedPreferencesClass(context).getUserToken())
                .setTag("getTransactions")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The flag is read as a string and compared case-insensitively with
                            // "true". org.json's getString also turns a JSON boolean true into
                            // "true".
                            if(response.getString("success").equalsIgnoreCase("true")){
                                JSONArray transactionArray=response.getJSONArray("data");
                                // The list is cleared before it is refilled, so a later response
                                // replaces the rows instead of adding to them.
                                alTransaction.clear();
                                if(transactionArray.length() == 0){
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                else{
                                    tvNoData.setVisibility(View.GONE);
                                }
                                for (int i=0;i<transactionArray.length();i++){
                                    JSONObject obj=(JSONObject) transactionArray.get(i);
                                    // A key missing from an entry reads as "", so the entry and
                                    // the rows after it are still shown.
                                    alTransaction.add(new Transaction(obj.optString("transactionId"),
                                            obj.optString("paymentGateway"),
                                            obj.optString("amount"),
                                            obj.optString("coin"),
                                            obj.optString("_id"),
                                            obj.optString("localTransactionId"),
                                            obj.optString("transactionSource"),
                                            obj.optString("transactionSource"),
                                            obj.optString("user"),
                                            obj.optString("type"),
                                            obj.optString("status"),
                                            obj.optString("createdDate"),
                                            obj.optString("updatedDate"),
                                            obj.optString("__v")
                                    ));
                                }
                                // The list is reversed after it is filled, so the server's last
                                // entry becomes the first row. A server order of A, B, C shows as
                                // C, B, A.
                                Collections.reverse(alTransaction);
                                // A full refresh redraws every row, including the first drawing
                                // after the constructor's empty start.
                                notifyDataSetChanged();
                            }
                            else{
                                // When success is not "true", the server's message is shown as a
                                // toast and the list keeps its previous contents.
                                Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        try{
                            // The error body is parsed as JSON, and a toast appears only when its
                            // success field is "false". A body that is not JSON, or has no such
                            // field, throws and is caught with nothing shown.
                            JSONObject response=new JSONObject(error.getErrorBody());
                            if(response.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){

                        }
                    }
                });
    }
    @Override
    public int getItemCount() {
        // Returns 0 until the first successful response has filled the list.
        return alTransaction.size();
    }
}
