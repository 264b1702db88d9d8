/*
 * Runs the app's main screen. A five-item bottom bar swaps fragments into one container. Tabs 1,
 * 2, 4 and 5 reuse fragment instances built once in onCreate, and tab 3 gets a new camera fragment
 * on every tap. onCreate starts the networking, download and Firebase libraries, may open the
 * splash screen once, requests a Play review, and opens a socket only for a logged-in user. Each
 * "notification" event from that socket becomes a short popup at the top of the screen. The
 * homeFragment, pause and returnFromCamera fields, together with flags in the static Constants
 * class, decide what the back press, resume and popup paths do.
 */
package com.lanbero.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.downloader.PRDownloader;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.github.nkzawa.emitter.Emitter;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanbero.CommonNetworkMethods;
import com.lanbero.Dailog.DialogClass;
import com.lanbero.Dailog.LoginDialog;
import com.lanbero.Fragment.CameraFragment;
import com.lanbero.Fragment.HomeFollowingFragment;
import com.lanbero.Fragment.HomeFragment;
import com.lanbero.Fragment.MessageFragment;
import com.lanbero.Fragment.ProfileFragment;
import com.lanbero.Fragment.SearchFragment;
import com.lanbero.R;
import com.lanbero.SocketClass;
import com.lanbero.Utils.Constants;
import com.lanbero.tiktik.SimpleClasses.Functions;
import com.lanbero.tiktik.SimpleClasses.Variables;
import com.lanbero.tiktik.Video_Recording.Video_Recoder_A;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    MeowBottomNavigation bottomNavigation;
    HomeFollowingFragment homeFragmentFollowing;
    HomeFragment homeFragmentForYou;
    SearchFragment searchFragment;
    MessageFragment messageFragment;
    ProfileFragment profileFragment;
    /**
     * True only after tab 1 or a back press sets it. getOnHome leaves it false, so the first back
     * press after launch re-shows the feed instead of closing the activity.
     */
    boolean homeFragment = false;
    /**
     * Set in onPause and cleared in onResume. While it is true, showNotification returns at once,
     * so no popup is built for a backgrounded screen.
     */
    private boolean pause = false;
    /**
     * Set when the camera tab is chosen, so the next onResume switches back to the home tab and
     * clears it.
     */
    Boolean returnFromCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both library singletons are initialised here, before any fragment or dialog created
        // below can issue a request or start a download.
        AndroidNetworking.initialize(getApplicationContext());
        PRDownloader.initialize(getApplicationContext());
        // no google-services.json: local placeholder options, once per process (Home can be recreated)
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(getApplicationContext(), new FirebaseOptions.Builder()
                .setApplicationId("1:000000000000:android:0000000000000000").setProjectId("local-placeholder")
                .setApiKey("A00000000000000000000000000000000000000").setGcmSenderId("000000000000").build());
        setContentView(R.layout.activity_home);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The flag is static and cleared right after use, so the splash screen opens once per
        // process even if HomeActivity is created again.
        if (Constants.showSplash) {
            startActivity(new Intent(this, SplashActivity.class));
            Constants.showSplash = false;
        }


        // The in-app review is requested on every onCreate. On success the review flow is launched
        // and its completion is ignored; on failure only a toast is shown.
        ReviewManager manager = ReviewManagerFactory.create(HomeActivity.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(HomeActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The flow has finished; nothing to do here.
                        }
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    Toast.makeText(HomeActivity.this, "Falied " + task, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The Handler is created on the main thread, so posting to it moves socket callbacks onto
        // the UI thread before any dialog is built.
        final Handler handler = new Handler();
        // The static reference lets code outside this class reach the current instance.
        Constants.homeActivity = this;

        // The socket is created and identified only for a logged-in user, and initialiseSocket
        // must run before identify and before a listener is attached to iSocket.
        if (new LoginDialog(this).isLoggedIn()) {
            SocketClass.initialiseSocket();
            SocketClass.identify(this);
            Log.d("HomeActivity 126", "Registering Socket");
            SocketClass.iSocket.on("notification", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    System.out.println("NewNotification " + args[0]);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String title = "New Notification";
                                // The title shown is fixed, and the popup's message text comes
                                // from the nested path $__ → getters → notificationData → title.
                                // If any key is missing, the JSONException is caught and no popup
                                // is shown.
                                String message = ((JSONObject) args[0]).getJSONObject("$__").getJSONObject("getters").getJSONObject("notificationData").getString("title");
                                String NotificationDate = "";
                                showNotification(title, message, NotificationDate);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }
        bottomNavigation = findViewById(R.id.homeBottomNavigation);
        homeFragmentForYou = new HomeFragment();       //for    you Fragment
        homeFragmentFollowing = new HomeFollowingFragment();     //following Fragment
        searchFragment = new SearchFragment();
        messageFragment = new MessageFragment();
        profileFragment = new ProfileFragment();
        // These ids, 1 to 5, are the ones matched by the click switch and by show, clearCount and
        // setCount below: 1 home, 2 search, 3 camera, 4 messages, 5 profile.
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.ic_home));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_search));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_box_plus));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.ic_message));
        bottomNavigation.add(new MeowBottomNavigation.Model(5, R.drawable.ic_person));
        // Must follow the bar items and fragment creation above, because it selects item 1 and
        // puts homeFragmentForYou into the container.
        getOnHome();
        FirebaseCrashlytics.getInstance().sendUnsentReports();
        bottomNavigation.setOnClickMenuListener(new Function1<MeowBottomNavigation.Model, Unit>() {
            @Override
            public Unit invoke(MeowBottomNavigation.Model model) {
                // Every tap opens a new transaction, and only the switch cases commit it, so an id
                // outside 1–5 leaves it uncommitted.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (model.getId()) {
                    case 1:
                        transaction.replace(R.id.llContainer, homeFragmentForYou, "HomeFragment");
                        transaction.commit();
                        homeFragment=true;
                        break;
                    case 2:
                        // The for-you feed player is paused before another tab replaces the feed,
                        // so its video does not keep playing behind that tab.
                        homeFragmentForYou.pausePlayer();
                        transaction.replace(R.id.llContainer, searchFragment, "SearchFragment");
                        transaction.commit();
                        homeFragment=false;
                        break;
                    case 3:
                        homeFragmentForYou.pausePlayer();
                        // The camera tab builds a new fragment each time and hands it this
                        // activity.
                        transaction.replace(R.id.llContainer, new CameraFragment(HomeActivity.this), "CameraFragment");
                        transaction.commit();
                        homeFragment=false;
                        // Set before the recorder opens, so that returning from it brings onResume
                        // back to the home tab.
                        returnFromCamera = true;
                        // The three folders are created and the recorder is started only when
                        // Functions.check_permissions passes. Otherwise the camera fragment just
                        // stays in the container.
                        if (Functions.check_permissions(HomeActivity.this)) {
                            Functions.make_directry(Variables.app_hided_folder);
                            Functions.make_directry(Variables.app_showing_folder);
                            Functions.make_directry(Variables.draft_app_folder);
                            Intent intent = new Intent(HomeActivity.this, Video_Recoder_A.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                    case 4:
                        homeFragmentForYou.pausePlayer();
                        transaction.replace(R.id.llContainer, messageFragment, "MessageFragment");
                        transaction.commit();
                        homeFragment=false;
                        // Removes the badge that showNotificationDot puts on this item.
                        bottomNavigation.clearCount(4);
                        break;
                    case 5:
                        homeFragmentForYou.pausePlayer();
                        transaction.replace(R.id.llContainer, profileFragment, "ProfileFragment");
                        transaction.commit();
                        homeFragment=false;
                        break;
                }
                return null;
            }
        });
        bottomNavigation.setOnShowListener(new Function1<MeowBottomNavigation.Model, Unit>() {
            @Override
            public Unit invoke(MeowBottomNavigation.Model model) {
                return null;
            }
        });
    }

    /**
     * Switches the container to the for-you feed with a slide animation. It does not change the
     * bottom bar or the homeFragment flag.
     */
    public void getOnForYou() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_left_animation, R.anim.left_to_right_animation);
        transaction.replace(R.id.llContainer, homeFragmentForYou, "HomeFragment");
        transaction.commit();
    }

    /**
     * Counterpart of getOnForYou that slides in the following feed instead.
     */
    public void getOnFollowing() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_left_animation, R.anim.left_to_right_animation);
        transaction.replace(R.id.llContainer, homeFragmentFollowing, "HomeFollowingFragment");
        transaction.commit();
    }

    /**
     * Selects item 1 with animation and shows the for-you feed, without setting homeFragment.
     */
    public void getOnHome() {
        bottomNavigation.show(1, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llContainer, homeFragmentForYou, "HomeFragment");
        transaction.commit();
    }

    /**
     * Opened by tapping the notification popup. It mirrors tab 4: selects the messages item, shows
     * messageFragment and clears the badge.
     */
    void getOnMessage() {
        bottomNavigation.show(4, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llContainer, messageFragment, "MessageFragment");
        transaction.commit();
        bottomNavigation.clearCount(4);
    }

    /**
     * Called from onResume after a post returns, to select and show the profile tab.
     */
    void getOnProfile() {
        bottomNavigation.show(5, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llContainer, profileFragment, "ProfileFragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back goes to the for-you feed first. commitAllowingStateLoss keeps
        // the transaction from throwing if the state has already been saved.
        if (!homeFragment) {
            homeFragment=true;
            bottomNavigation.show(1, true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.llContainer, homeFragmentForYou, "HomeFragment");
            transaction.commitAllowingStateLoss();
        } else {
            // Only on the feed does back fall through to the default behaviour, which closes the
            // activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the socket and releases the feed player. Any exception from trimming the
        // cache is caught, so super.onDestroy still runs.
        SocketClass.disconnectSocket();
        homeFragmentForYou.Release_Privious_Player();

        try {
            CommonNetworkMethods.trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result, whatever its code, is first passed to both the Google and the Facebook
        // login helpers of a new LoginDialog.
        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.google.onLoginSuccess(requestCode, data);
        loginDialog.facebookLogin.onLoginSuccess(requestCode, resultCode, data);
        // For request code 141 with RESULT_OK, the returned URI is passed to PostVideoActivity
        // under "song". If no URI came back, the back-press path runs instead.
        if (requestCode == 141 && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                Uri selectedAudio = data.getData();
                Intent intent = new Intent(HomeActivity.this, PostVideoActivity.class);
                intent.putExtra("song", selectedAudio);
                startActivity(intent);
                homeFragmentForYou.pausePlayer();
            } else {
                onBackPressed();
            }
        } else if (requestCode == 123) {
            homeFragmentForYou.pausePlayer();
        }
        // Runs after every branch, so the feed player is paused for any result. This repeats the
        // pauses just above.
        homeFragmentForYou.pausePlayer();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 111, a still-denied storage permission shows an alert whose dismissal
        // asks again, and this repeats until the permission is granted. Once granted, a fresh
        // HomeActivity is started and Constants.dontDestroy is set before this one finishes.
        if (requestCode == 111) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new DialogClass(this).showAlertDialog("Permission Alert", "Storage permission must be granted for to work correctly", "OK").setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                    }
                });
            } else {
                startActivity(new Intent(HomeActivity.this, HomeActivity.class));
                Constants.dontDestroy = true;
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        pause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        pause = false;
        // A return from posting takes priority and opens the profile tab. Example: if both flags
        // are true, profile is shown and returnFromCamera stays set, so the next resume goes to
        // the home tab.
        if (Constants.isReturnFromPost) {
            getOnProfile();
            Constants.isReturnFromPost = false;
        } else if (returnFromCamera) {
            getOnHome();
            returnFromCamera=false;
        }

        super.onResume();
    }

    /**
     * Builds a full-width popup pinned to the top with a transparent background, vibrates for 500
     * ms, shows the popup and closes it after 3 seconds. The date argument is not used.
     */
    public void showNotification(final String title, String message, String NotificationDate) {
        if (pause) {
            return;
        }
        // Created on the calling thread (the main thread when reached through onCreate's handler),
        // so the delayed dismissal is posted back to that thread.
        final Handler handler = new Handler();
        View parentLayout = LayoutInflater.from(this).inflate(R.layout.layout_notification_popup, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(parentLayout);
        // Called before show(), because a window feature can only be requested before the dialog's
        // content is installed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        // Copying the current attributes first keeps every window setting except the width and
        // height set next.
        wmlp.copyFrom(alertDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(wmlp);
        alertDialog.getWindow().setGravity(Gravity.TOP);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);


        alertDialog.show();
        // Dismiss the popup automatically after three seconds
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed activity has already lost the popup's window.
                        if (!isDestroyed())
                            alertDialog.dismiss();
                    }
                });
            }
        }).start();


        TextView tvNotificationMessage = parentLayout.findViewById(R.id.tvNotificationMssage);
        // Concatenating with "" makes a null message display as the text "null" instead of
        // throwing.
        tvNotificationMessage.setText("" + message);

        TextView tvNotificationTitle = parentLayout.findViewById(R.id.tvNotificationTittle);
        tvNotificationTitle.setText("" + title);


        View cvNotificationCard = parentLayout.findViewById(R.id.cvNotificationCard);
        cvNotificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the card opens the messages tab. Closing the popup is left to the
                // 3-second timer.
                getOnMessage();
            }
        });
    }

    /**
     * Puts the given string as the badge on item 4. Tab 4 and getOnMessage clear it.
     */
    public void showNotificationDot(String notificationType) {
        bottomNavigation.setCount(4,notificationType);
    }
}
