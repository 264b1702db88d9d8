/*
 * Loads the sound library from the server into a list, previews sounds with one MediaPlayer, and
 * returns a chosen sound to the hosting activity. Call_Api_For_get_allsound refills datalist,
 * which Sounds_Adapter shares by reference, so a refresh means clear, add, then notify.
 * clickListner receives both row buttons: play/pause goes to playOrPause, which keeps at most one
 * player and remembers its icon in playingView. Use goes to useSound, which ends any preview,
 * downloads the file and finishes the activity. onStop releases the preview player.
 */
package com.lanbero.tiktik.SoundLists;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.lanbero.Model.AudioList;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.Utils.SharedPreferencesClass;
import com.lanbero.tiktik.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sound library list inside SoundList_Main_A. A row can be previewed, or used: the sound is
 * downloaded to Variables.app_hided_folder + "SelectedAudio.aac" and handed back to the recorder
 * as the activity result (extras "sound_name", "sound_id").
 */
public class Discover_SoundList_F extends Fragment {

    RecyclerView recyclerView;
    Sounds_Adapter adapter;
    /**
     * The adapter is given this same list, so clearing and refilling it in place is what appears
     * after notifyDataSetChanged.
     */
    ArrayList<AudioList> datalist = new ArrayList<>();

    /**
     * At most one preview player exists at a time. playingView is the icon it drives, so that icon
     * can be reset when another row starts or the fragment stops.
     */
    MediaPlayer mediaPlayer;
    ImageView playingView;

    public Discover_SoundList_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_sound_list, container, false);
        recyclerView = view.findViewById(R.id.rvSounds);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Sounds_Adapter(getContext(), datalist, this);
        recyclerView.setAdapter(adapter);

        // The first load uses an empty search term.
        Call_Api_For_get_allsound("");
        return view;
    }

    //    the search field calls this from a Timer thread, so the request and its answer run on the
    //    main thread
    public void Call_Api_For_get_allsound(String query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable may run after the fragment is detached; with no context
                // there is no token to read and no toast to show, so it returns.
                if (getContext() == null) {
                    return;
                }
                // Uri.encode escapes the term, so "hip hop" becomes "hip%20hop". The stored user
                // token goes in the authorization header after "bearer ".
                AndroidNetworking.get(Constants.baseServerURL + "api/v1/audio?search=" + Uri.encode(query))
                        .addHeaders("authorization", "bearer " + new SharedPreferencesClass(getContext()).getUserToken())
                        .setTag("getAllSounds")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // getString turns a JSON boolean true into the text "true", so
                                    // both a boolean flag and a string flag pass this test.
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        JSONArray sounds = response.getJSONArray("data");
                                        datalist.clear();
                                        // A missing key or wrong type in any entry throws out of
                                        // the loop into the empty catch. The list is then left
                                        // cleared and partly refilled, and the adapter is not
                                        // notified.
                                        for (int i = 0; i < sounds.length(); i++) {
                                            JSONObject object = sounds.getJSONObject(i);
                                            datalist.add(new AudioList(object.getString("_id"),
                                                    object.getString("audioName"),
                                                    object.getString("fileName"),
                                                    object.getInt("audioUsed"),
                                                    object.getInt("duration"),
                                                    object.getBoolean("isDefault"),
                                                    object.getBoolean("audioFileAvailable"),
                                                    object.getString("createdDate")));
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                try {
                                    // The error body is read only as JSON; a failure with no body,
                                    // or a body that is not JSON, throws and shows nothing.
                                    JSONObject error = new JSONObject(anError.getErrorBody());
                                    if (error.getString("success").equalsIgnoreCase("false")) {
                                        Toast.makeText(getContext(), error.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
            }
        });
    }

    //    both row buttons land here; the view tells play/pause from use
    public void clickListner(AudioList item, View view) {
        if (view.getId() == R.id.ivPlayPause) {
            playOrPause(item, (ImageView) view);
        } else if (view.getId() == R.id.ivUseAudio) {
            useSound(item);
        }
    }

    void playOrPause(AudioList item, ImageView view) {
        // Only a tap on the icon of the playing player pauses. For example, tap row A and it
        // plays; tap A again and it pauses; tap A a third time and isPlaying is false, so the old
        // player is released and A restarts from the beginning.
        if (mediaPlayer != null && playingView == view && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            view.setImageResource(R.drawable.ic_play);
            return;
        }
        // Releases the previous player and resets its row's icon before this row takes over.
        stopPlaying();
        playingView = view;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(item.getAudioURL());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once async preparation finishes, while the pause icon
                    // is already showing before that.
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion only the icon resets; the finished player stays in mediaPlayer
                    // until the next stopPlaying.
                    view.setImageResource(R.drawable.ic_play);
                }
            });
            mediaPlayer.prepareAsync();
            view.setImageResource(R.drawable.iv_pause);
        } catch (Exception e) {
            // When setDataSource throws, mediaPlayer still holds the new unprepared player and
            // playingView still points at this icon.
            Toast.makeText(getContext(), "Cannot play this sound", Toast.LENGTH_SHORT).show();
        }
    }

    void stopPlaying() {
        if (mediaPlayer != null) {
            // Nulling the field after release keeps later checks from touching a released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingView != null) {
            playingView.setImageResource(R.drawable.ic_play);
            playingView = null;
        }
    }

    void useSound(AudioList item) {
        // Ends any preview first so it does not keep playing during the download or after the
        // activity closes.
        stopPlaying();
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");
        // The dialog can't be cancelled, so the user waits until the download succeeds or fails.
        progressDialog.setCancelable(false);
        progressDialog.show();
        PRDownloader.download(item.getAudioURL(), Variables.app_hided_folder, "SelectedAudio.aac")
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        progressDialog.dismiss();
                        // The shared id is updated even if the activity is already gone, before
                        // any result is sent.
                        Variables.Selected_sound_id = item.getAudioID();
                        Activity activity = getActivity();
                        // The fragment may have been detached during the download; then the id is
                        // still stored but no result is set and nothing finishes.
                        if (activity != null) {
                            Intent intent = new Intent();
                            intent.putExtra("sound_name", "SelectedAudio.aac");
                            intent.putExtra("sound_id", item.getAudioID());
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        progressDialog.dismiss();
                        // On failure the activity stays open and Selected_sound_id keeps its
                        // earlier value.
                        Toast.makeText(getContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onStop() {
        // Stops the preview whenever the fragment leaves the screen, before the base class handles
        // onStop.
        stopPlaying();
        super.onStop();
    }
}
