/*
 * Backs the shopping-cart list: each row shows one cart entry with name, producer, end-of-sale
 * date, quantity, unit price and a status warning, plus minus, plus and delete buttons. The
 * constructor sums the cart once with countPrice and passes it to the ShoppingCartFragment. After
 * that the running total in price is only adjusted, never re-summed, when the server accepts a
 * quantity change or a delete. Quantity changes go out as PUT requests and deletes as DELETE
 * requests on one Volley queue held in a static field, each carrying the stored cookies. Rows that
 * getView finds expired or short of stock are recorded in timeOut, and checkData reports whether
 * any are recorded.
 */
package com.lanvofen.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.MyShoppingCartVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.fragment.ShoppingCartFragment;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyShoppingCartVo> datas;
    private ShoppingCartFragment shCaFra;
    private ImageLoader mImageLoader;
    private VariableConfig mVariableConfig;
    /**
     * Positions of rows rendered as expired or short of stock. getView adds to it on every render,
     * so one position can appear several times; it is emptied after each successful quantity
     * change or delete and read only by checkData.
     */
    private List<Integer> timeOut;
    private Loading loading;
    /**
     * Running cart total shown by the fragment: seeded by countPrice, then moved by one unit price
     * per quantity step or by a whole line total on delete.
     */
    private double price = 0;
    private RequestQueue queue;
    /**
     * Created on first construction from the application context and reused by every later
     * adapter, so the static field does not keep the context passed to the constructor.
     */
    private static RequestQueue sharedQueue;
    private ConnectionDetector conDetector;

    public ShoppingCartAdapter(Context context, List<MyShoppingCartVo> data,
                               ShoppingCartFragment shCaFra) {
        // The caller's list is stored as is, not copied, so the removal in deleteData also changes
        // the list the caller passed in.
        mContext = context;
        loading = new Loading(context);
        datas = data;
        timeOut = new ArrayList<Integer>();
        conDetector = new ConnectionDetector(context);
        mImageLoader = ImageLoader.getInstance();
        this.shCaFra = shCaFra;
        // The total is computed before setPrice is called, so the fragment shows the cart sum as
        // soon as the adapter exists.
        price = countPrice(datas);
        this.shCaFra.setPrice(price);
        mVariableConfig = VariableConfig.getInstance(mContext);
        if (sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        queue = sharedQueue;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final copy of position for the click listeners below; the listeners are replaced on
        // every call, so a recycled row always acts on the position it now shows.
        final int index = position;
        final MyView myView;
        // View-holder pattern: child views are looked up once per inflated row and cached in the
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shop_cart, null);
            myView = new MyView();
            myView.delete = (Button) convertView.findViewById(R.id.delete);
            myView.prodectsName = (TextView) convertView
                    .findViewById(R.id.prodects_name);
            myView.manufacture = (TextView) convertView
                    .findViewById(R.id.manufacture);
            myView.size = (TextView) convertView.findViewById(R.id.size);
            myView.iamge = (ImageView) convertView.findViewById(R.id.imageView1);
            myView.minus = (Button) convertView.findViewById(R.id.minus);
            myView.add = (Button) convertView.findViewById(R.id.add);
            myView.quantity = (TextView) convertView.findViewById(R.id.quantity);
            myView.status = (TextView) convertView.findViewById(R.id.status);
            myView.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        // Any failure while filling the row is logged and leaves the fields set up to that point;
        // the button listeners below are still attached.
        try {
            myView.manufacture.setText("出品商：" + datas.get(index).getProduct().getProducer());
            myView.prodectsName.setText(datas.get(index).getProduct().getName());
            myView.quantity.setText(datas.get(index).getQuantity() + "");
            myView.price.setText(datas.get(index).getProduct().getPrice() + "RMB");
            if (datas.get(index).getProduct().getEndSell() != null) {
                // Shows the first ten characters of endSell, which is the yyyy-MM-dd part of a
                // value in the pattern parsed below.
                myView.size.setText("" +
                        datas.get(index).getProduct().getEndSell().substring(0, 10));
                // The whole endSell string must match yyyy-MM-dd HH:mm:ss; a mismatch throws
                // ParseException after the date text is shown but before any status is set.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date data = formatter.parse(datas.get(index).getProduct().getEndSell());
                long time = data.getTime();
                // Expiry is checked first: a row past its end time is flagged as expired even if
                // stock is also short, and only one status message is shown.
                if (new Date().getTime() > time) {
                    timeOut.add(index);
                    myView.status.setText("商品已过期");
                } else if (datas.get(index).getProduct().getStock() < datas.get(index).getQuantity()) {
                    myView.status.setText("商品库存不足");
                    timeOut.add(index);
                } else
                    myView.status.setText("");
            } else {
                myView.size.setText("无");
                // With no end date, stock is the only check: a quantity above stock flags the row.
                if (datas.get(index).getProduct().getStock() < datas.get(index).getQuantity()) {
                    timeOut.add(index);
                    myView.status.setText("商品库存不足");
                } else
                    myView.status.setText("");
            }
            // The picture is the first image's URL resized through GetImageName to 200 by 200 and
            // appended to the image base URL after "/image/".
            if (datas.get(index).getProduct().getImagess() != null &&
                    !datas.get(index).getProduct().getImagess().equals("")) {
                mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL
                                + "/image/"
                                + GetImageName.getName(datas.get(index).getProduct().getImagess()
                                .get(0).getUrl(), 200, 200),
                        myView.iamge, mVariableConfig.getOptions());
            } else {
                // Cancelling the pending load and clearing the drawable stops a recycled row from
                // keeping or later receiving the previous product's picture.
                mImageLoader.cancelDisplayTask(myView.iamge);
                myView.iamge.setImageDrawable(null);
            }
        } catch (Exception e) {
            LogTools.e("异常", e.toString());
        }
        myView.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current quantity is read from the displayed text, which alterData only
                // updates after the server accepts a change.
                int quti = Integer.parseInt(myView.quantity.getText().toString());
                // A quantity of 1 cannot go lower; the click sends nothing, and the delete button
                // is the way to remove the entry.
                if (quti > 1) {
                    alterData(datas.get(index).getId(), (quti - 1),
                            myView.quantity, false, index);
                }
            }
        });
        myView.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quti = Integer.parseInt(myView.quantity.getText().toString());
                // Caps the quantity at 99; at 99 the click sends nothing.
                if (quti < 99) {
                    alterData(datas.get(index).getId(), (quti + 1),
                            myView.quantity, true, index);
                }
            }
        });
        //删除按钮监听器
        myView.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show1("删除商品", index);
            }
        });
        return convertView;
    }

    /**
     * Adds quantity times the sale price for each entry, using the regular price when that product
     * is zero: 2 × sPrice 15.5 plus 3 × price 10 with sPrice 0 gives 31 + 30 = 61. An exception
     * stops the loop and returns the sum reached so far.
     */
    private double countPrice(List<MyShoppingCartVo> data) {
        double price = 0;
        try {
            for (MyShoppingCartVo vo : data) {
                if (vo.getQuantity() * vo.getProduct().getsPrice() != 0)
                    price = price + vo.getQuantity() * vo.getProduct().getsPrice();
                else
                    price = price + vo.getQuantity() * vo.getProduct().getPrice();
            }
        } catch (Exception e) {

        }
        return price;
    }

    /**
     * Cached child views of one row, stored in the row view's tag.
     */
    class MyView {
        private Button delete;
        private TextView prodectsName;
        private TextView manufacture;
        private TextView size;
        private ImageView iamge;
        private TextView status;
        private Button minus;
        private Button add;
        private TextView quantity;
        private TextView price;
    }

    /**
     * Sends the new absolute quantity as a PUT with id and quantity query parameters; with no
     * connection nothing is sent and no message is shown. On a success code the row text, the
     * entry and the total are updated. The total moves by exactly one unit price because both
     * callers pass a step of one, and the loading indicator is dismissed on every outcome.
     */
    public void alterData(String id, final int quantity,
                          final TextView view, final boolean isAdd, final int position) {
        if (conDetector.isConnectingToInternet()) {
            loading.show();
            MyRequest request = new MyRequest(mContext, Request.Method.PUT,
                    WebServiceConfig.BASE_URL_S
                            + WebServiceConfig.MYSHOPPINGCART + "?id=" + id +
                            "&quantity=" + quantity, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    WebReturnVo vo = JsonExplain.getData(response);
                    if (vo.getCode() == WebServiceConfig.CORRECT) {
                        view.setText(quantity + "");
                        datas.get(position).setQuantity(quantity);
                        // Uses the same price rule as countPrice: the sale price when non-zero,
                        // otherwise the regular price.
                        if (isAdd) {
                            if (datas.get(position).getProduct().getsPrice() != 0)
                                price = price + datas.get(position).getProduct().getsPrice();
                            else
                                price = price + datas.get(position).getProduct().getPrice();
                            shCaFra.setPrice(price);
                        } else {
                            if (datas.get(position).getProduct().getsPrice() != 0)
                                price = price - datas.get(position).getProduct().getsPrice();
                            else
                                price = price - datas.get(position).getProduct().getPrice();
                            shCaFra.setPrice(price);
                        }
                        // Stale flags are dropped before the redraw so that getView rebuilds
                        // timeOut from the new quantities.
                        timeOut.clear();
                        notifyDataSetChanged();
                        shCaFra.changeDataed();
                    } else
                        Toast.makeText(mContext, "修改数量失败", Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            });
            // Attaches the cookies held in VariableConfig before queuing the request.
            request.setCookies(mVariableConfig.getCookies());
            queue.add(request);
        }
    }

    //确认删除对话框
    private void show1(String hint, final int position) {
        // setContentView comes after show(), because AlertDialog installs its own content when
        // first shown and would replace this layout. The dialog is not cancelable, so only cancel,
        // confirm or the close icon dismiss it.
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        TextView textView = (TextView) dialog.findViewById(R.id.hint_text);
        textView.setText(hint);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirm leads to deleteData; the other two buttons just close the dialog.
                dialog.dismiss();
                deleteData(position);
            }
        });
        ImageView close = (ImageView) dialog.findViewById(R.id.cose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes one entry with a DELETE carrying its id as the ids parameter; with no connection
     * nothing is sent. On failure the text in the response's data field is shown as the message.
     */
    public void deleteData(final int position) {
        if (conDetector.isConnectingToInternet()) {
            loading.show();
            String id = datas.get(position).getId();
            new HashMap<String, String>();
            MyRequest request = new MyRequest(mContext, Request.Method.DELETE,
                    WebServiceConfig.BASE_URL_S
                            + WebServiceConfig.MYSHOPPINGCART + "?ids=" + id,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            WebReturnVo vo = JsonExplain.getData(response);
                            if (vo.getCode() == WebServiceConfig.CORRECT) {
                                // The line total, quantity times the sale price or the regular
                                // price when the sale price is zero, is taken before the row is
                                // removed, since it is read at position.
                                double p;
                                if (datas.get(position).getProduct().getsPrice() != 0)
                                    p = datas.get(position).getQuantity()
                                            * datas.get(position).getProduct().getsPrice();
                                else
                                    p = datas.get(position).getQuantity()
                                            * datas.get(position).getProduct().getPrice();
                                price = price - p;
                                shCaFra.setPrice(price);
                                // Removal shifts later entries down by one; notifyDataSetChanged
                                // redraws the rows so their listeners capture the new positions.
                                datas.remove(position);
                                notifyDataSetChanged();
                                shCaFra.changeDataed();
                                // Flags are cleared so they are rebuilt when the list redraws.
                                timeOut.clear();
                            } else {
                                Toast.makeText(mContext, vo.getData(), Toast.LENGTH_SHORT).show();
                            }
                            loading.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mContext, R.string.getdata_fail,
                                    Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                        }
                    }
            );
            request.setCookies(mVariableConfig.getCookies());
            queue.add(request);
        }
    }

    /**
     * True when any row was flagged as expired or short of stock since the last clear.
     */
    public boolean checkData() {
        if (timeOut.size() > 0)
            return true;
        return false;
    }
}
