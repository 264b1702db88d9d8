/*
 * Reads the signing certificates of the com.lanbero package and feeds each one into a newly
 * created SHA message digest.
 */
package com.lanbero.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class ExtraCodes {

    //    computes the SHA digest of each signature of the app package
    public void printHash(Context ctx) {
        try{
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    "com.lanbero",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        }catch(Exception e){
            // Any failure, such as the package not being found or the algorithm being unavailable,
            // is only printed to standard error.
            System.err.println(""+e);
        }
    }
}
