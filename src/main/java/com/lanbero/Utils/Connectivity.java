/*
 * Reports whether the device has an active network that is connected, using the system
 * connectivity service.
 */
package com.lanbero.Utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class Connectivity {

    //this method checks if netowrk is connected or not
    public static Boolean isConnected(Context ctx){
        Boolean isConnected= false;
        ConnectivityManager connectivityManager= (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the result stays false.
        if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isConnected()){
            isConnected=true;
        }
        return isConnected;
    }

}
