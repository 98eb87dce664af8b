/*
 * Shows the app's about screen. initUI loads two drawable images through the shared ImageLoader,
 * writes the installed version name into a label and makes one row clickable. Clicking that row
 * opens ActWeb with a fixed title and page address, passed as the "title" and "url" extras.
 */
package com.fenlero.android.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.ActWeb;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.UpApkDataVo;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The activity is its own click listener, and onClick reacts only to the id of the about row.
 */
public class ActAbout extends ActBase implements View.OnClickListener{

	private static final String TAG = "ActAbout";
	private TextView tvVersionDesc;
	private ImageView ivAcggoLogo;
	private ImageView ivAppQrcode;
	private RelativeLayout layoutAboutAcggo ;

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		ivAcggoLogo = (ImageView) findViewById(R.id.iv_about_fenlero_logo);
        ImageLoader.getInstance().displayImage("drawable://2130837564", ivAcggoLogo, ImageLoaderUtil.getOptionCustom(0));
		tvVersionDesc = (TextView) findViewById(R.id.tv_about_version);
		// getVersion runs before the text is set, so the label reads "For Android V-1" when the
		// package lookup throws.
		tvVersionDesc.setText("For Android V" + getVersion());
		ivAppQrcode = (ImageView) findViewById(R.id.iv_about_download_qrcode);
        ImageLoader.getInstance().displayImage("drawable://2130837565", ivAppQrcode, ImageLoaderUtil.getOptionCustom(0));
        layoutAboutAcggo = (RelativeLayout) findViewById(R.id.layout_about_fenlero);
        layoutAboutAcggo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any other view registered with this listener is ignored.
		if(R.id.layout_about_fenlero == v.getId()){
			Intent intent = new Intent(ActAbout.this, ActWeb.class);
			intent.putExtra("title", "关于示例商城");
			intent.putExtra("url", "http://www.mall.example/help/faq.htm");
			startActivity(intent);
		}
		
	}
	
	@SuppressWarnings("unused")
	class UpApkData extends ResultVo<UpApkDataVo> {
		
	}

	/**
	 * Reads versionName for this app's own package from the PackageManager with flags 0. Any
	 * exception is printed and the default "-1" is returned instead.
	 */
	public String getVersion() {
		String version = "-1";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
}
