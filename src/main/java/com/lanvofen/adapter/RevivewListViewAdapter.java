/*
 * Lists product reviews and lets the user mark each one useful or useless once per adapter.
 * getView binds the author or an anonymous label, the date, head, body, score and an up/total
 * tally. It also wires the two buttons to upDown, which sends a PUT through a Volley queue created
 * once and held statically. A successful reply raises the local count, redraws the tally and
 * records the review id in historyOperate, which later taps check first. upData replaces the list
 * and moreData appends to it.
 */
package com.lanvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanvofen.DataVo.ReviewsInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevivewListViewAdapter extends BaseAdapter {

    private List<ReviewsInfoVo> reviewsInfoVos;
    private Context mContext;
    private RequestQueue mQueue;
    private static RequestQueue sQueue;
    /**
     * Review ids that received a successful vote from this adapter; only whether a key is present
     * is checked, not its value.
     */
    private Map<String , String> historyOperate;
    private Loading loading;
    public RevivewListViewAdapter(Context context) {
        mContext = context;
        loading = new Loading(mContext);
        reviewsInfoVos = new ArrayList<>();
        // All adapter instances share one Volley queue.
        mQueue = sharedQueue(mContext);
        historyOperate = new HashMap<>();
    }

    @Override
    public int getCount() {
        return this.reviewsInfoVos.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewsInfoVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        MyView myView;
        if(convertView == null){
            myView = new MyView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reviewlistviet,null);
            myView.head = (TextView) convertView.findViewById(R.id.head);
            myView.nameAndtime = (TextView) convertView.findViewById(R.id.name_and_time);
            myView.praise = (TextView) convertView.findViewById(R.id.praise);
            myView.body = (TextView) convertView.findViewById(R.id.body);
            myView.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            myView.bottonView = convertView.findViewById(R.id.botton_view);
            myView.tvUseful = (TextView) convertView.findViewById(R.id.useful_text);
            myView.tvUseless = (TextView) convertView.findViewById(R.id.useless_text);
            convertView.setTag(myView);
        }else{
            myView = (MyView) convertView.getTag();
        }

        // Only the last row shows bottonView; other rows hide it explicitly since row views are
        // reused.
        if(position == reviewsInfoVos.size()-1){
            myView.bottonView.setVisibility(View.VISIBLE);
        }else{
            myView.bottonView.setVisibility(View.GONE);
        }

        // Exceptions while binding are only logged and leave later fields unset; a null
        // createtime, for instance, fails inside datePart and skips head, tally, body and rating.
        try {

            // Final copy so both click listeners can reach this row's praise view when the vote
            // reply arrives.
            final MyView view = myView;
            // 有用
            myView.tvUseful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A review already recorded in historyOperate gets a toast instead of another
                    // request.
                    if(historyOperate.get(reviewsInfoVos.get(index).getId()) != null){
                        Toast.makeText(mContext , "您已经对该条评论发表了看法",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    upDown(reviewsInfoVos.get(index) , true , view.praise);
                }
            });
            // 无用
            myView.tvUseless.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(historyOperate.get(reviewsInfoVos.get(index).getId()) != null){
                        Toast.makeText(mContext , "您已经对该条评论发表了看法",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    upDown(reviewsInfoVos.get(index) , false , view.praise);
                }
            });

            // Only "n", in any case, shows the author; any other value shows the anonymous label.
            // A null flag shows the anonymous label.
            if("n".equalsIgnoreCase(reviewsInfoVos.get(position).getAnonymous())) {
                // datePart keeps the first ten characters, e.g. "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy-MM-dd". A shorter string is shown whole.
                myView.nameAndtime.setText(reviewsInfoVos.get(position).getAuthor() + " - " + datePart(reviewsInfoVos.get(position).getCreatetime()));
            }else{
                myView.nameAndtime.setText("匿名用户"+" - "+datePart(reviewsInfoVos.get(position).getCreatetime()));
            }

            myView.head.setText(reviewsInfoVos.get(position).getHead());
            // Tally is up over up plus down, so 3 useful and 1 useless shows "3/4".
            myView.praise.setText(reviewsInfoVos.get(position).getUp() + "/" + (reviewsInfoVos.get(position).getUp() + reviewsInfoVos.get(position).getDown()));
            myView.body.setText(reviewsInfoVos.get(position).getBody());
            myView.ratingbar.setRating(reviewsInfoVos.get(position).getScore());
        }catch (Exception ex){
            LogTools.e("异常了" , ex.toString());
        }

        return convertView;
    }

    class MyView{
        TextView head;
        TextView nameAndtime;
        TextView praise;
        TextView body,tvUseful,tvUseless;
        RatingBar ratingbar;
        View bottonView;
    }

    /**
     * Copies into the adapter's own list, so later changes to InfoVos do not reach the adapter.
     */
    public void upData(List<ReviewsInfoVo> InfoVos){
        this.reviewsInfoVos.clear();
        this.reviewsInfoVos.addAll(InfoVos);
        this.notifyDataSetChanged();
    }

    public void moreData(List<ReviewsInfoVo> InfoVos){
        this.reviewsInfoVos.addAll(InfoVos);
        this.notifyDataSetChanged();
    }

    private static String datePart(String time){
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * Synchronized lazy creation so concurrent first calls build a single queue; it uses the
     * application context so the static queue does not hold the first caller's Context.
     */
    private static synchronized RequestQueue sharedQueue(Context context){
        if(sQueue == null){
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Shows the loading dialog, then PUTs to BASE_URL + REVIEW + id followed by "/up" or "/down";
     * both the response and the error path dismiss the dialog.
     */
    private void upDown(final ReviewsInfoVo infoVo, final boolean useful, final TextView textView){
        loading.show();
        String upDown;
        if(useful){
            upDown = "up";
        }else{
            upDown = "down";
        }
        MyRequest myRequest = new MyRequest(Request.Method.PUT , WebServiceConfig.BASE_URL+WebServiceConfig.REVIEW+infoVo.getId()+"/"+upDown , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                WebReturnVo webReturnVo = JsonExplain.getData(response);
                // Only a CORRECT code changes local state: the matching count rises by one, the
                // tally is redrawn from the new counts and the id is recorded so the review cannot
                // be voted on again here. Any other code shows the returned data as a toast and
                // leaves the review open for another try.
                if(webReturnVo.getCode() == WebServiceConfig.CORRECT) {
                    if(useful){
                        infoVo.setUp(infoVo.getUp()+1);
                    }else{
                        infoVo.setDown(infoVo.getDown()+1);
                    }
                    textView.setText(infoVo.getUp()+"/"+(infoVo.getUp()+infoVo.getDown()));
                    historyOperate.put(infoVo.getId() , "what are you 弄啥勒");
                }else{
                    Toast.makeText(mContext , webReturnVo.getData() , Toast.LENGTH_SHORT).show();
                }
            }
        } , new Response.ErrorListener() {
            // A network error only dismisses the dialog; nothing is recorded, so the user can tap
            // again.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        });
        LogTools.e("我要点赞了",myRequest.getUrl());
        mQueue.add(myRequest);
    }

}
