/*
 * Receives push messages and passes qualifying ones to showNotification on the home activity held
 * in Constants. The Handler is created when the service is constructed, which happens on the main
 * thread, so the posted call runs there rather than on the thread that delivers messages.
 */
package com.lanbero;

import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanbero.Utils.Constants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Handler handler = new Handler();

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        // Only messages with a non-empty data payload and a notification payload are shown. The
        // "type" value is passed through unchanged.
        if ( remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null ){

            handler.post(new Runnable() {
                @Override
                public void run() {

                    Constants.homeActivity.showNotification(
                            remoteMessage.getNotification().getTitle(),
                            remoteMessage.getNotification().getBody(),
                            remoteMessage.getData().get("type"));
                }
            });
        }

        remoteMessage.getNotification();
    }
}
