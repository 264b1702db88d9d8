/*
 * Lets the user pick up to four languages from a list loaded from the server, and sends a
 * selection back. The constructor starts the fetch, which carries no token. Each row shows a
 * title, with a tick when its keyword is in arrayListItems, and tapping a row adds or removes that
 * keyword. getLanguages joins the selected keywords with commas, and updateLaguagesOnServer sends
 * whatever string it is given. The two are independent: a selection reaches the server only if the
 * caller passes it in.
 */
package com.lanbero.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanbero.Model.Language;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.CustomAdapterItemView> {
    /**
     * Keywords of the selected languages, in tap order. It is public, so outside code can read or
     * preset the selection, and rows bound afterwards show ticks for it.
     */
    public ArrayList<String> arrayListItems = new ArrayList<>();
    /**
     * Languages as loaded; cleared and refilled by each successful fetch.
     */
    ArrayList<Language> list = new ArrayList<>();
    private final Context context;

    public LanguageAdapter(Context context) {
        this.context = context;
        getLanguagesFromServer();
    }

    @Override
    public CustomAdapterItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_layout, parent, false);
        return new CustomAdapterItemView(view);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterItemView holder, final int position) {
        holder.textView.setText(list.get(position).getLanguageTittle());
        // The tick shows whether this row's language is selected, whatever the row showed before.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrayListItems.contains(list.get(position).getLanguageKeyword()) ? R.drawable.right_tick : 0, 0);
        holder.textView.setClickable(true);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is tested by keyword with equals, not by row.
                if (arrayListItems.contains(list.get(position).getLanguageKeyword())) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    arrayListItems.remove(list.get(position).getLanguageKeyword());
                } else {
                    // A fifth pick is refused with a toast and nothing changes, so taps never take
                    // the selection past four keywords.
                    if (arrayListItems.size() == 4) {
                        Toast.makeText(context, "Max 4 languages aloud !!", Toast.LENGTH_SHORT).show();
                    } else {
                        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_tick, 0);
                        arrayListItems.add(list.get(position).getLanguageKeyword());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final TextView textView;

        CustomAdapterItemView(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvList);
        }
    }

    /**
     * Joins the selected keywords with commas and no spaces: with "en" and "fr" selected it
     * returns "en,fr". An empty selection returns the four-letter text "null", not a null
     * reference, so a caller that sends it sends that word.
     */
    public String getLanguages() {
        String str = "null";
        if (arrayListItems != null && arrayListItems.size() >= 1) {
            str = "";
            for (int i = 0; i < arrayListItems.size(); i++) {
                str = str + arrayListItems.get(i);
                // The separator goes only between items; the last item gets none.
                if (i != arrayListItems.size() - 1) {
                    str = str + ",";
                }
            }
        }
        return str;
    }

    /**
     * Fetches without an authorization header; on success it replaces list with the entries of
     * data.supportedLanguages.
     */
    public void getLanguagesFromServer() {
        AndroidNetworking.get(Constants.baseServerURL + "api/v1/languages")
                .setTag("getLaguages")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                JSONObject jObjData = response.getJSONObject("data");
                                JSONArray jArrLanguages = jObjData.getJSONArray("supportedLanguages");
                                list.clear();
                                for (int i = 0; i < jArrLanguages.length(); i++) {
                                    JSONObject jObjLanguage = (JSONObject) jArrLanguages.get(i);
                                    // All four fields are read as required strings; a missing one
                                    // throws, is caught below and ends the loop.
                                    list.add(new Language(jObjLanguage.getString("_id"), jObjLanguage.getString("title"), jObjLanguage.getString("keyword"), jObjLanguage.getString("addedOn")));
                                    notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            JSONObject jObjError = new JSONObject(error.getErrorBody());
                            if (jObjError.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Sends a PUT with the bearer token and the given string as the languages field, then shows
     * the server message; local selection is left unchanged either way.
     */
    public void updateLaguagesOnServer(String languages) {
        AndroidNetworking.put(Constants.baseServerURL + "api/v1/updateLanguage")
                .addHeaders("authorization", "bearer " + new SharedPreferencesClass(context).getUserToken())
                .addBodyParameter("languages", languages)
                .setTag("updateLaguages")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            // An error body that is not JSON, or lacks success or message, throws
                            // and is caught, so nothing is shown.
                            JSONObject jObjError = new JSONObject(error.getErrorBody());
                            if (jObjError.getString("success").equalsIgnoreCase("false")) {
                                Toast.makeText(context, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
