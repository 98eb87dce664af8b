/*
 * Lays out a flat list of goods categories as rows of three tiles (left, centre, right), each
 * showing an image fetched through the shared ImageLoader and the category name. getCount turns
 * the item count into a row count. refreshView maps a row index back to items position*3, +1 and
 * +2: it either fills all three tiles through loadUi or, on a partly filled last row, fills only
 * the first one or two. Tapping a tile calls transfer, which opens ActClassifyList for that
 * category using the Context kept from the constructor.
 */
package com.fenlero.android.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsClass;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassifyListAdapter extends ViewHolderListAdapter<GoodsClass, ClassifyHolder> {
    /**
     * Held so transfer can build and start the Intent from inside the tile click listeners.
     */
    private Context context;

    public ClassifyListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, ClassifyHolder holder, GoodsClass item) {
        holder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.layout_left);
        holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
        holder.layoutCentre = (LinearLayout) convertView.findViewById(R.id.layout_centre);
        holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
        holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
        holder.ivCentre = (ImageView) convertView.findViewById(R.id.iv_centre);
        holder.txtLeftTitle = (TextView) convertView.findViewById(R.id.txt_left_title);
        holder.txtLeftSub = (TextView) convertView.findViewById(R.id.txt_left_sub);
        holder.txtRightTitle = (TextView) convertView.findViewById(R.id.txt_right_title);
        holder.txtRightSub = (TextView) convertView.findViewById(R.id.txt_right_sub);
        holder.txtCentreTitle = (TextView) convertView.findViewById(R.id.txt_centre_title);
        holder.txtCentreSub = (TextView) convertView.findViewById(R.id.txt_centre_sub);
    }

    @Override
    protected View getConvertView(GoodsClass item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.classify_list_item, null);
    }

    @Override
    protected ClassifyHolder getHolder() {
        return new ClassifyHolder();
    }

    @Override
    public int getCount() {
        if (getListData().size() % 3 == 0) {
            return getListData().size() / 3;
        }
        return getListData().size() / 3 + 1;
    }

    @Override
    protected void refreshView(final int position, GoodsClass item, View convertView, ClassifyHolder holder) {
        // Remainder r is how many items sit in a last row that is not full; for example, 8 items
        // give r = 2, so row 2 shows items 6 and 7.
        int r = getListData().size() % 3;
        if (getListData().size() % 3 == 0) {
            holder.layoutLeft.setVisibility(View.VISIBLE);
            holder.layoutRight.setVisibility(View.VISIBLE);
            holder.layoutCentre.setVisibility(View.VISIBLE);
            loadUi(position, holder);
        } else if (position == getCount() - 1) {
            // last row is only partly filled
            switch (r) {
                // One leftover item shows only the left tile; INVISIBLE rather than GONE keeps the
                // space of the empty slots in the row layout.
                case 1: {
                    holder.layoutLeft.setVisibility(View.VISIBLE);
                    holder.layoutCentre.setVisibility(View.INVISIBLE);
                    holder.layoutRight.setVisibility(View.INVISIBLE);
                    GoodsClass gcLeft = getListData().get(position * 3);
                    ImageLoader.getInstance().displayImage("http://image.shop.example" + gcLeft.getGcpic(), holder.ivLeft);
                    holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
                    holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
                    break;
                }
                // Two leftover items fill the left and centre tiles from items position*3 and
                // position*3+1, and the right tile stays hidden.
                case 2: {
                    holder.layoutLeft.setVisibility(View.VISIBLE);
                    holder.layoutCentre.setVisibility(View.VISIBLE);
                    holder.layoutRight.setVisibility(View.INVISIBLE);
                    GoodsClass gcLeft = getListData().get(position * 3);
                    ImageLoader.getInstance().displayImage("http://image.shop.example" + gcLeft.getGcpic(), holder.ivLeft);
                    holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
                    holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
                    GoodsClass gcCentre = getListData().get(position * 3 + 1);
                    ImageLoader.getInstance().displayImage("http://image.shop.example" + gcCentre.getGcpic(), holder.ivCentre);
                    holder.txtCentreTitle.setText(getUnNullString(gcCentre.getGcName(), ""));
                    holder.txtCentreSub.setText(getUnNullString(gcCentre.getGcName(), ""));
                    break;
                }
                default:
                    break;
            }
        } else {
            holder.layoutLeft.setVisibility(View.VISIBLE);
            holder.layoutRight.setVisibility(View.VISIBLE);
            holder.layoutCentre.setVisibility(View.VISIBLE);
            loadUi(position, holder);
        }

        // Listeners are set again on every bind so each one captures this row's position, not a
        // position from a recycled row; the item is read from the list at click time.
        holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoodsClass gcLeft = getListData().get(position * 3);
                if (gcLeft != null) {
                    transfer(gcLeft.getGcId(), getUnNullString(gcLeft.getGcName(), ""));
                } else {
                    UIUtil.doToast("商品分类不存在");
                }
            }
        });
        // The centre tile maps to the row's second item, position*3+1, matching the order used in
        // loadUi.
        holder.layoutCentre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoodsClass gcRight = getListData().get(position * 3 + 1);
                if (gcRight != null) {
                    transfer(gcRight.getGcId(), getUnNullString(gcRight.getGcName(), ""));
                } else {
                    UIUtil.doToast("商品分类不存在");
                }
            }
        });
        holder.layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoodsClass gcRight = getListData().get(position * 3 + 2);
                if (gcRight != null) {
                    transfer(gcRight.getGcId(), getUnNullString(gcRight.getGcName(), ""));
                } else {
                    UIUtil.doToast("商品分类不存在");
                }
            }
        });
    }

    /**
     * Fills a full row from items position*3 to position*3+2, building each image URL from a fixed
     * host prefix plus the category's picture path. Left and centre images get a placeholder
     * option from ImageLoaderUtil, while the right image uses the loader's default options. Title
     * and subtitle both show the category name, with null shown as an empty string.
     */
    private void loadUi(int position, ClassifyHolder holder) {
        GoodsClass gcLeft = getListData().get(position * 3);
        ImageLoader.getInstance().displayImage("http://image.shop.example" + gcLeft.getGcpic(), holder.ivLeft, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
        holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
        GoodsClass gcCentre = getListData().get(position * 3 + 1);
        ImageLoader.getInstance().displayImage("http://image.shop.example" + gcCentre.getGcpic(), holder.ivCentre, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtCentreTitle.setText(getUnNullString(gcCentre.getGcName(), ""));
        holder.txtCentreSub.setText(getUnNullString(gcCentre.getGcName(), ""));
        GoodsClass gcRight = getListData().get(position * 3 + 2);
        ImageLoader.getInstance().displayImage("http://image.shop.example" + gcRight.getGcpic(), holder.ivRight);
        holder.txtRightTitle.setText(getUnNullString(gcRight.getGcName(), ""));
        holder.txtRightSub.setText(getUnNullString(gcRight.getGcName(), ""));
    }

    /**
     * Opens ActClassifyList for the chosen category, passing its id as text under parentId and its
     * name under title.
     */
    private void transfer(int gcId, String gcName) {
        Intent intent = new Intent(context, ActClassifyList.class);
        intent.putExtra("parentId", gcId + "");
        intent.putExtra("title", gcName);
        context.startActivity(intent);
    }
}
