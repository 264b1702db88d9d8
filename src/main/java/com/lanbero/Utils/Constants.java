/*
 * Holds app-wide settings and mutable global state that many screens read and write. It has server
 * URLs built from one base address, shared flags, the shared video player, and helpers to hide the
 * keyboard, shorten counts and prompt for app updates. The static fields are shared across the
 * whole process, so a value one screen sets stays visible to the others until it is reset.
 */
package com.lanbero.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.MutableLiveData;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanbero.Activity.HomeActivity;
import com.lanbero.BuildConfig;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Model.VideoPlayingDao;

import java.util.ArrayList;

import org.json.JSONObject;

public class Constants {

    public static String adminUsername="tuwy";

     // the backend's address: the system property "lanbero.server" points the app at another server
     public static String baseServerURLPro = System.getProperty("lanbero.server", "http://203.0.113.10:3000");
     /**
      * Every server-relative URL below is built from this base when the class loads. Setting the
      * property before that points all of them at another server.
      */
     public static String baseServerURL=baseServerURLPro+"/";

    public static String videoBaseURL=baseServerURLPro+"/api/v1/video/";
    public static String videoDownalodURL=baseServerURLPro+"/api/v1/downloadVideo?postId=";

    public static String bannerImageURL=baseServerURL+"uploads/defaults/";
    public static String profilePictureURL=baseServerURL+"uploads/defaults/";
    public static String sponseredVideosURL=baseServerURL+"uploads/defaults/";
    public static String explorePostVideoURL=baseServerURL+"api/v1/video/";

    public static String giftsURL=baseServerURL+"uploads/defaults/";
    public static String audioURL=baseServerURL+"uploads/defaults/";

    public static String termsURL="https://app.example/terms";
    public static String privacyPolicyURL="https://app.example/privacy-policy";
    public static String comunityGuidlinesURL="https://app.example/commuinty-guidelines";

    //to handle home activity
    public static HomeActivity homeActivity;
    public static Boolean isReturnFromPost=false;

    public static MutableLiveData<String> longPress = new MutableLiveData<>();
    public static Boolean declarations=false;

    public static String audioFileName=null;

    public static Boolean dontDestroy=false;

    public static ArrayList<VideoPlayingDao> alForYou=null;

    public static Boolean showSplash=true;

    //it contains simple exo player object
    public static SimpleExoPlayer simpleExoPlayer;
    public static int oldPlayerPosition;

    public static int positionDeleteProfileVideos;
    public static String isCameraCreatedWithOriginalSound="camera";

    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity for this cast. When nothing has focus, a new View is
        // used so there is still a view to take a window token from.
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            v = new View(ctx);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static String formateNumber(int n){

        String apx="";
        // Integer division makes these checks strict. 2,500,000 becomes "2m", but 1,500,000 gives
        // 1 here, fails this check and ends as "1500k". Likewise 1,500 stays "1500" with no
        // suffix.
        if(Math.abs(n/1000000)>1){
            n=n/1000000;
            apx="m";
        }else
        if(Math.abs(n/1000)>1){
            n=n/1000;
            apx="k";
        }
        return n+apx;
    }


    public static void checkUpdate(JSONObject json, Context ctx){
        // optBoolean and optInt default to false and 0 when a key is missing, so an incomplete
        // response never opens a dialog.
        Boolean isUpdateAvailable=json.optBoolean("isUpdateAvailable");
        int updatedVersion = json.optInt("updatedVersion");
        Boolean isMandatory = json.optBoolean("isMandatory");

        if(isUpdateAvailable && updatedVersion>BuildConfig.VERSION_CODE){
            // A mandatory update passes true as the last dialog argument; otherwise false is
            // passed with a softer message.
            if(isMandatory){
                new DialogClass(ctx).showUpdateDialog("Update Available","We've come up with a mandatory update, please update to get access to our new features!","Update Later","Update Now",true);
            }
            else{
                new DialogClass(ctx).showUpdateDialog("Update Available","We've come up with a update, please update to get access to our new features!","Later","Update Now",false);
            }
        }

    }
}
