/*
 * Shows products as rows of name, yen price and first image, each row half the screen width tall.
 * getView inflates and binds a fresh row from datas on every call. refresh replaces the list
 * contents in place, while updata only re-notifies for callers that changed the list themselves.
 */
package com.lanvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.ProductsImageVo;
import com.lanvofen.DataVo.ProductsListItemVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.LogTools;

import java.util.List;

public class ProductsListAdapter extends BaseAdapter {

    private List<ProductsListItemVo> datas;
    private Context mContext;
    private ImageLoader mImageLoader;
    private int width;
    private VariableConfig mVariableConfig;
    private AbsListView.LayoutParams params;
    public ProductsListAdapter(Context context , List<ProductsListItemVo> data) {
        mVariableConfig = VariableConfig.getInstance(mContext);
        this.mContext = context;
        this.datas = data;
        mImageLoader = ImageLoader.getInstance();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels sets both the row height (width/2) and the image size requested
        // from the server.
        width = wm.getDefaultDisplay().getWidth();
        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, width/2);
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so the tag set below
        // is written but not read back here.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_products_list,null);
        convertView.setLayoutParams(params);
        MyView myView = new MyView();
        myView.productsName = (TextView) convertView.findViewById(R.id.type_name);
        myView.priceText = (TextView) convertView.findViewById(R.id.price_text);
        myView.iamge = (ImageView) convertView.findViewById(R.id.iamge);
        convertView.setTag(myView);
        // Any Exception or OutOfMemoryError while binding is swallowed, and the row is returned
        // with whatever fields were set before it.
        try{
            myView.productsName.setText(this.datas.get(position).getName());
            myView.priceText.setText("￥" + this.datas.get(position).getPrice());
            // Load only when an image list exists and its first url is non-null; an empty list
            // throws at get(0), lands in the catch and leaves the row without an image.
            if(!(datas.get(position).getImagess() == null || datas.get(position).getImagess().get(0).getUrl() == null)){
                // Requested size is width/2 by width/2+30, so a 1080-pixel screen asks for 540 by
                // 570.
                mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL + "/image/" + GetImageName.getName(datas.get(position).getImagess().get(0).getUrl(), width/2 , width/2+30) , myView.iamge , mVariableConfig.getOptions());
            }
        }catch (OutOfMemoryError | Exception ex){
        }

        return convertView;
    }

    public void updata(){
        this.notifyDataSetChanged();
    }

    /**
     * Clears and refills the existing list object rather than swapping it, so anyone holding datas
     * sees the new contents.
     */
    public void refresh(List<ProductsListItemVo> vos){
        this.datas.clear();
        this.datas.addAll(vos);
        LogTools.e("kkkkkk" , "第一次的长度  = "+this.datas.size());
        this.notifyDataSetChanged();
    }

    class MyView{
        private TextView productsName;
        private TextView priceText;
        private ImageView iamge;
    }
}
