/*
 * Backs a home-page list in which each row is one special zone: a sliding image gallery with a
 * page indicator, a banner image and an expanding product grid. getView binds a row from the zone
 * at that position. It wires taps so the banner opens ProductsListActivity, while grid cells and
 * gallery slides open ProductsInfoActivity for one product id. Grid adapters are cached per
 * position and reused on later binds, but initGallery rebuilds the gallery on every bind. moreData
 * appends a zone to the list passed into the constructor and refreshes the list view.
 */
package com.lanvofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.PecizlZoneVo;
import com.lanvofen.DataVo.SlideVo;
import com.lanvofen.activity.ProductsInfoActivity;
import com.lanvofen.activity.ProductsListActivity;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.ProsLayout;
import com.lanvofen.view.UnfoldGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PecizlZoneAdapter extends BaseAdapter {

    private List<PecizlZoneVo> zoneData;
    private Context mContext;
    private ImageLoader mImageLoader;
    private RelativeLayout.LayoutParams layoutParams;
    private Map<Integer, View> views;
    /**
     * Grid adapters keyed by row position; because moreData only appends, a cached position keeps
     * mapping to the same zone's grid data.
     */
    private Map<Integer,DrawsPecialAdapter> adapters;
    private VariableConfig mVariableConfig;

    public PecizlZoneAdapter(Context context , List<PecizlZoneVo> data , ImageLoader mImageLoader) {
        this.zoneData = data;
        this.mContext = context;
        this.mImageLoader = mImageLoader;
        mVariableConfig = VariableConfig.getInstance(mContext);
        views = new HashMap<>();
        adapters = new HashMap<>();
        // Full screen width by half of it, the same 2:1 proportion used when requesting banner and
        // slide images below.
        layoutParams = new RelativeLayout.LayoutParams(mVariableConfig.getWidth() , mVariableConfig.getWidth()/2);
    }

    @Override
    public int getCount() {
        return zoneData.size();
    }

    @Override
    public Object getItem(int position) {
        return zoneData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        MyView myView;
        if (this.views.get(position) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_special_zone, null);
            myView = new MyView();
            myView.gridView = (UnfoldGridView) convertView.findViewById(R.id.gridView1);
            myView.view1 = convertView.findViewById(R.id.view1);
            myView.moreImage = (ImageView) convertView.findViewById(R.id.more_iamge);
            myView.mImageGallery = (ImageGallery) convertView.findViewById(R.id.ImageGallery);
            myView.mProsLayout = (ProsLayout) convertView.findViewById(R.id.ProsLayout);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        // Only the last row shows view1; every other row sets it GONE explicitly so a rebound row
        // does not keep it visible.
        if(position == zoneData.size()-1){
            myView.view1.setVisibility(View.VISIBLE);
        }else{
            myView.view1.setVisibility(View.GONE);
        }

        // The banner uses the first slide's image, requested at width by width/2, so each zone
        // needs at least one slide; an empty image list throws here, with no catch around it.
        mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL+"/image/"+ GetImageName.getName(zoneData.get(index).getImageData().get(0).getImage() , mVariableConfig.getWidth() , mVariableConfig.getWidth()/2) , myView.moreImage);

        myView.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext ,ProductsListActivity.class);
                // Type is fixed at 0, the zone's title goes under "name" and its url under "id".
                intent.putExtra("type", 0);
                intent.putExtra("name" , zoneData.get(index).getTitle());
                intent.putExtra("id" , zoneData.get(index).getUrl());
                mContext.startActivity(intent);
            }
        });

        // Reuse the grid adapter made on an earlier bind of this position so its data is not
        // rebuilt; the first bind creates and stores it.
        if(adapters.get(position) != null){
            myView.gridView.setAdapter(adapters.get(position));
        }else{
            DrawsPecialAdapter adapter = new DrawsPecialAdapter(mContext ,  zoneData.get(position).getGridViewData());
            myView.gridView.setAdapter(adapter);
            adapters.put(position , adapter);
        }

        myView.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext , ProductsInfoActivity.class);
                intent.putExtra("productsId" , zoneData.get(index).getGridViewData().get(position).getPid());
                mContext.startActivity(intent);
            }
        });
        // Runs on every bind, so the gallery views and page listener are replaced each time the
        // row is drawn.
        initGallery(zoneData.get(index).getImageData() , myView.mImageGallery , myView.mProsLayout);
        return convertView;
    }

    /**
     * Builds one ImageView per slide, each loading its slide at width by width/2 and opening that
     * slide's product when tapped, then gives the list to the gallery and sizes the indicator to
     * match. With three slides, for example, the indicator gets three positions, starts at 0 and
     * follows onPageSelected.
     */
    private void initGallery(List<SlideVo> slideVos , ImageGallery imageGallery , final ProsLayout prosLayout) {
        List<ImageView> imageViews = new ArrayList<ImageView>();
        for (SlideVo str : slideVos) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(null);
            mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL + "/image/" + GetImageName.getName(str.getImage(), mVariableConfig.getWidth() , mVariableConfig.getWidth()/2), imageView);
            imageView.setOnClickListener(new BulletinOnClickListener(str));
            imageViews.add(imageView);
        }
        // The slide count is passed to startScroll before the adapter is set.
        imageGallery.startScroll(imageViews.size());
        imageGallery.setAdapter(new ImageGalleryAdapter(imageViews));

        prosLayout.setProSize(imageViews.size());
        prosLayout.setCurrentPro(0);

        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                prosLayout.setCurrentPro(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows too, then asks the
     * list view to rebind.
     */
    public void moreData(PecizlZoneVo vo){
        zoneData.add(vo);
        this.notifyDataSetChanged();
    }

    class MyView {
        RelativeLayout slideLayout;
        UnfoldGridView gridView;
        ImageView moreImage;
        View view1;
        ImageGallery mImageGallery;
        ProsLayout mProsLayout;
    }

    /**
     * Captures one slide so each gallery image opens its own product rather than the last one
     * built.
     */
    class BulletinOnClickListener implements View.OnClickListener{
        SlideVo slideVo;

        public BulletinOnClickListener(SlideVo bulletin) {
            this.slideVo = bulletin;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext , ProductsInfoActivity.class);
            intent.putExtra("productsId" , slideVo.getPid());
            mContext.startActivity(intent);
        }
    }
}
