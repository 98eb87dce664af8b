/*
 * Shows the tracking history of one order. It reads "orderId" from the intent, GETs the logistics
 * endpoint with it, and fills the carrier name, waybill number and trace list from the first
 * logistics record in the response. initUI runs initView before getLogisticsInfo because the
 * request callback writes into the views and adapter that initView creates.
 */
package com.fenlero.android.me;

import android.view.View;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.LogisticsAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Logistics;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.Trace;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.fenlero.widget.MyCustomTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActLogisticsDetails extends ActBase{
    private static final String TAG = "ActLogisticsDetails";
    private MyCustomTitleBar titleBar;
    private TextView tvShipperName;
    private TextView tvShipperCode;
    private ListViewInScrollView lvLogistics;
    private LogisticsAdapter logisticsAdapter;
    private List<Logistics> logisticses;
    private List<Trace> traces;

    private LogisticsVo logisticsVo;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_detail;
    }

    @Override
    protected void initUI(){
        super.initUI();
        initView();
        getLogisticsInfo();
    }

    private void initView(){
        titleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        titleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActLogisticsDetails.this.onBackPressed();
            }
        });
        tvShipperName = (TextView) findViewById(R.id.tv_shippername);
        tvShipperCode = (TextView) findViewById(R.id.tv_shippercode);
        lvLogistics = (ListViewInScrollView) findViewById(R.id.lv_logistics);
        logisticsAdapter = new LogisticsAdapter(this);
        logisticses = new ArrayList<Logistics>();
        traces = new ArrayList<Trace>();
        // Appended as-is to the request query string; a missing extra gives "orderId=null".
        orderId = getIntent().getStringExtra("orderId");
    }

    /**
     * 获取物流信息
     */
    private void getLogisticsInfo(){
        String url = "http://www.shop.example/orderapi/orderLogistics?orderId=" + orderId;
        VolleyUtils.requestGetService(url, new LoadingDialogResultListenerImpl(this,"加载中...") {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                logisticsVo = GsonUtil.deser(json, LogisticsVo.class);
                // Only result 1 with a non-empty list changes the screen. Otherwise the carrier,
                // waybill and list stay blank.
                if (logisticsVo != null && logisticsVo.getResult() == 1){
                    if (logisticsVo.getList() != null && logisticsVo.getList().size() > 0){
                        logisticses = logisticsVo.getList();
                        if (logisticses.size() > 0){
                            traces = logisticses.get(0).getTraces();
                            if (traces != null && traces.size() > 0){
                                // Reverses the response's list in place, so entries A, B, C are
                                // shown as C, B, A.
                                Collections.reverse(traces);//对list集合元素进行反序排列
                                logisticsAdapter.addListData(traces);
                                lvLogistics.setAdapter(logisticsAdapter);
                            }
                        }
                        // Only the first logistics record is shown, even when the response holds
                        // several.
                        tvShipperName.setText("物流公司：" + logisticses.get(0).getShipperName());
                        tvShipperCode.setText("运单号：" + logisticses.get(0).getLogisticCode());

                    }
                }

            }

            @Override
            public void onError() {
                super.onError();
            }

        });
    }

    /**
     * Fixes ResultVo's type parameter to Logistics, so Gson builds Logistics objects for the list
     * instead of generic maps.
     */
    private class LogisticsVo extends ResultVo<Logistics>{}








}
