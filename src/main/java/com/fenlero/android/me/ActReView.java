/*
 * Login-only review form for one purchased goods line. It shows the OrderGoods passed as the
 * "goods" extra and collects text, four ratings, an anonymous flag and up to three photos. These
 * are posted as a request with files to the review API. Photos come from the camera or the album
 * through an action sheet. onActivityResult adds each chosen file path to paths, and refreshPic
 * redraws the three thumbnail slots from that list, so paths drives both the display and the
 * upload. If the server answers with result 1, the screen returns RESULT_OK and closes.
 */
package com.fenlero.android.me;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.OrderGoods;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.FileUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.ImageUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ActionSheetDialog;
import com.fenlero.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActReView extends ActBase {
    private EditText etxt;
    private RatingBar rbar1;
    private RatingBar rbar2;
    private RatingBar rbar3;
    private RatingBar rbar4;
    private CheckBox cb;
    private TextView txt_cb;

    /**
     * Cache directory where compressed copies of the photos are written before each upload.
     */
    private File TEM_FILE;
    /**
     * Camera output path, set by takeCapture and read back when the capture result (99) arrives.
     */
    private String filePath;

    /**
     * Local paths of the chosen photos in slot order, at most three, since img_add refuses more.
     * Index i shows in slot i+1 and is uploaded in that order.
     */
    private List<String> paths = new ArrayList<>();

    private ImageView img_add;
    private ImageView img1, img2, img3;
    private ImageView img_del1, img_del2, img_del3;

    private FrameLayout layout_img1, layout_img2, layout_img3;

    @Override
    protected int getLayoutId() {
        return R.layout.review;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The goods extra must be present: the header views, the product link and the uploaded
        // recId all read from it.
        final OrderGoods goods = (OrderGoods) getIntent().getSerializableExtra("goods");

        ImageView img = (ImageView) findViewById(R.id.img);
        // The goods image field is appended to the image host to form the full address.
        ImageLoader.getInstance().displayImage("http://image.shop.example" + goods.getGoodsImage(), img, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name.setText(getUnNullString(goods.getGoodsName(), ""));

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product page with the goods id under the "goodsId" key. Tapping the
                // name does the same.
                transfer(ActProductInfo.class, "" + goods.getGoodsId(), "goodsId", 0);
            }
        });

        txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActProductInfo.class, "" + goods.getGoodsId(), "goodsId", 0);
            }
        });

        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price.setText("￥" + goods.getGoodsPrice());

        etxt = (EditText) findViewById(R.id.etxt);

        rbar1 = (RatingBar) findViewById(R.id.rbar_1);
        rbar2 = (RatingBar) findViewById(R.id.rbar_2);
        rbar3 = (RatingBar) findViewById(R.id.rbar_3);
        rbar4 = (RatingBar) findViewById(R.id.rbar_4);

        cb = (CheckBox) findViewById(R.id.cb);
        txt_cb = (TextView) findViewById(R.id.txt_cb);
        txt_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the checkbox just as tapping the box itself would.
                cb.performClick();
            }
        });

        // The directory is created once here so the compressed photo files can be written into it
        // on submit.
        TEM_FILE = new File(Environment.getExternalStorageDirectory(), "shop/cache/temporary");
        if (!TEM_FILE.exists()) {
            TEM_FILE.mkdirs();
        }

        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String gevalContent = etxt.getText().toString().trim();
                // Content is trimmed first, so whitespace-only text counts as empty and nothing is
                // sent.
                if (TextUtils.isEmpty(gevalContent)) {
                    doToast("请填写评价内容");
                } else {
                    // Each bar's rating is sent as text made by string concatenation.
                    String gevalScore = rbar1.getRating() + "";
                    String sevalDeliverycredit = rbar2.getRating() + "";
                    String sevalServicecredit = rbar3.getRating() + "";
                    String sevalDesccredit = rbar4.getRating() + "";
                    // 1 marks an anonymous review and 0 a named one.
                    int gevalIsAnonymous = cb.isChecked() ? 1 : 0;
                    int recId = goods.getRecId();
                    String orderSn = getIntent().getStringExtra("orderSn");

                    List<File> files = new ArrayList<>();
                    // Each photo is compressed with ImageUtil.comp and saved as PNG under a name
                    // built from TEM_FILE's path and the index, e.g. ending in image0.png for
                    // index 0. A photo that fails to compress or save is skipped with a toast, and
                    // the others are still sent.
                    if (paths != null && paths.size() > 0) {
                        for (int i = 0; i < paths.size(); i++) {
                            Bitmap bitmap = ImageUtil.comp(paths.get(i));
                            if (bitmap != null) {
                                String imagePath = TEM_FILE.getAbsolutePath() + "image" + i + ".png";
                                if (ImageUtil.saveBitmapFile(bitmap, imagePath, null)) {
                                    files.add(new File(imagePath));
                                } else {
                                    doToast("压缩图片失败");
                                }
                                // The bitmap is released right after the save attempt, because
                                // only the written file is used from here on.
                                bitmap.recycle();
                            } else {
                                doToast("压缩图片失败");
                            }
                        }
                    }

                    // The text fields built by URL.getSaveReview go along with the files under
                    // "images". files may be empty when no photo was chosen or every one failed.
                    VolleyUtils.requestServiceWithFile("http://www.shop.example/reviews/api/saveReviews", URL.getSaveReview(gevalIsAnonymous, gevalContent, gevalScore, sevalDeliverycredit, sevalServicecredit, sevalDesccredit,
                                    recId + "", orderSn),
                            "images", files, new LoadingDialogResultListenerImpl(ActReView.this, getResources().getString(R.string.waiting)) {
                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    // An unparsable response shows 提交失败. Otherwise any server
                                    // message is shown, and only result 1 closes the screen with
                                    // RESULT_OK.
                                    ResultVo<?> result = GsonUtil.deser(response, ResultVo.class);
                                    if (null == result) {
                                        doToast("提交失败");
                                    } else {
                                        if (!TextUtils.isEmpty(result.getMsg())) {
                                            doToast(result.getMsg());
                                        }
                                        if (result.getResult() == 1) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                }
                            }
                    );
                }

            }
        });
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capped at three because refreshPic has only three slots.
                if (paths.size() >= 3) {
                    doToast("最多上传三张晒图~");
                } else {
                    selectHeadImg();
                }
            }
        });

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img_del1 = (ImageView) findViewById(R.id.img_del1);
        img_del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each delete button sits inside a slot layout that is visible only while that
                // index exists in paths, so remove(index) stays in range. Later photos shift down
                // a slot on redraw. E.g. deleting slot 1 of three moves photos 2 and 3 into slots
                // 1 and 2.
                paths.remove(0);
                refreshPic();
            }
        });
        img_del2 = (ImageView) findViewById(R.id.img_del2);
        img_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(1);
                refreshPic();
            }
        });
        img_del3 = (ImageView) findViewById(R.id.img_del3);
        img_del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(2);
                refreshPic();
            }
        });

        layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
        layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
        layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);
    }

    /**
     * 选择图片来源
     */
    private void selectHeadImg() {
        // The two sheet items only start the capture or the album pick. The chosen file reaches
        // paths later, in onActivityResult.
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takeCapture();
                    }
                });
        photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        fromLocal();
                    }
                });
        photoDialog.show();
    }

    private void takeCapture() {
        // ImageUtil.getPicture returns the path the camera output goes to. It is kept in filePath
        // because case 99 reads no data from the result intent.
        filePath = ImageUtil.getPicture(this);
    }

    private void fromLocal() {
        ImageUtil.fromLocal(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored and paths stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 98:
                    String uriOrPath = data.getDataString();
                    if (uriOrPath != null && uriOrPath.contains("file://")) {
                        uriOrPath = uriOrPath.replace("file://", "");
                        paths.add(uriOrPath);
                        refreshPic();
                    } else {
                        // Other URIs are resolved to a file path through the DATA column. If the
                        // column is absent or its value is null, nothing is added. The cursor is
                        // closed on every branch.
                        Uri uri = data.getData();
                        if (uri != null) {
                            Log.i("uri", uri.toString());
                            // 查询来源路径
                            ContentResolver cr = getContentResolver();
                            Cursor cursor = cr.query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String selectedImagePath = null;
                                // 通过Uri来获取真实的图片路径
                                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                // 没有该列时不取值
                                if (idx >= 0) {
                                    selectedImagePath = cursor.getString(idx);
                                }
                                cursor.close();
                                if (selectedImagePath != null) {
                                    paths.add(selectedImagePath);
                                    refreshPic();
                                }
                            } else if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    break;
                // 如果是通过拍照
                case 99:
                    // The photo is added only if the file exists at filePath, so a capture that
                    // wrote nothing adds nothing. Its orientation is reset before it is shown or
                    // uploaded.
                    if (FileUtil.isExist(filePath)) {
                        ImageUtil.resetImageOrientation(filePath);
                        paths.add(filePath.toString());
                        refreshPic();
                    }
                    break;
            }
        }
    }

    private void refreshPic() {

        // All three slots are hidden first and then shown for each index that exists, so a shorter
        // list hides its trailing slots. E.g. with two paths, slots 1 and 2 show and slot 3 stays
        // hidden.
        layout_img1.setVisibility(View.INVISIBLE);
        layout_img2.setVisibility(View.INVISIBLE);
        layout_img3.setVisibility(View.INVISIBLE);

        if (paths.size() >= 1) {
            String path = paths.get(0);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img1, ImageLoaderUtil.getOption(R.drawable.img_header));
        }

        if (paths.size() >= 2) {
            String path = paths.get(1);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img2, ImageLoaderUtil.getOption(R.drawable.img_header));
        }

        if (paths.size() >= 3) {
            String path = paths.get(2);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img3, ImageLoaderUtil.getOption(R.drawable.img_header));
        }
    }
}
