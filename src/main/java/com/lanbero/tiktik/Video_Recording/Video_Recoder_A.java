/*
 * Records a camera clip, optionally with a sound playing, and hands the finished file to the
 * posting screen. onCreate wires the buttons and takes the starting sound from the intent.
 * onResume opens the camera and its preview, and the record button toggles startRecording and
 * stopRecording. stopRecording(true) launches PostVideoActivity, while onPause throws away any
 * recording in progress and frees the camera. The camera, recorder, player and isRecording fields
 * are shared by all of these steps. Two static fields, Variables.Selected_sound_id and
 * Constants.isCameraCreatedWithOriginalSound, carry the choices on to other screens.
 */
package com.lanbero.tiktik.Video_Recording;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanbero.Activity.PostVideoActivity;
import com.lanbero.R;
import com.lanbero.Utils.Constants;
import com.lanbero.tiktik.SimpleClasses.Functions;
import com.lanbero.tiktik.SimpleClasses.Variables;
import com.lanbero.tiktik.SoundLists.SoundList_Main_A;

/**
 * Camera recorder. Extras (optional): "sound_name", a file in Variables.app_hided_folder played
 * while recording, and "sound_id", the server id of that sound. A finished clip goes to
 * PostVideoActivity as the file path in extra "song"; "Gallery" has HomeActivity pick a clip instead.
 */
public class Video_Recoder_A extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Request code for the sound picker; onActivityResult only accepts results carrying this code.
     */
    static final int PICK_SOUND = 7;

    /**
     * Null until openCamera succeeds and again after releaseCamera; startRecording refuses to run
     * while it is null.
     */
    Camera camera;
    MediaRecorder mediaRecorder;
    /**
     * Non-null only while recording with a sound that could be played.
     */
    MediaPlayer soundPlayer;
    SurfaceHolder surfaceHolder;
    boolean isRecording = false;

    Button btnRecord;
    TextView tvAddSound;
    /**
     * Null means no sound; otherwise a full path built by setSound.
     */
    String soundPath = null;
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recoder);

        // Every recording writes this same file, so a new clip replaces the previous one.
        videoPath = Variables.app_showing_folder + "recorded_video.mp4";

        btnRecord = findViewById(R.id.btnRecord);
        tvAddSound = findViewById(R.id.tvAddSound);
        SurfaceView surfaceView = findViewById(R.id.cameraPreview);
        surfaceHolder = surfaceView.getHolder();
        // The surface callbacks attach the preview if the surface becomes ready only after
        // openCamera has run.
        surfaceHolder.addCallback(this);

        // With no extras both values are null, which clears the sound and stores the string "null"
        // as the sound id.
        setSound(getIntent().getStringExtra("sound_name"), getIntent().getStringExtra("sound_id"));

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    stopRecording(true);
                } else {
                    startRecording();
                }
            }
        });

        // the sound library hands the picked sound back through onActivityResult
        tvAddSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound can only change while idle, because the player is started only in
                // startRecording.
                if (!isRecording) {
                    startActivityForResult(new Intent(Video_Recoder_A.this, SoundList_Main_A.class), PICK_SOUND);
                }
            }
        });

        // a clip from the gallery keeps its own sound: HomeActivity picks it (request 141) and
        // opens PostVideoActivity with it
        findViewById(R.id.tvGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRecording) {
                    Constants.isCameraCreatedWithOriginalSound = "gallery";
                    // Uses the same "null" string that setSound stores when there is no sound.
                    Variables.Selected_sound_id = "null";
                    // The request is started from the home activity so its result arrives there
                    // after this screen finishes; Constants.homeActivity must be set.
                    Constants.homeActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 141);
                    finish();
                }
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like Back; the resulting onPause drops any clip being recorded.
                onBackPressed();
            }
        });
    }

    /**
     * A name points to a file in the hidden folder, and a missing id becomes the string "null".
     * For example, name "a.mp3" with a null id gives soundPath = app_hided_folder + "a.mp3" and
     * the id "null"; a null name clears the path.
     */
    void setSound(String soundName, String soundId) {
        if (soundName != null) {
            soundPath = Variables.app_hided_folder + soundName;
            Variables.Selected_sound_id = soundId == null ? "null" : soundId;
            tvAddSound.setText("Sound Added");
        } else {
            soundPath = null;
            Variables.Selected_sound_id = "null";
            tvAddSound.setText("Add Sound");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // leaving the screen while recording drops the clip
        if (isRecording) {
            stopRecording(false);
        }
        // Runs after stopRecording because releaseRecorder locks the camera back to this process
        // before it is released.
        releaseCamera();
        super.onPause();
    }

    void openCamera() {
        // Keeps a second onResume from opening the camera twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Turns the preview to portrait, matching the 90-degree orientation hint given to the
            // recorder.
            camera.setDisplayOrientation(90);
            // If the surface is not valid yet, surfaceCreated starts the preview later.
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            }
        } catch (Exception e) {
            // A failed open leaves camera null, so the record button shows a toast instead of
            // recording.
            camera = null;
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
        }
    }

    void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void startRecording() {
        if (camera == null) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            return;
        }
        // The output folder must exist before the recorder opens videoPath.
        Functions.make_directry(Variables.app_showing_folder);
        try {
            // The camera must be unlocked for MediaRecorder to use it; releaseRecorder locks it
            // again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs its sources, then the output format, then the encoders and
            // output file, all before prepare; a different order throws.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Stores the rotation in the file so players show the clip upright.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // Also re-locks the camera so the preview keeps working; isRecording stays false.
            releaseRecorder();
            Toast.makeText(this, "Cannot start recording", Toast.LENGTH_SHORT).show();
            return;
        }
        // The sound starts only once the recorder is running; if it cannot be played, recording
        // goes on without it.
        if (soundPath != null) {
            try {
                soundPlayer = new MediaPlayer();
                soundPlayer.setDataSource(soundPath);
                soundPlayer.prepare();
                soundPlayer.start();
            } catch (Exception e) {
                soundPlayer = null;
            }
        }
        // Set only after a successful start, so the button label and isRecording stay in step.
        isRecording = true;
        btnRecord.setText("Stop");
    }

    void stopRecording(boolean post) {
        // The state and the label are reset first, so the screen returns to idle even if stop
        // throws.
        isRecording = false;
        btnRecord.setText("Record");
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        boolean recorded = true;
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            // stop() right after start() leaves no clip
            recorded = false;
        }
        releaseRecorder();
        // onPause passes false, so the clip is dropped and no posting screen opens.
        if (!post) {
            return;
        }
        if (!recorded) {
            Toast.makeText(this, "Video too short", Toast.LENGTH_SHORT).show();
            return;
        }
        // a camera clip: PostVideoActivity turns this into "sound" when a sound id is set
        Constants.isCameraCreatedWithOriginalSound = "camera";
        Intent intent = new Intent(this, PostVideoActivity.class);
        intent.putExtra("song", videoPath);
        // This screen stays underneath; coming back runs onResume, which reopens the camera.
        startActivity(intent);
    }

    /**
     * reset comes before release on the recorder. Failure to lock the camera is ignored so that
     * releaseCamera can still run.
     */
    void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves the current sound as it is.
        if (requestCode == PICK_SOUND && resultCode == RESULT_OK && data != null) {
            // A result without "sound_name" clears the sound.
            setSound(data.getStringExtra("sound_name"), data.getStringExtra("sound_id"));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null camera here means the camera is not open yet or failed to open; openCamera
        // handles the preview once it succeeds.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onPause releases it.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
