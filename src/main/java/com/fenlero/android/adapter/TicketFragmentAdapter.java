/*
 * Binds ticket goods to list rows: image, name, subtitle, a buy button, a flow of price chips with
 * one chip per spec, and up to two spec lines. refreshView clears the chips first because row
 * views are reused, then rebuilds them from the goods' spec list. getSpecification turns the spec
 * name map and value map into at most two lines, and a switch shows one text view per line. The
 * button opens the product detail activity with the goods id as a string extra.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.TicketSpecVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 门票Fragment的Adapter
 */
public class TicketFragmentAdapter extends ViewHolderListAdapter<Goods, TicketHolder> {

    private Context mContext;
    /**
     * Separate inflater from the same context, used to create the price chip views in refreshView.
     */
    private LayoutInflater inflater;

    public TicketFragmentAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected TicketHolder getHolder() {
        return new TicketHolder();
    }

    @Override
    protected void findView(View convertView, TicketHolder holder, Goods item) {
        holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.FlowLayout);
        holder.imgTicket = (ImageView) convertView.findViewById(R.id.img_ticket);
        holder.txtTicketN = (TextView) convertView.findViewById(R.id.txt_ticket_name);
        holder.txtTicketTitle = (TextView) convertView.findViewById(R.id.txt_ticket_title);
        holder.txtGetIt = (TextView) convertView.findViewById(R.id.txt_getit);
        holder.txtSpecification1 = (TextView) convertView.findViewById(R.id.txt_specification1);
        holder.txtSpecification2 = (TextView) convertView.findViewById(R.id.txt_specification2);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.item_tickct_fragment, null);
    }

    @Override
    protected void refreshView(int position, final Goods item, View convertView, TicketHolder holder) {
        // 设置图片
        ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImage(), holder.imgTicket, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtTicketN.setText(item.getGoodsName());
        holder.txtTicketTitle.setText(item.getGoodsSubtitle());

        // Reused rows still hold the previous goods' chips; without clearing, chips from earlier
        // items would pile up.
        holder.flowLayout.removeAllViews();
        // Falls back to the default label when the goods has no usable button text.
        holder.txtGetIt.setText(getUnNullString(item.getBuyButtonText(), "购买"));
        
        inflater.inflate(R.layout.ticket_price_layout, null);
        
        if(item.getGoodsSpec() != null){
            for (TicketSpecVo specVo: item.getGoodsSpec()) {
                // One chip view per spec, showing its price after the currency sign; no chips are
                // added when the spec list is null.
                TextView view1 = (TextView) inflater.inflate(R.layout.item_hot_search, null);
                view1.setText("￥" + specVo.getSpecGoodsPrice());
                holder.flowLayout.addView(view1);
            }
        }

        List<String> allSpecs = getSpecification(item);

        // getSpecification caps its result at two lines, so these three cases cover every size it
        // can return.
        switch (allSpecs.size()) {
            case 0:
                holder.txtSpecification1.setVisibility(View.GONE);
                holder.txtSpecification2.setVisibility(View.GONE);
                break;
            case 1:
                holder.txtSpecification1.setVisibility(View.VISIBLE);
                holder.txtSpecification2.setVisibility(View.GONE);
                holder.txtSpecification1.setText(allSpecs.get(0));
                break;
            case 2:
                holder.txtSpecification1.setVisibility(View.VISIBLE);
                holder.txtSpecification2.setVisibility(View.VISIBLE);
                holder.txtSpecification1.setText(allSpecs.get(0));
                holder.txtSpecification2.setText(allSpecs.get(1));
                break;
        }

        holder.txtGetIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActProductInfo.class);
                // The id is concatenated into a String, so it travels as a String extra.
                intent.putExtra("goodsId", "" + item.getGoodsId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Returns the fallback when s is null, empty or the literal text "null"; otherwise returns s
     * unchanged.
     */
    public static String getUnNullString(String s, String defalt) {
        if (s == null || TextUtils.isEmpty(s) || "null".equals(s)) {
            return defalt;
        }
        return s;
    }

    // Builds "name:value1,value2" lines for at most the first two spec keys
    private List<String> getSpecification(Goods details){
        HashMap<String, String> map = details.getSpecName();
        HashMap<String, List<GoodsSpec>> specHashMap = details.getGoodsSpecValueAll();
        int length = 0;
        List<String> specString = new ArrayList<>();

        if(map != null){
            Object[] key_arr = map.keySet().toArray();
            // Keys are sorted as Strings in natural order, so the choice of the first two is
            // lexicographic: "10" sorts before "2".
            Arrays.sort(key_arr);
            if(key_arr.length > 2){
                length = 2;
            } else {
                length = key_arr.length;
            }

            // Example: names {"1":"Color","2":"Size"} with values {"1":[Red, Blue]} give one line,
            // "Color:Red,Blue"; key "2" has no value list and is skipped, so fewer than two lines
            // can come back even when two keys exist.
            for (int i = 0; i < length; i++) {
                if(specHashMap != null){
                    List<GoodsSpec> specList = specHashMap.get(key_arr[i]);
                    if(specList != null && specList.size() > 0){
                        String allSpec = "";
                        for (GoodsSpec spec : specList) {
                            allSpec += spec.getSpValueName() + ",";
                        }

                        if (!"".equals(allSpec)) {
                            // Drops the trailing comma left after the last value.
                            allSpec = allSpec.substring(0, allSpec.length() - 1);
                        }

                        specString.add(map.get(key_arr[i]) + ":" + allSpec);
                    }
                }
            }
        }
        return specString;
    }
}
