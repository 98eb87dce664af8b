/*
 * Downloads an updated APK from the URL passed in the "updataurl" extra and hands it to the
 * package installer, showing progress in a notification meanwhile. onStartCommand prepares the
 * HttpUtils client and target file and calls downloadApk, which first runs createNotification and
 * then starts the download. The notification, its contentView and notificationManager are shared
 * fields: createNotification sets them, and the download callbacks change them and post them again
 * under notification_id. Success cancels the notification and launches the installer; failure
 * leaves a failure notification; both stop the service.
 */
package com.lanvofen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.fenlero.android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanvofen.tools.FileTool;
import com.lanvofen.tools.LogTools;

import java.io.File;

public class UpdateService extends Service {

    private HttpUtils http;
    private String upDataUrl;
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent pendingIntent;
    /**
     * Custom progress layout; changes to it show only after the notification is posted again.
     */
    RemoteViews contentView;
    private String TAG = UpdateService.class.getName();
    private PowerManager.WakeLock mWakeLock;
    private String app_name = "coconut";
    /**
     * Shared id, so every notify and the final cancel act on the same notification.
     */
    private int notification_id = 0;
    public static int localVersion;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops instead of downloading, and
        // START_NOT_STICKY asks the system not to recreate it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        upDataUrl = intent.getStringExtra("updataurl");
        http = new HttpUtils();
        PowerManager pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "updateApk");

        // Title for the failure notification, replacing the default name.
        app_name = getResources().getString(R.string.app_name);
        FileTool.createApkFile("fenlero");
        LogTools.e(TAG, upDataUrl);
        downloadApk(upDataUrl);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Must run before the download starts, because the progress callbacks use the contentView,
     * notification and notificationManager set here.
     */
    public void createNotification() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.icon_001;
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, "正在下载");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        // Indeterminate until the first onLoading switches it to a determinate 0–100 bar.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0,
                true);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notification_id, notification);
    }

    /**
     * Returns the versionCode of the APK archive at absPath, or -1 when the archive can't be
     * parsed or any exception is thrown.
     */
    private int apkVersion(String absPath, Context context) {
        int result = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = absPath;
                appInfo.publicSourceDir = absPath;
                result = info.versionCode;
            }
        } catch (Exception e) {
        }

        return result;
    }

    private void downloadApk(String url) {
        createNotification();
        LogTools.e(TAG, "安装包地址" + FileTool.UPDATEAPK.getPath());
        // The two false flags turn off resuming a partial file and renaming it from the server's
        // name, so the file is written to FileTool.UPDATEAPK's path as given.
        http.download(url,
                FileTool.UPDATEAPK.getPath(),
                false,
                false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        LogTools.e(TAG, "start");
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        LogTools.e(TAG, "total>>>>>>>" + total + "------current>>>>>>" + current);
                        // E.g. current 2,500,000 of total 10,000,000 gives 25.0, shown as 25%; the
                        // cast drops any fraction, so 99.9 shows 99%.
                        double plan = ((double) current / (double) total) * 100;
                        int percent = (int) plan;
                        contentView.setTextViewText(R.id.notificationPercent, percent + "%");
                        LogTools.e(TAG, "plan>>>>>>>>" + plan);
                        contentView.setProgressBar(R.id.notificationProgress, 100,
                                percent, false);
                        // Posting again under the same id updates the existing notification in
                        // place.
                        notificationManager.notify(notification_id, notification);
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Replaces the custom layout with the standard title and text view showing
                        // app_name and the failure message; the notification stays after stopSelf.
                        notification.setLatestEventInfo(UpdateService.this, app_name, "下载失败", pendingIntent);
                        notificationManager.notify(notification_id, notification);
                        stopSelf();
                        LogTools.e(TAG, exception.getExceptionCode() + "-----错误信息>>>>>>" + exception.getMessage());

                    }

                    /**
                     * Fires when the transfer is finished successfully.
                     *
                     * @param responseInfo the response of transfer
                     */

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        LogTools.e(TAG, "onSuccess");
                        notificationManager.cancel(notification_id);
                        Uri uri = Uri.fromFile(FileTool.UPDATEAPK);
                        // ACTION_VIEW with the APK MIME type opens the system installer on the
                        // downloaded file.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Required because the activity is started from a Service, not an Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UpdateService.this.startActivity(intent);
                        stopSelf();
                    }
                });
    }
}
