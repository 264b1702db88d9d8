/*
 * Holds one shared Socket.IO client in a static field for the whole app. initialiseSocket builds
 * it for the base server URL and connects. identify must come after that, because until then the
 * field is null; it sends the stored bearer token under "identify". disconnectSocket disconnects
 * and closes the client, ignoring errors.
 */
package com.lanbero;

import android.content.Context;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;

import java.net.URISyntaxException;

public class SocketClass {

    private static  final String URL = Constants.baseServerURL;

    public static Socket iSocket;

    public static void initialiseSocket(){
        try {
            IO.Options options = new IO.Options();

            // A malformed URL throws here and leaves iSocket as it was before.
            iSocket = IO.socket(URL, options);

        } catch (URISyntaxException e) {
        }

        iSocket.connect();

    }

    public static Socket getSocketInstance() {
        return iSocket;
    }

    public static void identify(Context context) {

        Socket socket = getSocketInstance();

        String token = new SharedPreferencesClass(context).getUserToken();
        String tokenBearer = "bearer "+ token;

        socket.emit("identify", tokenBearer);
    }


    public static void disconnectSocket() {
        try {
            iSocket.disconnect();
            iSocket.close();
        } catch (Exception e) {
        }
    }
}
