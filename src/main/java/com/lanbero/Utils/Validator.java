package com.lanbero.Utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Calendar;

public class Validator {
    //    this method checks for valid email
    public static Boolean isValidEmail(String email){
        Boolean result=false;
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email)
                .matches()) {
            result=true;

        } else {
            result=false;
        }
        return result;
    }

//    method is used to check if age is valid and if age is equal to 18 or above 18
    public static Boolean isValidAge(int year,int month,int day){
        Boolean isAgeValid=false;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        if(age>=18){
            isAgeValid=true;
        }else{
            isAgeValid=false;
        }
        return  isAgeValid;
    }
}
