// Stand-in for Fast Android Networking's JSONObjectRequestListener (the library is not served here).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Answer of getAsJSONObject, delivered on the main thread. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
