/*
 * Shows one ticket passed in the launching Intent under "ticketVo" and lets the user save a
 * screenshot of it. initUI binds the views, reads the MyTicketsVo into vo, wires the screenshot
 * and goods-info click handlers, and fills the text and images only when the ticket is present.
 * Both handlers read the same vo field. When the extra is missing, the screenshot button only
 * shows a toast and taps on the goods row do nothing. A saved screenshot goes into the folder from
 * photoPath() and is then handed to the media scanner so the gallery lists it.
 */
package com.fenlero.android.me;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.MyTicketsVo;
import com.fenlero.util.DateUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ScreenShot;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 门票信息
 */
public class ActEntTicketInfo extends ActBase {

    private String          TAG = "ActEntTicketInfo";

    private MyTicketsVo     vo;
    private TextView        txtNumber;
    private TextView        txtTicketN;
    private TextView        tetBuyTime;
    private TextView        txtTicketA;
    private ImageView       imgTicket;
    private TextView        txtStatus;
    private TextView        txtPrice;
    private TextView        screenshot;
    private TextView        txtSpec;
    private ImageView       merchantImage;
    private LinearLayout    specLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enticketinfo;
    }

    @Override
    protected void initUI() {
        super.initUI();

        txtNumber = findViewById(R.id.txt_ticket_number);
        txtTicketN = findViewById(R.id.ticket_name);
        tetBuyTime = findViewById(R.id.txt_buy_time);
        txtTicketA = findViewById(R.id.assistant_name);
        imgTicket = findViewById(R.id.ticket_img);
        txtStatus = findViewById(R.id.txt_status);
        txtPrice = findViewById(R.id.txt_price);
        screenshot = findViewById(R.id.screenshot);
        txtSpec = findViewById(R.id.txt_ticket_spec);
        specLayout = findViewById(R.id.spec_layout);
        merchantImage = findViewById(R.id.merchant_image);
        // The ticket arrives serialized in the Intent and may be null; the click handlers and the
        // filling block below each check it before use.
        vo = (MyTicketsVo) getIntent().getSerializableExtra("ticketVo");
        screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo == null) {
                    Toast.makeText(ActEntTicketInfo.this, "无门票信息", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                        // The target folder is created with mkdirs when it does not exist yet,
                        // parents included; the file name is the ticket content, so saving the
                        // same ticket twice targets the same path, e.g. <photoPath>/<content>.png.
                        String photoPath = photoPath();
                        File f = new File(photoPath);
                        if (f.exists()) {
                        } else {
                            f.mkdirs();
                        }
                        // ScreenShot reports whether the image was written; a false result and any
                        // thrown exception both end in the same save-failed toast.
                        boolean isSucced = ScreenShot.ScreenShot(ActEntTicketInfo.this, photoPath + "/" + vo.getContent() + ".png");
                        if (isSucced) {
                            // On success the full path is shown and the file is passed to
                            // MediaScannerConnection so the gallery picks it up; the two nulls
                            // mean no MIME type hint and no completion callback.
                            Toast.makeText(ActEntTicketInfo.this, "已保存至：" + photoPath + "/" + vo.getContent() + ".png", Toast.LENGTH_LONG).show();
                            // 刷新相册
                            MediaScannerConnection.scanFile(ActEntTicketInfo.this, new String[] { photoPath + "/" + vo.getContent() + ".png" },
                                    null, null);
                        } else {
                            Toast.makeText(ActEntTicketInfo.this, "保存失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ActEntTicketInfo.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        findViewById(R.id.goods_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo != null) {
                    // Opens ActProductInfo through the base class's transfer helper, handing it
                    // the goods id converted to a string together with the name goodsId.
                    transfer(ActProductInfo.class, "" + vo.getGoodsId(), "goodsId");
                }
            }
        });
        if (vo != null) {
            txtNumber.setText(vo.getContent());
            txtTicketN.setText(vo.getGoodsName());
            // Creation date is formatted with DateUtil's YYYYMMDD pattern and concatenated with an
            // empty string, so setText always receives a String.
            tetBuyTime.setText("" + DateUtil.dataToString(vo.getCreateDate(), DateUtil.YYYYMMDD));
            LogUtil.e(TAG, "http://image.storefront.example" + vo.getGoodsImage());
            // Image paths in the ticket are relative, so the image host prefix is prepended; both
            // images load with options built around the img_default drawable.
            ImageLoader.getInstance().displayImage("http://image.storefront.example" + vo.getImgUrl(), imgTicket, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            ImageLoader.getInstance().displayImage("http://image.storefront.example" + vo.getGoodsImage(), merchantImage, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            txtTicketA.setText(vo.getGoodsSubtitle());
            // Status is compared as text, so it works whether getStatus yields a number or a
            // string: "0" shows unused, and anything else, including a null that becomes "null",
            // shows used.
            if ("0".equals("" + vo.getStatus())) {
                txtStatus.setText("未使用");
            } else {
                txtStatus.setText("已使用");
            }
            // The store price is shown followed by the yuan unit.
            txtPrice.setText(vo.getGoodsStorePrice() + "元");
            HashMap<String, List<GoodsSpec>> goodsSpecValueAll = vo.getGoodsSpecValueAll();
            // The spec row is made visible only when the spec map exists and specInfo is
            // non-empty; otherwise it keeps the visibility set in the layout.
            if (goodsSpecValueAll != null) {
                String specStr = vo.getSpecInfo();
                if (specStr != null && !"".equals(specStr)) {
                    specLayout.setVisibility(View.VISIBLE);
                    txtSpec.setText(specStr);
                }
            }
        }
    }

    public String photoPath() {
        // Screenshots go to a fixed subfolder under the external storage root; the click handler
        // creates it on demand.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/storefront/" + "tickic";
    }
}
