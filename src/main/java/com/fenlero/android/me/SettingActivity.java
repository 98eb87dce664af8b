/*
 * Runs the settings screen: it shows the image loader's disk cache size, clears that cache, opens
 * this package's app market page, opens the about screen, checks the server for a newer build and
 * logs the user out. The update check sends the installed versionName, and a differing server
 * version opens a dialog that starts UpdateService with the download URL. Logout clears the stored
 * user and App session fields, signs out of the chat SDK and finishes the activity. onResume keeps
 * the logout row visible only while a user is logged in.
 */
package com.fenlero.android.me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.service.UpdateService;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.UpApkDataVo;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.FileUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends ActBase implements View.OnClickListener
{
    private static final String TAG = "SettingActivity";
    /**
     * Set once in initView and overwritten with "0B" after a cache clear; it is not recomputed in
     * onResume.
     */
    private TextView tvCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initClickEvent();
    }

    @Override
    protected void onResume() {
        // Re-run on every resume so the logout row follows any login or logout done while another
        // screen was on top.
        super.onResume();
        refreshUI();
    }

    private void initView() {
        tvCache = (TextView) findViewById(R.id.tv_cache_act_set);
        // Size of the image loader's disk cache directory, formatted for display; it is computed
        // once, when the activity is created.
        String disk_cache_size = FileUtil.FormatFileSize(FileUtil.getFileSize(ImageLoader.getInstance().getDiskCache()
                .getDirectory()));
        LogUtil.e("before_cachesize",disk_cache_size);
        tvCache.setText(disk_cache_size);
    }

    private void initClickEvent() {
        findViewById(R.id.layout_clear_cache_act_set).setOnClickListener(this);
        findViewById(R.id.layout_check_update_act_set).setOnClickListener(this);
        findViewById(R.id.layout_evaluate_act_set).setOnClickListener(this);
        findViewById(R.id.layout_about_act_set).setOnClickListener(this);
        findViewById(R.id.layout_logout_act_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear_cache_act_set:
                DialogUtil.alertIosDialog(this, "", "确定要清除缓存？", new DialogUtil.DialogAlertListener() {
                    @Override
                    public void yes() {
                        // Both disk and memory caches are cleared, and the label is set straight
                        // to "0B" instead of measuring the directory again.
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        UIUtil.doToast("清理成功");
                        tvCache.setText("0B");
                    }
                });
                break;
            case R.id.layout_check_update_act_set:
                upDataApk();
                break;
            case R.id.layout_evaluate_act_set:
                // The market scheme with this app's package name opens its store page; if no
                // installed app handles that scheme, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    UIUtil.doToast("未找到应用市场");
                }
                break;
            case R.id.layout_about_act_set:
                transfer(ActAbout.class);
                break;
            case R.id.layout_logout_act_set:
                DialogUtil.confirmIosDialog(this, "系统提示", "您确定要退出登录吗？", "确定", "取消", new DialogUtil.DialogSelectListener() {
                    @Override
                    public void yes(String editTextContent) {
                        // doLogout only hands its reply to a callback, so the local user data and
                        // App session fields below are cleared straight away without waiting for
                        // the server.
                        doLogout();
                        SystemEnv.deleteUser();
                        App.getInstance().logout();
                        App.getInstance().setSessionId("");
                        App.getInstance().setMemberIMPass("");
                        App.getInstance().setMemberNameCode("");
                        // 退出环信
                        if(EMChatManager.getInstance().isConnected()) {
                            EMChatManager.getInstance().logout(new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }
                        refreshUI();
                        // ActMains.INSTANCE must be non-null here, or this call throws before
                        // finish() runs.
                        ActMains.INSTANCE.refreshShopCar();
                        finish();
                    }
                    @Override
                    public void no() {
                    }
                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            default:
                break;
        }

    }

    private void doLogout() {
        VolleyUtils.requestGetService("http://www.shop-api.example/loginapi/loginout", new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                // The reply is read as a LogoutResult and its message is toasted only if parsing
                // produced an object; super.onSuccess then runs in either case.
                LogoutResult vo = GsonUtil.deser(response, LogoutResult.class);
                if (vo != null) {
                    UIUtil.doToast(vo.getMsg());
                }
                super.onSuccess(response);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    private void upDataApk() {
        // Sends the installed versionName as the version query value, which is "-1" when
        // getVersion fails.
        VolleyUtils.requestGetService("http://www.shop-api.example/clientUpdate/android?version="+getVersion(), new ResultListenerImpl(this)  {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e("updateAPK",response);
                UpApkData vo = GsonUtil.deser(response, UpApkData.class);
                if(vo!=null)
                {
                    // Result 1 with a non-empty list compares the first entry's version string
                    // with the local one: for example, local "1.2.0" against server "1.3.0" opens
                    // the dialog, while equal strings only toast the server message. Result 2012
                    // toasts that this is the latest version; any other result, or a reply that
                    // fails to parse, shows nothing.
                    if (vo.getResult()==1 && vo.getList()!=null && vo.getList().size()>0){
                        if (!getVersion().equals(vo.getList().get(0).getVersion())){
                            show(vo.getList().get(0));
                        }else {
                            UIUtil.doToast(vo.getMsg());
                        }
                    }else if (vo.getResult()==2012){
                        UIUtil.doToast("当前已经是最新版本");
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }

        });
    }

    private void show(final UpApkDataVo vo) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtil.e("updateAPK","showbefore");
        dialog.show();
        // Not cancelable, so the back key and outside taps cannot close it.
        dialog.setCancelable(false);
        // A value of 1 selects the forced layout and attaches no cancel handler, so the positive
        // button is the only handled way out.
        if (vo.getIsMustUpdate() == 1) {
            dialog.setContentView(R.layout.dialog_updateforce);
        } else {
            dialog.setContentView(R.layout.dialog_update);
            Button buttonCancel = (Button) dialog.findViewById(R.id.NegativeButton);
            buttonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // These lookups run after setContentView, so both layouts must define dialog_version,
        // remark and PositiveButton, or the calls on them throw.
        TextView tvVersion = (TextView) dialog.findViewById(R.id.dialog_version);
        tvVersion.setText("发现新版本:" + vo.getVersion());
        //从服务器得到的
        TextView remark = (TextView) dialog.findViewById(R.id.remark);
        remark.setText("" + vo.getDescriiption());

        Button buttonOk = (Button) dialog.findViewById(R.id.PositiveButton);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // UpdateService receives the download URL under the "updataurl" key, so the
                // service must read that same key.
                Intent intent = new Intent(SettingActivity.this, UpdateService.class);
                intent.putExtra("updataurl", vo.getAbsoluteurl());
                startService(intent);
            }
        });
    }

    /**
     * Returns the package versionName, not its versionCode; if the lookup throws, the fallback
     * "-1" is returned.
     */
    public String getVersion() {
        String versionCode = "-1";
        try {
            //获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            versionCode = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void refreshUI() {
        // No logged-in user hides the logout row; any user makes it visible again.
        if (App.getInstance().getLoginUser() == null) {
            findViewById(R.id.layout_logout_act_set).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_logout_act_set).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A concrete subclass fixes ResultVo's type parameter, so Gson can build the list entries as
     * UpApkDataVo objects.
     */
    class UpApkData extends ResultVo<UpApkDataVo>{

    }


    /**
     * Only the message from this reply is used, so the raw ResultVo type is enough.
     */
    class LogoutResult extends ResultVo {

    }

}
