/*
 * Sets up process-wide state at start: it stores itself and its context in statics, applies the
 * saved or default language, initialises LitePal and Firebase, then starts and binds MediaService.
 * The service reference arrives later through the connection callback. So getMediaService returns
 * null until binding completes, and again after a disconnect. The audio list is plain shared state
 * that is only held here for other callers.
 */
package brinenix.sutra.readsutra;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

import org.litepal.LitePal;

import java.util.List;

import brinenix.sutra.readsutra.bean.AppConfigInfo;
import brinenix.sutra.readsutra.bean.CategoryList;
import brinenix.sutra.readsutra.service.mediaservice.MediaService;
import brinenix.sutra.readsutra.util.language.LanguageHelper;

public class XApplication extends Application {
    public static XApplication instance;
    public static Context appContext;
    private static AppConfigInfo.Notice forceNotice;

    private MediaService mediaService;
    private List<CategoryList.AudioListInfo> audioList;

    private final ServiceConnection mediaConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves mediaService null instead of failing the cast.
            if (service instanceof MediaService.LocalBinder) {
                mediaService = ((MediaService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaService = null;
        }
    };

    public static XApplication getInstance() {
        return instance;
    }

    public static void setForceNotice(AppConfigInfo.Notice notice) {
        forceNotice = notice;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // This must follow the appContext assignment, because the saved language is read through
        // PreferenceDelegate, which uses XApplication.appContext.
        LanguageHelper.INSTANCE.setLocale(this, LanguageHelper.INSTANCE.currentLocale());
        LitePal.initialize(this);
        FirebaseApp.initializeApp(this);
        Intent intent = new Intent(this, MediaService.class);
        try {
            startService(intent);
        } catch (IllegalStateException e) {
            // a process started in the background may not start a service; binding below still creates it
        }
        // Android delivers the connection callback later on the main thread, not inside this call.
        bindService(intent, mediaConnection, Context.BIND_AUTO_CREATE);
    }

    public MediaService getMediaService() {
        return mediaService;
    }

    public List<CategoryList.AudioListInfo> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<CategoryList.AudioListInfo> audioList) {
        this.audioList = audioList;
    }
}
