/*
 * Collects a return and refund request for the order passed in the intent. It shows the order's
 * goods, lets the user attach photos from the camera or the gallery, and posts the form with those
 * photos to the refund endpoint. Photo paths build up in paths through onActivityResult and are
 * removed by the delete buttons; refreshPic redraws the three thumbnail slots from that list after
 * every change. On submit, the text fields, the displayed refund amount and the order id go into
 * params, and submitData uploads them. The radio group switches which of the refund and rejected
 * layouts is visible.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.Order;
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
import com.fenlero.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**退货单
 */
public class ActInputRejectOrder extends ActBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button btnSubmit;
    private EditText etxtContent;
    private EditText etMembername;
    private EditText etMemberMobile;
    private String memberTruename;
    private String memberMobile;
    private String reasonInfo;

    /**
     * Local file paths of the attached photos, in slot order: entry i is drawn in slot i+1 and
     * removed by delete button i+1. Only the add button's size check keeps it at three or fewer.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Path from ImageUtil.getPicture, kept between starting the camera and its result in case 99,
     * where it is checked and then added to paths.
     */
    private String filePath;

    private ImageView img_add, img1, img2, img3, img_del1, img_del2, img_del3;
    private FrameLayout layout_img1, layout_img2, layout_img3;
    private String imgUrl = "";
    private List<String> imgUrls = new ArrayList<String>();

    private RadioGroup radiogroup;
    private RadioButton rbtn1;
    private RadioButton rbtn2;
    private RadioButton rbtn3;
    /**被选中radiobutton的索引*/
    private int rBtnIndex = 0;
    private LinearLayout refund_layout;
    private LinearLayout rejected_layout;
    private TextView tv_reason;
    private TextView refund;


    private ListViewInScrollView listView;
    private GoodsListAdapter adapter;
    private Order order;
    private List<OrderGoods> goodsList;


    @Override
    protected int getLayoutId() {
        return R.layout.input_reject_order;
    }

    @Override
    protected void initUI() {
        super.initUI();


        listView = (ListViewInScrollView) findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        // The launching intent must carry a Serializable Order under "order". It is used at once
        // here and again for the refund amount and the submitted order id.
        order = (Order) getIntent().getSerializableExtra("order");
        goodsList = order.getOrderGoodsList();
        adapter = new GoodsListAdapter(this);
        adapter.addListData(goodsList);
        listView.setAdapter(adapter);


        etxtContent = (EditText) findViewById(R.id.etxt_content);
        etMembername = (EditText) findViewById(R.id.et_membername);
        etMemberMobile = (EditText) findViewById(R.id.et_membermobile);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);

        img_del1 = (ImageView) findViewById(R.id.img_del1);
        img_del2 = (ImageView) findViewById(R.id.img_del2);
        img_del3 = (ImageView) findViewById(R.id.img_del3);
        img_del1.setOnClickListener(this);
        img_del2.setOnClickListener(this);
        img_del3.setOnClickListener(this);

        layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
        layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
        layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);


        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rbtn1 = (RadioButton) findViewById(R.id.radiobutton1);
        rbtn2 = (RadioButton) findViewById(R.id.radiobutton2);
        rbtn3 = (RadioButton) findViewById(R.id.radiobutton3);
        // 隐藏不要的radiobutton
        rbtn2.setVisibility(View.INVISIBLE);
        rbtn3.setVisibility(View.INVISIBLE);


        refund_layout = (LinearLayout) findViewById(R.id.refund_layout);
        rejected_layout = (LinearLayout) findViewById(R.id.rejected_layout);
        refund = (TextView) findViewById(R.id.refund);
        // Adds the two amounts as doubles, so the text always has a decimal part: 90 and 10 show
        // as "100.0". The submit path reads this text back as the refund amount.
        refund.setText(String.valueOf(Double.valueOf(order.getOrderAmount()) + Double.valueOf(order.getPredepositAmount())));

        // Registering the listener does not fire it, so both layouts keep their layout-file
        // visibility until the user changes the selection.
        radiogroup.setOnCheckedChangeListener(this);
    }

    class GoodsListViewholder {
        public ImageView img;
        public TextView txt_name, txt_price;

    }

    /**
     * Binds each OrderGoods of the order to one row. findView caches the row's views in the
     * holder, and refreshView fills them with the goods image, name and price.
     */
    class GoodsListAdapter extends ViewHolderListAdapter<OrderGoods, GoodsListViewholder> {

        /**
         * Built once per adapter and shared by every row's image load.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public GoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GoodsListViewholder holder, OrderGoods item) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
        }

        @Override
        protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.change_goods_info_item, null);
        }

        @Override
        protected GoodsListViewholder getHolder() {
            return new GoodsListViewholder();
        }

        @Override
        protected void refreshView(int position, OrderGoods item, View convertView, GoodsListViewholder holder) {
            // The goods image path from the server is appended to a fixed host. A null path
            // becomes the literal text "null" in the URL.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImage(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));


            holder.txt_price.setText(getUnNullString(item.getGoodsPrice(), ""));

        }


    }

    private String url;
    private Map<String, String> params = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                memberTruename = getUnNullString(etMembername.getText().toString(), "");
                memberMobile = getUnNullString(etMemberMobile.getText().toString(), "");
                reasonInfo = getUnNullString(tv_reason.getText().toString(), "");

                List<File> files = new ArrayList<File>();
                // Each attached path goes through ImageUtil.bitmapToath, and the path it returns
                // is the file that gets uploaded. With no photos, an empty list is sent.
                if (paths != null && paths.size() > 0) {
                    for (String str : paths) {
                        files.add(new File(ImageUtil.bitmapToath(str)));
                    }
                }

                url = "http://www.shop.example/orderapi/refundOrder";

                // The refund amount comes from the refund TextView, so the sum shown in initUI is
                // what gets submitted. The order id is sent as a string.
                params = URL.getSubmitRefund(getStringByUI(refund), getStringByUI(etxtContent), "", order.getOrderId() + "", imgUrl, "", memberTruename, memberMobile, reasonInfo);
                submitData(url, params, files);
                break;
            case R.id.img_add:
                // The add button is the only place the three-photo limit is enforced; with three
                // photos attached, no picker opens.
                if (paths.size() >= 3) {
                    doToast("最多上传三张图片~");
                    break;
                }
                selectHeadImg();
                break;


            // A delete button's slot is visible only when paths has that many entries, so the
            // fixed index exists. With three photos, deleting slot 1 shifts the other two down,
            // and refreshPic hides slot 3.
            case R.id.img_del1:
                paths.remove(0);
                refreshPic();
                break;
            case R.id.img_del2:
                paths.remove(1);
                refreshPic();
                break;
            case R.id.img_del3:
                paths.remove(2);
                refreshPic();
                break;

            default:
                break;

        }
    }


    /**
     * 被选中radiobutton的监听
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The else branch covers rbtn3 and any other id, including the -1 passed when the
        // selection is cleared. All of these show the rejected layout with index 2.
        if (rbtn1.getId() == i) {
            refund_layout.setVisibility(View.VISIBLE);
            rejected_layout.setVisibility(View.GONE);
            rBtnIndex = 0;
        } else if (rbtn2.getId() == i) {
            refund_layout.setVisibility(View.GONE);
            rejected_layout.setVisibility(View.VISIBLE);
            rBtnIndex = 1;
        } else {
            refund_layout.setVisibility(View.GONE);
            rejected_layout.setVisibility(View.VISIBLE);
            rBtnIndex = 2;
        }
    }

    /**
     * 提交退货申请，并上传相关文件（文件非必须）
     */
    private void submitData(String url, Map<String, String> params, List<File> files) {

        // The files are sent in the multipart field "images", and the listener shows a loading
        // dialog with the uploading text while the request runs.
        VolleyUtils.requestServiceWithFile(url, params, "images", files, new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.uploading)) {

            @Override

            public void onSuccess(String json) {

                super.onSuccess(json);

                ResultVo<?> jo = GsonUtil.deser(json, ResultVo.class);

                if (jo != null) {

                    if (!TextUtils.isEmpty(jo.getMsg()))

                        doToast(jo.getMsg());

                    // Result 1 returns RESULT_OK to the caller and closes the screen, and result 2
                    // opens the login screen. Any other result shows the generic failure toast
                    // only when the server sent no message, so a failure is never toasted twice.
                    if (jo.getResult() == 1) {

                        setResult(RESULT_OK);

                        finish();

                    } else if (jo.getResult() == 2) {

                        transfer(ActLogin.class);

                    } else if (TextUtils.isEmpty(jo.getMsg()))
                        doToast("提交失败");

                } else {

                    // Reached when GsonUtil.deser returns null for the response body.
                    doToast("提交失败");

                }

            }

        });

    }

    /**
     * Builds a two-item action sheet for camera or gallery. The chosen image comes back through
     * onActivityResult, which adds it to paths.
     */
    private void selectHeadImg() {
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                takeCapture();
            }
        });
        photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                fromLocal();
            }
        });
        photoDialog.show();
    }

    /**
     * 拍照
     */
    private void takeCapture() {

        // Keeps the path the camera is expected to write to, so case 99 can check that the file
        // exists.
        filePath = ImageUtil.getPicture(this);

    }

    /**
     * 开启系统图片选择界面
     */

    private void fromLocal() {

        // Opens the system picker; the selection is handled in onActivityResult.
        ImageUtil.fromLocal(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so paths stays unchanged.
        if (resultCode == RESULT_OK) {

            String picturePath = "";

            switch (requestCode) {

                // 从相册选择
                case 98:

                    picturePath = data.getDataString();

                    if (picturePath != null && picturePath.contains("file://")) {

                        picturePath = picturePath.replace("file://", "");

                        paths.add(picturePath);

                        refreshPic();

                        break;

                    }

                    Uri uri = data.getData();

                    if (uri != null) {

                        Log.i("uri", uri.toString());

                        String[] filePathColumns = {MediaStore.Images.Media.DATA};

                        // Looks up the DATA column, the image's file path on disk, for a content
                        // URI.
                        Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);

                        if (c != null) {

                            c.moveToFirst();

                            int columnIndex = c.getColumnIndex(filePathColumns[0]);

                            picturePath = c.getString(columnIndex);

                            c.close();

                            // An empty or null path from the query is skipped, so nothing is added
                            // to paths.
                            if (!TextUtils.isEmpty(picturePath)) {

                                paths.add(picturePath);

                                refreshPic();

                            }

                        }

                    }

                    break;

                // 拍照
                case 99:

                    // The photo is added only if the camera actually wrote the file. Its
                    // orientation is reset before it is shown or uploaded.
                    if (FileUtil.isExist(filePath)) {

                        ImageUtil.resetImageOrientation(filePath);

                        paths.add(filePath);

                        refreshPic();

                    }

                    break;

                default:

                    break;

            }

        }

    }

    /**
     * 此方法用于更新图片资源文件刷新
     */

    private void refreshPic() {

        // All three slots are hidden first and then shown for as many entries as paths holds, so a
        // slot freed by a delete stays hidden.
        layout_img1.setVisibility(View.INVISIBLE);

        layout_img2.setVisibility(View.INVISIBLE);

        layout_img3.setVisibility(View.INVISIBLE);

        String path = "";

        if (paths.size() >= 1) {

            path = paths.get(0);

            if (!path.contains("file://")) {

                path = "file://" + path;

            }

            layout_img1.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(path, img1, ImageLoaderUtil.getOption(R.drawable.img_header));


        }
        if (paths.size() >= 2) {

            path = paths.get(1);

            if (!path.contains("file://")) {

                path = "file://" + path;

            }

            layout_img2.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(path, img2, ImageLoaderUtil.getOption(R.drawable.img_header));


        }
        if (paths.size() >= 3) {

            path = paths.get(2);

            if (!path.contains("file://")) {

                path = "file://" + path;

            }

            layout_img3.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(path, img3, ImageLoaderUtil.getOption(R.drawable.img_header));

        }


    }
}
