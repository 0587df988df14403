/*
 * Hosts the cocos2d-x game and connects it to Android features, calling into native code through
 * its native methods and exposing static helpers that the native side can call. Every static
 * helper goes through mainActivity, which onCreate sets, so none of them may run before onCreate.
 * The avatar flow runs takePicture or openGallery, then onActivityResult and CropImage, then
 * decreasedImageQuality, and ends with ImagePathRcv, which gets either a file path or an empty
 * string. Game-request notifications carry broadcast actions that NotificationIntentReceiver and
 * onNewIntent turn into native callbacks. Number sounds are preloaded one at a time:
 * preloadNumberSounds queues them, LoadNextNumberSound starts one, and onLoadComplete reports it
 * and starts the next.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnolia.DeviceHelper.Helper;
import com.alnolia.DeviceHelper.PermissionRequestManager;
import com.alnolia.DeviceHelper.PermissionResponseCallback;
import com.alnolia.tambola.R;
import com.vivox.sdk.JniHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxSound;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SoundPool.OnLoadCompleteListener so createSoundIDFromAsset can register this activity
 * as the engine SoundPool's single load listener.
 */
public class AppActivity extends Cocos2dxActivity implements  SoundPool.OnLoadCompleteListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the gallery, camera and crop results apart.
     */
    public static final int REQUEST_CODE_GALLERY      = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;
    /**
     * Request code for the immediate in-app update flow started in onCreate; onActivityResult only
     * logs its outcome.
     */
    public static final int REQUEST_CODE = 5  ;
    public static final String TAG = "GuestLoginActivity" ;
    /**
     * Photo file shared by the camera and gallery flows: the camera writes to it, gallery picks
     * are copied into it, and startCropImage passes its path to CropImage. onCreate places it in
     * external storage when that is mounted, otherwise in the app's files dir.
     */
    private File mFileTemp;
    static final String TEMP_PHOTO_FILE = "tempFile.png";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Passed as outputX and outputY to CropImage, so the cropped avatar is 96 by 96.
     */
    public static final int    AVATAR_IMAGE_WIDTH   = 96;
    public static final int    AVATAR_IMAGE_HEIGHT  = 96;
    /**
     * Extra key carrying the table id in the notification action broadcasts and in the activity
     * intents built from them.
     */
    public static final String  TABLE_ID = "table_id";
    /**
     * Main-thread handler created in onCreate; the toast animations post their delayed hide and
     * removal steps on it.
     */
    private Handler handler_;


    /**
     * SharedPreferences file and keys that remember a permanent denial of a permission, so a later
     * denial can be recognised as a repeat.
     */
    public static final String KEY_EXTERNAL_STORAGE_DENIED = "ext_storage";
    public static final String KEY_CAMERA_DENIED = "camera";
    public static final String PREFS_PERMS = "perms";


    /**
     * Starts the camera flow directly, including its storage permission request.
     */
    void testCall()
    {
        takePicture();
    }

    /**
     * True when the device reports at least one camera.
     */
    static boolean hasCamera()
    {
        if (Camera.getNumberOfCameras()>0)
            return true;
        else
            return  false;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView mImageView;
    private long nativePtr = 0;
    /**
     * Non-null only between onStop and the next onResume; backgroundWorker keeps rescheduling
     * itself only while this is set.
     */
    Handler handler;

    /**
     * Native tick that keeps running while the activity is stopped. It posts its own next run 100
     * ms ahead before calling HandlerCallback, so the loop keeps going even if the native call
     * takes time.
     */
    Runnable backgroundWorker = new Runnable() {
        @Override
        public void run() {
            // onResume removes pending runs and nulls the handler; this check stops a run that was
            // already dequeued from rescheduling itself.
            if (handler == null) return;
            handler.postDelayed(backgroundWorker, 100);
            HandlerCallback();
        }
    };
    public native void HandlerCallback();

    /**
     * Set in onCreate and never cleared in the shown code; every static method dereferences it.
     */
    private static AppActivity mainActivity = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so notification actions are handled
     * only while this activity exists.
     */
    private NotificationIntentReceiver receiver_;
    /**
     * Action strings used by the notification buttons; the receiver filter and onNewIntent match
     * against them.
     */
    public static final String ACTION_ACCEPT     = "com.alnolia.tambola.activities.notification.intent.action.accept";
    public static final String ACTION_DENY       = "com.alnolia.tambola.activities.notification.intent.action.deny";
    public static final String ACTION_LEAVE_TABLE       = "com.alnolia.tambola.activities.notification.intent.action.leaveTable";
    public static final String CATEGORY = "com.alnolia.tambola.activities.notification.intent.category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PluginWrapper.init(this);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The sound preloading structures exist only after this point, so preloadNumberSounds
        // called before onCreate would fail.
        map = new SparseArray<PreloadSound>();
        sounds_ = new Vector<LoadSoundStruct>();
        numberSound_ = new Vector<PreloadSound>();
        // The hardware volume keys adjust the music stream, which the game audio plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mainActivity = this;
        handler_ = new Handler();

        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Receives the actions of the game request notifications
        receiver_ = new NotificationIntentReceiver();

        // A broadcast must carry one of the three actions and CATEGORY to reach the receiver;
        // showNotification adds both to every action intent.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ACCEPT);
        filter.addAction(ACTION_DENY);
        filter.addAction(ACTION_LEAVE_TABLE);
        filter.addCategory(CATEGORY);

        // From API 33 a receiver must declare whether it is exported. It is registered as not
        // exported, which still receives the package-scoped broadcasts built in showNotification.
        // Below 33 a registered receiver is always exported, so it takes only broadcasts from
        // holders of this app's signature permission, which the notifications' PendingIntents are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver_, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver_, filter, getPackageName() + ".permission.NOTIFICATION_ACTION", null);
        }
        // The launching intent is parsed here; onNewIntent parses the later ones.
        Intent intent = getIntent();
        Helper.ParseIntent(intent);
        FacebookWrapper.onCreate(this);
        // Camera output location: external storage root when mounted, otherwise private internal
        // storage.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        else mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

        // Initialize Firebase Analytics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs one select_content event with fixed values on every onCreate.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,"FIREBASE_TESTING_2");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"PLY_RMY_2");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent("select_content",bundle);

        // Registers the cutout listener early, so the native side gets the safe-area insets when
        // the first insets are applied.
        setSafeAreaInsets();
        // Initialises the voice SDK helper with the application context rather than the activity,
        // so it does not keep a reference to this activity.
        JniHelpers.init(getApplicationContext(), null, new String[]{});

        // Starts the update only when one is available and the immediate type is allowed, with
        // REQUEST_CODE, handled in onActivityResult.
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        final Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();
        appUpdateInfo.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(final AppUpdateInfo result) {
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, AppActivity.this, REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            // If the update flow fails to launch, the error is only printed and
                            // the game continues.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Native entry points for game-request answers; onNewIntent and the receiver call them with
     * the table id from the intent extras.
     */
    public static native void gameRequestCallback(String tableId, boolean accept);
    public static native void leaveGameRequestCallback(String tableId);


    public static JSONObject getKeyValueFromUrl(String urlString) {
        JSONObject jobj = new JSONObject();
            Uri uri = Uri.parse(urlString);

            Set<String> queryStrings = new HashSet<String>();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                queryStrings = uri.getQueryParameterNames();
            }

            Iterator<String> it = queryStrings.iterator();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    jobj.put(key, uri.getQueryParameter(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        return jobj;
    }

    public static native void setDeepLinkUrlCallback(String jsonData);

    /**
     * From API P on, lets the game draw into the display cutout and reports the cutout's safe
     * insets to native code through setSafeArea. Below P it does nothing, and native code keeps
     * its own values.
     */
    public void setSafeAreaInsets()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

            // SHORT_EDGES lets the window extend into the cutout on the short edges, which is why
            // the game needs the safe insets.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The listener sits on the root view, so it runs on every insets dispatch, for example
            // after a rotation, not only once.
            getWindow().getDecorView().findViewById(android.R.id.content).getRootView().setOnApplyWindowInsetsListener(

                    new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                        {
                            DisplayCutout cutout = insets.getDisplayCutout();

                            if (cutout == null) {
                                Log.e("Aron --> ", "cutout==null, is not notch screen");
                            } else {
                                List<Rect> rects = cutout.getBoundingRects();
                                if (rects == null || rects.size() == 0) {
                                    Log.e("Aron --> ", "rects==null || rects.size()==0, is not notch screen");
                                } else {
                                    Log.e("Aron --> ", "rect size:" + rects.size());
                                    for (Rect rect : rects) {
                                        Log.e("Aron --> ", "cutout.getSafeInsetTop():" + cutout.getSafeInsetTop() + ", cutout" +
                                                ".getSafeInsetBottom():" + cutout.getSafeInsetBottom() +
                                                ", cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft() +
                                                ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight()
                                                + ", cutout.rects:" + rect);
                                        // Runs once per bounding rect, each time with the same
                                        // four safe insets. With no cutout, or no rects,
                                        // setSafeArea is not called at all.
                                        setSafeArea(cutout.getSafeInsetTop(),cutout.getSafeInsetBottom(),cutout.getSafeInsetLeft(),cutout.getSafeInsetRight());
                                    }
                                }
                            }
                            // Returns the insets unchanged, so normal inset handling continues
                            // after the values are read.
                            return insets;
                        }
                    });
                }


    public native static void setSafeArea(int top ,int bottom ,int left ,int right);


    /**
     * When the GL view exists but does not hold focus, key events are sent to it directly as well
     * as through normal dispatch, so the game still sees them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(Cocos2dxGLSurfaceView.getInstance()!=null && !Cocos2dxGLSurfaceView.getInstance().isFocused()) {
            Cocos2dxGLSurfaceView.getInstance().dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Left empty so the back key never finishes the activity; the key still reaches the game
     * through dispatchKeyEvent.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Starts the background native tick each time the activity stops; onResume stops it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // A fresh Handler on each stop, bound to the main looper because onStop runs on the UI
        // thread.
        handler = new Handler ();
        handler.postDelayed(backgroundWorker, 100);
    }

    @Override
    protected void onPause() {
        PluginWrapper.onPause();
        super.onPause();
    }

    /**
     * Stops the background tick before resuming: pending runs are removed, and nulling handler
     * stops a run already in progress from rescheduling itself.
     */
    @Override
    protected void onResume() {
        if(handler != null) {
            handler.removeCallbacks(backgroundWorker);
            handler = null;
        }
        PluginWrapper.onResume();
        super.onResume();
    }

    /**
     * Before the activity starts, reports the tracking extras of each notification still showing,
     * then clears all notifications. Any exception is caught so that super.onStart always runs.
     */
    @Override
    protected void onStart() {
        PluginWrapper.setGLSurfaceView(this.getGLSurfaceView());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {

            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarNotification[] notifications = notificationManager.getActiveNotifications();

                    if (notifications != null && notifications.length > 0) {
                        for (StatusBarNotification notification : notifications) {
                            Notification n = notification.getNotification();
                            Bundle extras = n.extras;
                            if (extras != null) {
                                // The current time is both the received time and the default open
                                // time, so a missing "otime" extra gives a difference of 0. For
                                // example, otime 1000 and now 1500 send "500".
                                long otime = System.currentTimeMillis();
                                String otrack = extras.getString("otrack", "");
                                Log.e("NOTIF_GEN", "push notif 11" + otrack);
                                String messageId = extras.getString("google.message_id", "");
                                long pushOpenTime = extras.getLong("otime", otime);

                                handlePushNotification(otrack, messageId, pushOpenTime, otime);
                            }
                        }
                    }
                }
            }
            // Clears every notification of the app on each start, whether or not any were
            // reported.
            notificationManager.cancelAll();
        }catch (Exception e){

        }

        super.onStart();
    }

    /**
     * Unregisters the receiver registered in onCreate, so it does not outlive the activity.
     */
    @Override
    protected void onDestroy(){
        PluginWrapper.onDestroy();
        unregisterReceiver(receiver_);
        super.onDestroy();
    }

    /**
     * Reports a push open only when the tracking id is non-empty. The time difference,
     * receivedTime minus pushOpenTime in milliseconds, is sent as a decimal string.
     */
    public void handlePushNotification(String otack, String googleMsgId,  long pushOpenTime,  long receivedTime) {
        if(otack != null && !otack.isEmpty()) {
            sendPushDetailsToSer(otack, googleMsgId, String.valueOf(receivedTime - pushOpenTime));
        }
    }
    public static native void sendPushDetailsToSer(String otack, String googleMsgId, String diffTime);

    /**
     * Uses ACTION_SENDTO with a bare "mailto:" URI so only email apps match; the recipient goes in
     * EXTRA_EMAIL. If no app resolves, nothing happens.
     */
    public static void WriteEmailTo(String mailto,String subject,String message) {
        String[] recipients = new String[]{
                mailto
        }   ;
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_TEXT,message);
        emailIntent.putExtra(Intent.EXTRA_EMAIL,recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        if (emailIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
            mainActivity.startActivity(emailIntent);
        }
    }

    /**
     * Deletes every top-level file in the app's private files dir, which also includes mFileTemp
     * when it was placed there.
     */
    public static void removeCachedDataFromOldVersion()
    {
        String[] oldAssets = mainActivity.fileList();
        if (oldAssets != null) {
            for (String oldFileName : oldAssets) {
                mainActivity.deleteFile(oldFileName);
            }
        }
    }
    static AppActivity getJavaActivity()
    {
        return mainActivity;
    }


 /**
  * Camera flow. It asks for storage permission through PermissionRequestManager. On grant it
  * clears the stored denial flag and opens the camera with an output URI. On denial it records a
  * permanent denial and tells native code there is no image.
  */
 void takePicture(){
     System.out.println("Take Picture 1");
     System.out.println("Take Picture 2");
     PermissionRequestManager.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResponseCallback() {
         @Override
         public void isPermissionGranted(String permission, boolean isGranted) {
             System.out.println("Take Picture 3");
             if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
             {
                 System.out.println("Take Picture 4");
                 if(isGranted) {
                     System.out.println("Take Picture 5");
                     setExternalStoragePermissionDenied(false);
                     Intent intent = new   Intent("android.media.action.IMAGE_CAPTURE");
                     try {

                         // Output URI choice: with external storage mounted, a FileProvider URI on
                         // API M and later or a plain file URI below M; without it,
                         // InternalStorageContentProvider.CONTENT_URI. The FileProvider authority
                         // must match the provider declared for this package.
                         intent.putExtra( MediaStore.EXTRA_OUTPUT
                                 ,  Environment.MEDIA_MOUNTED
                                 .equals(Environment.getExternalStorageState())
                                 ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                 FileProvider.getUriForFile(AppActivity.this,
                                         getApplicationContext().getPackageName() + ".my.package.name.provider",
                                         AppActivity.this.mFileTemp) :
                                 Uri.fromFile(AppActivity.this.mFileTemp) ): InternalStorageContentProvider.CONTENT_URI);
                         intent.putExtra("return-data",   true );
                         // Lets the camera app read the content URI it was given.
                         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                         AppActivity.this.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                     }catch (ActivityNotFoundException e)
                     {
                         // Without a camera app the failure is only logged, and native code is not
                         // told, so it gets no ImagePathRcv call.
                         Log.d(TAG, "cannot take picture", e);
                     }
                 }
                 else {
                     // The flag is read before it is updated, so it reflects the previous denial.
                     // A denial counts as permanent when the system no longer offers a rationale.
                     boolean isAlreadyDenied = isExternalStoragePermissionAlreadyDenied();
                     boolean isPermanentlyDenied=!ActivityCompat.shouldShowRequestPermissionRationale(AppActivity.this,
                             Manifest.permission.WRITE_EXTERNAL_STORAGE);

                     if(isPermanentlyDenied) setExternalStoragePermissionDenied(true);

                     // Only a second permanent denial in a row shows the native settings prompt.
                     // The first sets the flag; the next finds it already true and calls
                     // onShowStoragePermission.
                     if(isAlreadyDenied && isPermanentlyDenied) {
                         try {
                             onShowStoragePermission();
                         } catch (java.lang.UnsatisfiedLinkError e) {
                             //Response Handler not implemented
                         }
                     }
                     // Tells native code no image is coming, so it can stop waiting.
                     ImagePathRcv("");
                 }
             }
         }
     }, true);
    }


    /**
     * Opens this app's system settings page so the user can grant a permission by hand. It uses
     * NEW_TASK so it works from any context, and any failure is ignored.
     */
    public static void showPermissionSettings() {
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mainActivity.getPackageName()));
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(i);
        } catch (Exception e) {

        }
    }


    public native static void onShowStoragePermission();
    public native static void onShowCameraPermission();

    /**
     * commit writes to disk synchronously before returning. The flag is true only after a
     * permanent denial and is reset when the permission is granted.
     */
    void setCameraPermissionDenied(boolean isPermanentlyDenied) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_PERMS, MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CAMERA_DENIED, isPermanentlyDenied);
        editor.commit();
    }

    boolean isCameraPermissionAlreadyDenied() {
        return getSharedPreferences(PREFS_PERMS, MODE_PRIVATE).getBoolean(KEY_CAMERA_DENIED, false);
    }

    void setExternalStoragePermissionDenied(boolean isPermanentlyDenied) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_PERMS, MODE_PRIVATE).edit();
        editor.putBoolean(KEY_EXTERNAL_STORAGE_DENIED, isPermanentlyDenied);
        editor.commit();
    }

    boolean isExternalStoragePermissionAlreadyDenied() {
        return getSharedPreferences(PREFS_PERMS, MODE_PRIVATE).getBoolean(KEY_EXTERNAL_STORAGE_DENIED, false);
    }

    public native void ImagePathRcv(String path);

    public static void launchAnotherApp(String packageString)
    {
        PackageManager packageManager = mainActivity.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageString);

        if (launchIntent != null)
        {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(launchIntent);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="+packageString));
            mainActivity.startActivity(intent);
        }
    }

    /**
     * Requests coarse location on the UI thread; the result is ignored, so the game must check the
     * permission itself.
     */
    public static void getLocation() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionRequestManager.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionResponseCallback() {
                    @Override
                    public void isPermissionGranted(String permission, boolean isGranted) {

                    }
                }, false);
            }
        });

    }

    /**
     * Requests the microphone permission on the UI thread; the callback ignores the outcome.
     */
    public static void getMicPermission(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               PermissionRequestManager.requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionResponseCallback() {
                   @Override
                   public void isPermissionGranted(String permission, boolean isGranted) {

                   }
               }, false);
            }
        });
    }

    /**
     * Gallery flow, the same as takePicture, but on grant it opens a picker for any image type. An
     * exception when starting the picker is ignored, and native code is not told.
     */
    void openGallery() {

        PermissionRequestManager.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResponseCallback() {
            @Override
            public void isPermissionGranted(String permission, boolean isGranted) {

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (isGranted) {
                        setExternalStoragePermissionDenied(false);
                        try {
                            Intent photo_picker = new Intent(Intent.ACTION_PICK);
                            photo_picker.setType("image/*");
                            AppActivity.this.startActivityForResult(
                                    photo_picker, REQUEST_CODE_GALLERY);
                        } catch (Exception e) {

                        }

                    } else {
                        boolean isAlreadyDenied = isExternalStoragePermissionAlreadyDenied();
                        boolean isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(AppActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if(isPermanentlyDenied) setExternalStoragePermissionDenied(true);

                        if(isAlreadyDenied && isPermanentlyDenied) {
                            try {
                                onShowStoragePermission();
                            } catch (java.lang.UnsatisfiedLinkError e) {
                                //Response Handler not implemented
                            }
                        }
                        ImagePathRcv("");
                    }
                }
            }
        }, true);

    }


    /**
     * Opens CropImage on mFileTemp with a 1:1 aspect and scaling to the avatar size; the result
     * comes back under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path",    mFileTemp.getPath());
        intent.putExtra("scale",         true);
        intent.putExtra("aspectX",     1);
        intent.putExtra("aspectY",     1);
        intent.putExtra("outputX",     AVATAR_IMAGE_WIDTH);
        intent.putExtra("outputY",     AVATAR_IMAGE_HEIGHT);
        startActivityForResult(intent,REQUEST_CODE_CROP_IMAGE);
    }


    /**
     * Lets the plugin layer see permission results before the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Plugin exceptions are swallowed, so the Facebook handler and this activity's own
            // handling still run.
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e) {}
        super.onActivityResult(requestCode, resultCode, data);
        FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);
        // A non-OK gallery or camera result stops here, after the plugins and Facebook have seen
        // it, and the game hears an empty path; the crop and update cases handle their own.
        if(resultCode != RESULT_OK && (requestCode == REQUEST_CODE_GALLERY || requestCode == REQUEST_CODE_TAKE_PICTURE)) {
            onGuestImageProcessed("");
            return;
        }
        switch(requestCode) {
            case REQUEST_CODE_GALLERY:
            // The picked image is copied into mFileTemp, so cropping always starts from the
            // same file the camera flow writes. Both streams are closed if the copy fails.
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                 FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                // copyStream leaves both streams open. They are closed here, before cropping
                // starts, so the file is complete when CropImage reads it; the try-with-resources
                // close afterwards does nothing more.
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
                startCropImage();
            } catch (Exception e) {
                // A failed copy is only logged; cropping does not start and native code gets no
                // ImagePathRcv call.
                Log.e(TAG, "Error while creating temp file", e);
            }

            break;
            case REQUEST_CODE_TAKE_PICTURE :
            // The camera has already written to mFileTemp through EXTRA_OUTPUT, so cropping can
            // start at once.
            startCropImage();
            break;
            case REQUEST_CODE_CROP_IMAGE :
                if(resultCode == RESULT_OK){

                    // When the crop result has no path, nothing is reported to native code.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {

                        return;
                    }
                    Log.d("File Path", path);
                    onGuestImageProcessed(path);
                }
                else
                {
                    onGuestImageProcessed("");
                }
                break;

            // Result of the in-app update flow started in onCreate with REQUEST_CODE.
            case REQUEST_CODE:
                if (resultCode == RESULT_OK){
                    Log.e("update Started", "With Code " + resultCode);
                }else{
                    Log.e("update Failed", "With Code " + resultCode);
                }

                break;
            default:
        }
    }

    /**
     * Single exit for the avatar flow. An empty or null path, or any exception while compressing,
     * reaches native code as "".
     */
    private void onGuestImageProcessed(String path) {
        if(path == null || path.isEmpty())
        {
            ImagePathRcv("");
            return;
        }
        try{
                decreasedImageQuality(path);
        }catch (Exception e) {
            ImagePathRcv("");
        }
    }

    /**
     * Recompresses the cropped image as JPEG, lowering the quality in steps of 5 until it is under
     * 64512 bytes. It writes the result to temp_phototpc.jpg and sends that path to native code.
     * If the file cannot be decoded, decodeFile gives null and compress throws, which the caller
     * turns into "".
     */
    public void decreasedImageQuality(String filePath) {

        int compressQuality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        // Lower the JPEG quality in steps of 5 until the image is below 64512 bytes
        while (compressQuality > 0) {
            // Clears the previous attempt so the size measured is that attempt's alone. Without
            // this, the bytes of all attempts would add up.
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
            byte[] bmpPicByteArray = stream.toByteArray();
            int streamLength = bmpPicByteArray.length;
            // The quality drops before the size check. For example, 100 gives 80000 bytes and the
            // next try uses 95; if 90 gives 60000, the loop stops with the quality-90 bytes in the
            // stream. If no try gets small enough, the last is at quality 5, after 20 tries.
            compressQuality -= 5;
            if (streamLength < 64512) break;
        }
        File imageFile;
        // Same location rule as mFileTemp, but a different file name, so the crop input is not
        // overwritten.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) imageFile = new File(Environment.getExternalStorageDirectory(), "temp_phototpc.jpg");
        else imageFile = new File(this.getFilesDir(),"temp_phototpc.jpg");
        Log.e("LOGINFILE", "new file size is " + stream.size());

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            stream.writeTo(fos);
            fos.close();
            // The path is reported only after the write succeeded; a write error reports "".
            ImagePathRcv(imageFile.getPath());

        } catch (Exception e){
            ImagePathRcv("");
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed, so the caller
     * owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public native void addCallback(long callback);

    /**
     * Posts a notification with Accept and Deny buttons for the table. isCategoryPush is true, so
     * it uses all default sound, vibration and lights.
     */
    public static void generateGameRequestNotification(final String message, final String tableId,final String largeIcon, final String title, final String ticker) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNotification(mainActivity, message,largeIcon,tableId, true,ticker,title, true);
            }
        });
    }

    /**
     * Posts a plain notification titled with the app name. showNotification adds a Leave Game
     * button only when tableId is non-empty.
     */
    public static void generateNotification(final String message, final String tableId,final String largeIcon,  final  boolean isCategoryPush) {
        Log.e("Schedule", "func4");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Schedule", "func5");
                showNotification(mainActivity, message,largeIcon,tableId, false,message, Helper.getApplicationName(), isCategoryPush);
            }
        });
    }
    /**
     * Schedules the notification on the UI thread. With repeatWeekly true, it first fires 10800000
     * ms (three hours) from now and then every three hours. Otherwise it fires once after
     * timeOutInMilis.
     */
    public static void scheduleLotteryNotification(final String message, final boolean repeatWeekly, final long timeOutInMilis){
        Log.e("Schedule", "Sims lottery timeout " +timeOutInMilis);
        Log.e("Schedule", "func6");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.scheduleNotification(mainActivity.getNotification(message), 10800000, repeatWeekly, timeOutInMilis);
            }
        });
    }

    /**
     * Last broadcast PendingIntent scheduled with AlarmManager.
     */
    PendingIntent pendingIntent ;
    /**
     * Request code 0 and an intent that differs only in extras give the same PendingIntent each
     * time. So FLAG_UPDATE_CURRENT replaces the stored notification, a new alarm replaces the old
     * one, and cancelAlarm's matching intent cancels it.
     */
    private void scheduleNotification(Notification notification, long delay, boolean repeatWeekly, long timeOutInMilis) {
        Log.e("Schedule", "notif");
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Times use time since boot, so wall-clock changes do not move the alarm, and the WAKEUP
        // type wakes the device to deliver it.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long futureInMillis = elapsedRealtime + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A one-shot request with no positive timeout schedules nothing.
        if(!repeatWeekly && timeOutInMilis <= 0) return;
        if(!repeatWeekly){
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP , elapsedRealtime + (timeOutInMilis) , pendingIntent);
        }
        if(repeatWeekly) alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, delay, pendingIntent);
    }

    /**
     * Builds the notification that the scheduled alarm posts. Tapping it opens this activity
     * through a TaskStackBuilder back stack. On API O and later it first creates the
     * high-importance channel whose id NotificationPublisher uses.
     */
    private Notification getNotification(String content) {
        String  channelName  = mainActivity.getResources().getString(R.string.app_name);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Freebies \uD83C\uDF81 for You! \uD83D\uDC47");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setAutoCancel(true);
        Intent nextIntent1 = new Intent(this, AppActivity.class);
        // The marker goes on before the PendingIntent copies the intent.
        nextIntent1.putExtra("AK_LOTTERY_NOTIF","aklotnotif");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(nextIntent1);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
            NotificationManager mNotificationManager =
                    (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NotificationPublisher.CHANNEL_ID, channelName , NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NotificationPublisher.CHANNEL_ID);
        }
        return builder.build();
    }

    /**
     * Cancels only the pending alarm; notifications already shown stay.
     */
    private static void cancelNotifications(){
        mainActivity.cancelAlarm();
    }

    /**
     * The intent matches scheduleNotification's, with the same component and no action, data or
     * category, so the rebuilt PendingIntent identifies the scheduled alarm and cancel removes it.
     */
    private void cancelAlarm() {
        Log.e("Sims", "Sims Cancel alarm 6");
        Intent intent = new Intent(this, NotificationPublisher.class);
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Builds and posts the notification for both generate methods. A large icon is added only if
     * the file decodes. Category pushes use all defaults; others only the lights.
     */
    private static void showNotification(Context context, String message,String largeIcon, String tableId, boolean actions, String ticker, String title,  boolean isCategoryPush ) {
        Bitmap icon = null;
        if(largeIcon != null) {
            try {
                icon = BitmapFactory.decodeFile(largeIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int defaultsForPush;
        if(isCategoryPush){
             defaultsForPush = Notification.DEFAULT_ALL;
        }else defaultsForPush = Notification.DEFAULT_LIGHTS;
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.noti_icon)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setDefaults(defaultsForPush)
                .setContentTitle(title)
                .setContentText(message);


        if(icon != null) mBuilder.setLargeIcon(icon);


        Intent playIntent = new Intent(context, AppActivity.class);
        playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification brings the existing activity to the front: CLEAR_TOP with
        // SINGLE_TOP sends the intent to onNewIntent instead of starting a new instance.
        PendingIntent pendingPlayIntent = PendingIntent.getActivity(context, 0, playIntent, 0);
        mBuilder.setContentIntent(pendingPlayIntent);

        if(actions) {

            // setPackage makes each broadcast explicit to this app, and the category matches the
            // receiver filter. The three intents share request code 0, but their actions differ,
            // so their PendingIntents stay separate. FLAG_UPDATE_CURRENT refreshes TABLE_ID for
            // each new notification.
            Intent acceptIntent = new Intent(ACTION_ACCEPT);
            acceptIntent.setPackage(context.getPackageName());
            acceptIntent.putExtra(TABLE_ID, tableId);
            acceptIntent.addCategory(CATEGORY);
            PendingIntent pendingAcceptIntent = PendingIntent.getBroadcast(context, 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.notification_accept, "Accept", pendingAcceptIntent);

            Intent denyIntent = new Intent(ACTION_DENY);
            denyIntent.setPackage(context.getPackageName());
            denyIntent.putExtra(TABLE_ID, tableId);
            denyIntent.addCategory(CATEGORY);
            PendingIntent pendingDenyIntent = PendingIntent.getBroadcast(context, 0, denyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.notification_deny, "Deny", pendingDenyIntent);
        }

        // Leave Game is offered only on plain notifications tied to a table, never next to Accept
        // and Deny.
        if(!actions && tableId != null && !tableId.isEmpty()) {


            Intent leaveIntent = new Intent(ACTION_LEAVE_TABLE);
            leaveIntent.setPackage(context.getPackageName());
            leaveIntent.putExtra(TABLE_ID, tableId);
            leaveIntent.addCategory(CATEGORY);
            PendingIntent pendingLeaveIntent = PendingIntent.getBroadcast(context, 0, leaveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.notification_deny, "Leave Game", pendingLeaveIntent);
        }

        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 50, so each new notification replaces the one already shown instead of
        // stacking.
        mNotificationManager.notify(50, mBuilder.build());
    }


    /**
     * Handles intents that reach the running activity. Data URIs go to AppsFlyer attribution.
     * Extras carrying a tracking id are reported as a push open. Other extras with a game-request
     * action are sent to the native callbacks. Finally the intent is parsed like the launching
     * one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if(intent.getData() != null) {
            try {
                AppsFlyerLib.getInstance().performOnAppAttribution(this, new URI(intent.getData().toString()));

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if(bundle != null) {

            Log.e(TAG, "push notif 2");
            long otime = System.currentTimeMillis();
            String otrack = bundle.getString("otrack", "");
            String messageId = bundle.getString("google.message_id", "");
            long pushOpenTime = bundle.getLong("otime", otime);
            // A tracking id takes precedence, so the action of an intent that has one is not
            // dispatched.
            if(otrack != null && !otrack.isEmpty()) {

                Log.e(TAG, "push notif 3");
                handlePushNotification(otrack,  messageId, pushOpenTime, otime);
            }
            else
            {
                String action = intent.getAction();
                if(action != null){
                    // The receiver's relaunch intent arrives here with the action and TABLE_ID
                    // set, which is how Accept and Leave reach native code.
                    String tableId = bundle.getString(TABLE_ID);
                    if (ACTION_ACCEPT.equals(action)) {
                        gameRequestCallback(tableId, true);
                    }else if(ACTION_DENY.equals(action)) {
                        gameRequestCallback(tableId, false);
                    }else if(ACTION_LEAVE_TABLE.equals(action)) {
                        leaveGameRequestCallback(tableId);
                    }
                }
            }

        }
        super.onNewIntent(intent);
        Helper.ParseIntent(intent);
    }

    /**
     * Handles the notification action broadcasts. Deny is answered immediately without opening the
     * game, and all notifications are cleared. Accept and Leave start this activity with the same
     * action and table id, so the game comes forward and onNewIntent sends the callback.
     */
    private class NotificationIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final Bundle bundle = intent.getExtras();

            // Every action intent built in showNotification carries TABLE_ID, so an intent with no
            // extras is ignored.
            if(bundle == null) return;

            final String tableId = bundle.getString(TABLE_ID);
            final String action  = intent.getAction();


            if (ACTION_DENY.equals(action)) {
                gameRequestCallback(tableId, false);
                NotificationManager mNotificationManager;
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();

            } else {
                final Intent activityIntent = new Intent(context, AppActivity.class);
                activityIntent.setAction(action);
                activityIntent.putExtra(TABLE_ID, tableId);
                context.startActivity(activityIntent);
            }
        }
    }

    public native void OnSoundLoaded(final String name,final String path);

    /**
     * Shows a message banner that slides in at the top centre, stays about a second, then slides
     * out and is removed. Each call adds its own view, so several calls stack several banners.
     */
    public static void showTopAnimatedNotificationWithMessage(final String message) {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isDestroyed = false;
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroyed = mainActivity.isDestroyed();
                }

                // A banner is not added to an activity that is finishing or, from API 17 on,
                // destroyed.
                if(isDestroyed || mainActivity.isFinishing())
                    return;

                LayoutInflater layoutInflater = (LayoutInflater)mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View toastLayout = layoutInflater.inflate(R.layout.toast_notification, null);

                TextView messageTextView = toastLayout.findViewById(R.id.txt_toast_message);

                if(messageTextView != null){
                    messageTextView.setText(message);
                }

                mainActivity.addContentView(toastLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                animateAppearingToastNotification(toastLayout);
            }

        });

    }

    /**
     * Slides each child down from one own height above into place over 750 ms, with the child
     * starts staggered by a quarter of the duration. The layout animation runs when the group next
     * lays out its children. When it ends, the hide step is posted on handler_ 1000 ms later. A
     * view that is not a ViewGroup returns here unanimated and is never scheduled for removal.
     */
    protected static void animateAppearingToastNotification(View toBeAnimatedView) {

        if(toBeAnimatedView == null)
            return;

        if(!(toBeAnimatedView instanceof ViewGroup))
            return;


        ViewGroup viewGroup = (ViewGroup) toBeAnimatedView;
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(750);



        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        animatedisappearingToastNotification(toBeAnimatedView);
                    }

                };
                mainActivity.handler_.postDelayed(runnable, 1000);

            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.25f);
        viewGroup.setLayoutAnimation(controller);
    }

    /**
     * Slides the banner up by its own height over 750 ms, then posts its removal. Unlike the show
     * step, a null view throws.
     */
    protected static void animatedisappearingToastNotification(View toBeAnimatedView) {

        if(toBeAnimatedView == null)
            throw new NullPointerException("view to be animated cannot be null");

        if(!(toBeAnimatedView instanceof ViewGroup))
            return;

        ViewGroup viewGroup = (ViewGroup) toBeAnimatedView;

        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        anim.setDuration(750);


        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        removeView(toBeAnimatedView);
                    }
                };
                mainActivity.handler_.post(r);

            }
        });

        // startAnimation moves the whole banner at once; the layout animation set next only
        // affects a later layout pass of its children.
        viewGroup.startAnimation(anim);
        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.25f);
        viewGroup.setLayoutAnimation(controller);
    }

    /**
     * Detaches the view from its parent on the UI thread. A view with no parent, or a null view,
     * is left as is.
     */
    public static void removeView(final View v){
        if (v == null) {
            return;
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // check again
                if (v == null) {
                    return;
                }

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) v.getParent();
                        if (parent != null) {
                            parent.removeView(v);
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps a loading SoundPool id to its number sound; an entry exists while that load is in
     * flight. All three sound collections are guarded by synchronized on mainActivity.
     */
    SparseArray<PreloadSound> map;
    /**
     * Holds at most one folder request that arrived while a load was in flight; a newer request
     * replaces it.
     */
    private Vector<LoadSoundStruct> sounds_;
    /**
     * FIFO queue of number sounds still to load, filled by preloadNumberSounds and drained by
     * LoadNextNumberSound.
     */
    private Vector<PreloadSound> numberSound_;

    static long sCallback;
    static File sDestFile;
    static int sExpectedHeight;
    static int sExpectedWidth;
    static boolean sFromAlbum;
    static boolean sFront;
    static boolean sKeepRatio;
    static String sPath;

    /**
     * Loads a sound into the engine's SoundPool. Absolute paths load from the file system; others
     * are opened from the APK assets. Failure, including a 0 id, returns -1.
     */
    public int createSoundIDFromAsset(final String path) {

        // SoundPool keeps a single load listener, so this replaces the engine's own. That is why
        // onLoadComplete also does the engine's play-when-loaded work.
        Cocos2dxHelper.sCocos2dSound.mSoundPool.setOnLoadCompleteListener(this);

        int soundId = -1;
        try {
            if (path.startsWith("/")) {
                soundId = Cocos2dxHelper.sCocos2dSound.mSoundPool
                        .load(path, 0);
            } else {
                AssetFileDescriptor assetFileDescritor = getContext()
                        .getAssets().openFd(path);
                soundId = Cocos2dxHelper.sCocos2dSound.mSoundPool
                        .load(assetFileDescritor, 0);
                // SoundPool keeps its own copy of the descriptor.
                assetFileDescritor.close();
            }
        } catch (Exception e) {
            Log.e("AppActivity", "error: " + e.getMessage(), e);
        }

        if (soundId == 0)
            soundId = -1;
        return soundId;
    }

    /**
     * Runs for every sound this SoundPool loads. It first plays any effect the engine queued until
     * its load finished. If the id is a number sound being preloaded, it records it, then starts
     * the next folder request or the next queued sound.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        Cocos2dxSound.SoundInfoForLoadedCompleted effect = Cocos2dxHelper.sCocos2dSound.mPlayWhenLoadedEffects
                .get(soundId);
        if (effect != null) {
            effect.effectID = Cocos2dxHelper.sCocos2dSound.doPlayEffect(
                    effect.path, soundId, effect.isLoop, effect.pitch,
                    effect.pan, effect.gain);
            // Wakes any thread waiting on the effect object for its effect id, and removes the
            // queued entry under the same lock.
            synchronized (effect) {
                effect.notifyAll();
                Cocos2dxHelper.sCocos2dSound.mPlayWhenLoadedEffects
                        .remove(soundId);
            }
        }


        PreloadSound info = null;
        synchronized(mainActivity)
        {
            info  = map.get(soundId);
        }

        if(info != null)
        {
            // A status of 0 means the load succeeded. The path-to-id entry lets the engine reuse
            // the loaded sound, and the old set's sound for this number is unloaded as it is
            // replaced.
            if(status == 0 && soundId != -1) {
                Cocos2dxHelper.sCocos2dSound.mPathSoundIDMap.put(info.path, soundId);
                if(info.oldPath != null && !info.oldPath.isEmpty()) {
                    Cocos2dxHelper.unloadEffect(info.oldPath);
                }
                OnSoundLoaded(info.name,info.path);
            }

            LoadSoundStruct st = null;
            synchronized(mainActivity) {
                map.remove(soundId);

                // A pending folder request starts only when no load is in flight. Otherwise the
                // chain continues with the current queue.
                if (map.size() <= 0 && sounds_.size() > 0) {
                    st = sounds_.get(0);
                    sounds_.remove(0);
                }
            }


            if(st == null)
            {
                LoadNextNumberSound();
            }
            else {
                preloadNumberSounds(st.path, st.extension, st.oldPath,st.oldExtension);
            }

        }
    }

    /**
     * Queues the 90 number sounds of a folder and starts loading the first. For example, folder
     * "sfx/n/" with extension "mp3" gives "sfx/n/1.mp3" to "sfx/n/90.mp3", named "1" to "90". If a
     * load is in flight, only this request is remembered, and onLoadComplete starts it later.
     */
    public static void preloadNumberSounds(String folderName, String extension,String oldFolderName,String oldExtension)
    {
        int size = 0;
        synchronized(mainActivity) {
             size = mainActivity.map.size();
        }
        if(size > 0)
        {
            LoadSoundStruct loadSound = new LoadSoundStruct();
            loadSound.path = folderName;
            loadSound.extension = extension;
            loadSound.oldPath = oldFolderName;
            loadSound.oldExtension = oldExtension;

            synchronized(mainActivity) {
                mainActivity.sounds_.clear();
                mainActivity.sounds_.add(loadSound);
            }
            return;
        }

        for(int i = 1;i <= 90;i++)
        {
            String ext = extension;
            // A missing leading dot is added, so "mp3" and ".mp3" both give ".mp3".
            if(ext == null || !ext.startsWith(".")) ext = "."+ext;
            String path = folderName+""+i+ext;

            String oldPath = null;
            // The old path is built only when an old folder is given; onLoadComplete then unloads
            // that sound after the new one loads.
            if(oldFolderName != null &&!oldFolderName.isEmpty())
            {
                String oldExt = oldExtension;
                if(oldExt == null || !oldExt.startsWith(".")) oldExt = "."+oldExt;
                oldPath = oldFolderName+""+i+oldExt;
            }

            PreloadSound sn = new PreloadSound();
            sn.path = path;
            sn.oldPath = oldPath;
            sn.name = String.format("%s",i);
            synchronized(mainActivity) {
                mainActivity.numberSound_.add(sn);
            }
        }

        mainActivity.LoadNextNumberSound();
    }

    /**
     * Starts loading the next queued sound that loads, skipping the ones that fail. After one load
     * starts, it stops; onLoadComplete calls it again for the next. If every remaining sound
     * fails, the chain ends with the queue empty.
     */
    private void LoadNextNumberSound()
    {
        // The size is checked without the lock, so the check inside the lock guards against
        // another thread emptying the queue in between.
        while(numberSound_.size()>0) {
            final PreloadSound sound;
            // The head is read and removed under the activity lock, so two callers never take the
            // same sound.
            synchronized(mainActivity) {
                if(numberSound_.isEmpty()) break;
                sound = numberSound_.remove(0);
            }

            final int soundid = mainActivity.createSoundIDFromAsset(sound.path);
            if (soundid == -1) {
                continue;
            }

            // The id is recorded so onLoadComplete can recognise this load as a number sound.
            synchronized(mainActivity) {
                mainActivity.map.put(soundid, sound);
            }
            break;
        }
    }

    /**
     * True below API 23, where permissions are granted at install time.
     */
    public static boolean isBelowMarshmallowDevice(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        return false;
    }

    /**
     * True on API levels above 28 only; API 28 itself returns false.
     */
    public static boolean isAbovePie(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            return true;
        }
        return false;
    }

    public static String getQueryDataVectorFromDeepLinkUrl(String deepLinkUrl) {
        String queryDataVector = "";
        Uri uri = Uri.parse(deepLinkUrl);
        Set<String> members = uri.getQueryParameterNames();
        Iterator<String> itr = members.iterator();

        while(itr.hasNext()) {
            String pair = itr.next();
            String value = uri.getQueryParameter(pair);
            if(value.length() > 0)
            {
                pair = pair.concat("=").concat(value);
            }

            if(queryDataVector.length()>0) {
                queryDataVector = queryDataVector.concat(" ");
            }

            queryDataVector = queryDataVector.concat(pair);
        }

        return queryDataVector;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Hides the system bars on the GL view. KITKAT and later use sticky immersive mode. API 14 to
     * 18 add hide flags to the current decor flags: fullscreen and hidden navigation layout from
     * API 16, hidden navigation on 14 and 15. Older versions set the window's fullscreen flag.
     */
    private void hideSystemUI() {
        // Enables sticky immersive mode.
        Log.d("Appactivity" , "hideSystemUI 1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("Appactivity" , "hideSystemUI 2");
            Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.d("Appactivity" , "hideSystemUI 3");
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Log.d("Appactivity" , "hideSystemUI 5");
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Log.d("Appactivity" , "hideSystemUI 4");
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(uiOptions);
        } else {
            mainActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }
}
