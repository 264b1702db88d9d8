package com.lanbero.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanbero.Model.UserDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesClass {
    SharedPreferences sp;
    public SharedPreferencesClass(Context context){
        sp=context.getSharedPreferences("Tuwy",Context.MODE_PRIVATE);
    }

    //        this method is used to save user profiile details
    public void setProfileDetails(JSONObject mainObject){
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("ProfileDetails",""+mainObject);
        editor.commit();

    }

    public JSONObject getProfileDetails(){
        String profileDetails=sp.getString("ProfileDetails","");
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(profileDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //method used to save user deatils object
    public void setUserDetailsObject(UserDetails userDetails){
        SharedPreferences.Editor editor=sp.edit();
        Gson gson=new Gson();
        editor.putString("UserDetails",gson.toJson(userDetails));
        editor.apply();
    }
//    method used to get user details object
    public UserDetails getUserDetailsObject(){
        Gson gson=new Gson();
        return gson.fromJson(sp.getString("UserDetails",""), UserDetails.class);

    }

//    return user token
    public String getUserToken(){
        return sp.getString("token","");
    }

    public String getUserID(){
        return sp.getString("id","");
    }

//    this method returnes selected languages by user
    public String getUserLaguages(){
        String langauges=sp.getString("languages","hindi,english");
        if(langauges.equalsIgnoreCase("") || langauges.isEmpty())
            langauges="hindi,english";
        return langauges;
    }

    public String getEmail(){
        return sp.getString("email","");
    }

    public String getPassword(){
        return sp.getString("password","");
    }

    //    this method is used to save the passowrd of user
    public void setPassword(String pass){
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("password",pass);
        editor.commit();
    }

//    this method is used to save the email of user
    public void setEmail(String email){
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("email",email);
        editor.commit();
    }
}
