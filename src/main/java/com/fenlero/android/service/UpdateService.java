/*
 * Downloads an update APK to the file held by FileTool.UPDATEAPK and hands it to the system
 * installer. onStartCommand reads the URL from the "updataurl" extra, builds the HTTP client and
 * wake lock, and prepares the target file before calling downloadApk. downloadApk builds the
 * notification builder first, because the download callbacks post progress through the shared
 * builder and notificationManager under one notification id. On success the archive's package name
 * and signatures are compared with the installed app's, and only a match opens the installer.
 * Failure, signature mismatch and success each end with stopSelf.
 */
package com.fenlero.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenlero.android.R;
import com.fenlero.util.FileTool;
import com.fenlero.util.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

/**
 * 更新apk下载
 */
public class UpdateService extends Service {

	private String TAG = UpdateService.class.getName();
	private PowerManager.WakeLock mWakeLock;// 相对于CPU而言
	public static int localVersion = 0;// 本地版本号
	private Notification notification;
	private String upDataUrl;
	private HttpUtils http;
	private PendingIntent pendingIntent;
	private NotificationCompat.Builder builder;
	RemoteViews contentView;
	private NotificationManager notificationManager;
	private String app_name = "coconut";
	/**
	 * One id for progress, failure and cancel, so each notify replaces the same notification and
	 * cancel removes it.
	 */
	private int notification_id = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; returning null means clients cannot bind.
		return null;
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent no URL can be read, so this start is stopped, and NOT_STICKY asks the
		// system not to restart the service for it.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		upDataUrl = intent.getStringExtra("updataurl");
		http = new HttpUtils();
		PowerManager pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "updateApk");
		app_name = getResources().getString(R.string.app_name);
		// Runs before downloadApk, which reads FileTool.UPDATEAPK for its target path.
		FileTool.createApkFile("fenlero");
		LogUtil.e(TAG,upDataUrl);
		downloadApk(upDataUrl);
		// Returns the base Service result, so restart behaviour after a normal start is the
		// framework default.
		return super.onStartCommand(intent, flags, startId);

	}

	// 创建通知
	public void createNotification() {
		// Sets notificationManager and builder, which every download callback dereferences;
		// downloadApk calls this before starting the request for that reason.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, true);
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.logo)
				.setContentIntent(pendingIntent);
	}

	private void downloadApk(String url) {
		createNotification();
		LogUtil.e(TAG,"安装包地址"+ FileTool.UPDATEAPK.getPath());
		// The two false flags are xUtils' resume and auto-rename options, so the file is written
		// to UPDATEAPK's own path.
		http.download(url, FileTool.UPDATEAPK.getPath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				// Posts a determinate 0..100 bar at 0 before any bytes arrive.
				builder.setProgress(100, 0, false);
				notificationManager.notify(notification_id, builder.build());
				LogUtil.e(TAG,"start");
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtil.e(TAG,"total>>>>>>>"+total+"------current>>>>>>"+current);
				// Multiplying before dividing, in long, keeps the integer percent: current
				// 2,500,000 of total 10,000,000 gives 250,000,000 / 10,000,000 = 25. A total of
				// zero or less shows 0 instead of dividing by zero.
				int p = total > 0 ? (int)(current*100/total) : 0;
				builder.setContentText("正在下载 "+p+"%");
				builder.setProgress(100,p, false);
				notificationManager.notify(notification_id,builder.build());
				super.onLoading(total, current, isUploading);
			}

			// 下载失败
			@Override
			public void onFailure(HttpException error, String msg) {
				// The notification stays up with the failure text instead of being cancelled, then
				// the service stops.
				builder.setContentText("下载失败");
				notificationManager.notify(notification_id, builder.build());
				stopSelf();
				LogUtil.e(TAG,""+error.getExceptionCode() + "-----错误信息>>>>>>" + error.getMessage());
			}

			// 下载成功
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtil.e(TAG,"onSuccess");

				// An archive whose package name or signing certificates differ from this app's is
				// not installed; the user sees the same failure text as for a network error.
				if (!isSignedLikeThisApp(FileTool.UPDATEAPK)) {
					builder.setContentText("下载失败");
					notificationManager.notify(notification_id, builder.build());
					stopSelf();
					return;
				}

				// Removes the progress notification before the installer opens.
				notificationManager.cancel(notification_id);
				Uri uri = Uri.fromFile(FileTool.UPDATEAPK);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK is required to start an activity from a Service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();// 停掉服务自身

			}
		});
	}

	/**
	 * True only when the archive parses, carries signatures, has this app's package name, and has
	 * a signature array equal to the installed one element by element in the same order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			// If the installed package cannot be found, the archive counts as a mismatch.
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	
}
