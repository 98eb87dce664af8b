/*
 * Stand-in for ShareSDK's OnekeyShare (not served by any registry): the share sheet. The set* calls keep the
 * share content; show(context) shares it. With a platform set (setPlatform) it goes straight to that
 * platform; otherwise a dialog "分享到" lists 新浪微博 / 微信 / QQ and the chosen one is shared, closing the
 * dialog without a choice cancels. No real platform is reached: a share to a known platform completes, and
 * the callback (setCallback) gets onComplete(platform, Platform.ACTION_SHARE, map of the share content:
 * title, titleUrl, text, imagePath, imageUrl, url, filePath, comment, site, siteUrl, venueName,
 * venueDescription as set), onError for an unknown platform name, onCancel(null, ACTION_SHARE) when the
 * dialog is dismissed; all on the main thread. Without a callback a toast says 分享成功 / 分享失败 / 分享已取消.
 * setSilent, setTheme, setDialogMode and disableSSOWhenAuthorize are kept but change nothing here (there is
 * no edit page and no SSO).
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** Collects share content and shares it to a chosen platform. */
public class OnekeyShare {

	private static final String[] PLATFORMS = { SinaWeibo.NAME, Wechat.NAME, QQ.NAME };
	private static final String[] LABELS = { "新浪微博", "微信", "QQ" };

	private final LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
	private String platform;
	private boolean silent;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private boolean dialogMode;
	private boolean ssoDisabled;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImagePath(String imagePath) {
		content.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setFilePath(String filePath) {
		content.put("filePath", filePath);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		content.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		content.put("venueDescription", venueDescription);
	}

	/** Share without an edit page (there is none here). */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	/** Share straight to this platform instead of listing them. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Shares to the set platform, or lets the user pick one from a dialog. */
	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(context, PLATFORMS[which]);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						report(context, null, null);
					}
				})
				.show();
	}

	private void share(Context context, String name) {
		Platform target = ShareSDK.getPlatform(context, name);
		if (target == null) {
			report(context, null, new IllegalArgumentException("unknown platform " + name));
		} else {
			report(context, target, null);
		}
	}

	/** target null and error null: cancelled. */
	private void report(final Context context, final Platform target, final Throwable error) {
		final PlatformActionListener l = callback;
		final HashMap<String, Object> res = new HashMap<String, Object>(content);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					if (l != null) {
						l.onError(target, Platform.ACTION_SHARE, error);
					} else {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}
				} else if (target == null) {
					if (l != null) {
						l.onCancel(null, Platform.ACTION_SHARE);
					} else {
						Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
					}
				} else if (l != null) {
					l.onComplete(target, Platform.ACTION_SHARE, res);
				} else {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
