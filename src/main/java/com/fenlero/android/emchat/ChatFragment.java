/*
 * Customises the chat fragment from the imported chat UI library for a customer-service chat. It
 * styles the title bar and adds a text button on the right whose label and click action depend on
 * the "from" argument. On click, it sends a picture-text card built from the "details" argument,
 * which is goods for ActProductInfo and an order for ActOrderDetail. Outgoing messages get a
 * "weichat" attribute holding visitor data taken from the logged-in user. CustomChatRowProvider
 * shows text messages that CustomerHelper recognises as picture-text as sent or received custom
 * rows.
 */
package com.fenlero.android.emchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsDetails;
import com.fenlero.entity.Order;
import com.fenlero.entity.OrderGoods;
import com.fenlero.entity.User;
import com.fenlero.util.LogUtil;
import com.fenlero.util.TextUtil;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chat fragment
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Row type ids returned by getCustomChatRowType; 0 is returned for every other message, and
     * the two ids match the count of 2 in getCustomChatRowTypeCount.
     */
    private static final int MESSAGE_TYPE_SENT_PICTURE_TXT = 1;
    private static final int MESSAGE_TYPE_RECV_PICTURE_TXT = 2;
    /**
     * These are filled from the arguments only when the button is clicked, then read by
     * sendPictureTxtMessage in that same click.
     */
    private GoodsDetails goodsDetails = null;
    private Order orderDetials = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar.setBackgroundResource(R.color.yellow);
        titleBar.setLeftImageResource(R.drawable.arrow_left_white);

        TextView tv = new TextView(getActivity());
        tv.setText("发送链接");
        tv.setTextColor(getResources().getColor(R.color.white));

        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(layoutParams);
        // Removes whatever the library placed in the right layout, so the new label is its only
        // child.
        titleBar.getRightLayout().removeAllViews();
        titleBar.getRightLayout().addView(tv);
        // With no arguments the button stays visible with its default label, but a click does
        // nothing.
        if (getArguments() != null) {
            String from = getArguments().getString("from");
            if("ActProductInfo".equals(from)){
                tv.setText("发送商品");
            }else if("ActOrderDetail".equals(from)){
                tv.setText("发送订单号");
            }else{
                // Any other "from" value hides the button completely.
                titleBar.getRightLayout().setVisibility(View.GONE);
            }
        }
        // "details" is read from the arguments on every click.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments() != null) {
                    String from = getArguments().getString("from");
                    if("ActProductInfo".equals(from)){
                        // When "details" is not of the type that matches "from", the cast throws a
                        // ClassCastException.
                        goodsDetails = (GoodsDetails)getArguments().getSerializable("details");
                        sendPictureTxtMessage(1);
                    }else if("ActOrderDetail".equals(from)){
                        orderDetials = (Order)getArguments().getSerializable("details");
                        sendPictureTxtMessage(2);
                    }
                }
                Integer.valueOf(1);
            }
        });
    }

    @Override
    protected void setUpView() {
        // Registers this fragment as its own helper and turns on user nicknames before the
        // superclass setup runs.
        setChatFragmentHelper(this);
        messageList.setShowUserNick(true);
        super.setUpView();
        LogUtil.e("isShowView",""+messageList.isShowUserNick());
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // 设置消息extension
        setUserAttibutes(message);
    }


    /**
     * Reads any existing "weichat" attribute so that its other keys survive when "visitor" is
     * added. A missing attribute gives an empty object, and text that fails to parse gives null.
     */
    private JSONObject getWeichatJSONObject(EMMessage message){
        JSONObject weichatJson = null;
        try {
            String weichatString = message.getStringAttribute("weichat", null);
            if(weichatString==null){
                weichatJson = new JSONObject();
            }else{
                weichatJson = new JSONObject(weichatString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weichatJson;
    }

    public void setUserAttibutes(EMMessage message){
        JSONObject jsonWeiChat = getWeichatJSONObject(message);
        JSONObject jsonVisitor = new JSONObject();
        try{
            User user = App.getInstance().getLoginUser();
            String pic ;
            // Avatars that do not start with "http" are treated as paths and prefixed with the
            // image host.
            if(user.getMemberAvatar().startsWith("http"))
                pic = user.getMemberAvatar();
            else
                pic = "http://image.shop.example" +user.getMemberAvatar();
            jsonVisitor.put("avatar",pic);
            // The member name is used for both trueName and userNickname.
            jsonVisitor.put("trueName",user.getMemberName());
            jsonVisitor.put("userNickname",user.getMemberName());
            jsonVisitor.put("description","goods detail");
            jsonVisitor.put("email",user.getMemberEmail());
            jsonVisitor.put("phone",user.getMemberMobile());

            jsonWeiChat.put("visitor", jsonVisitor);
            // 设置扩展属性
            message.setAttribute("weichat",jsonWeiChat);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The remaining helper callbacks do nothing, and the two that return a boolean return false.
     */
    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    /**
     * 设置消息扩展字段("msgtype")，即向对话中发送图文混排消息。
     * 1 为商品，2 为订单
     */
    private void sendPictureTxtMessage(int selectedImgIndex) {
        // Index 0 sends nothing. Any index other than 1 or 2 still sends a message, with an empty
        // msgtype object.
        if (selectedImgIndex == 0) {
            return;
        }
        // The text body is fixed; the card content travels in the "track" object of the "msgtype"
        // attribute.
        EMMessage message = EMMessage.createTxtSendMessage("客服图文混排消息", toChatUsername);

        JSONObject jsonTrack = new JSONObject();
        JSONObject jsonMsgType = new JSONObject();
        if (selectedImgIndex == 1) {
            try {
                jsonTrack.put("title", goodsDetails.getGoodsName());
                // The price is prefixed with the yuan sign, for example 99.00 becomes "￥99.00".
                jsonTrack.put("price", "￥"+goodsDetails.getGoodsStorePrice());
                jsonTrack.put("desc", TextUtil.getUnNullString(goodsDetails.getGoodsSubtitle(), ""));
                // The first gallery image is used as the card picture, and img_url is an empty
                // string when there is none.
                if (goodsDetails.getGoodsCallyList() != null && !goodsDetails.getGoodsCallyList().isEmpty())
                    jsonTrack.put("img_url", "http://image.shop.example"+goodsDetails.getGoodsCallyList().get(0));
                else
                    jsonTrack.put("img_url", "");
                jsonTrack.put("item_url", "http://www.shop.example/m/goods/goodsdetail?id=" + goodsDetails.getGoodsId());
                jsonMsgType.put("track", jsonTrack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (selectedImgIndex == 2) {
            try {

                jsonTrack.put("title", orderDetials.getOrderSn());
                jsonTrack.put("price", "￥"+orderDetials.getOrderAmount());
                String state = "状态未知";
                // Order state codes map to labels: "10" unpaid, "20" awaiting shipment, "30"
                // awaiting receipt, "40" completed. Any other code keeps the "unknown state"
                // label.
                if("10".equals(orderDetials.getOrderState()))
                    state = "未支付";
                else if("20".equals(orderDetials.getOrderState()))
                    state = "待发货";
                else if("30".equals(orderDetials.getOrderState()))
                    state = "待收货";
                else if("40".equals(orderDetials.getOrderState()))
                    state = "已完成";
                // The description has two lines, the state label and the payment name.
                jsonTrack.put("desc", TextUtil.getUnNullString("状态："+state+"\n支付方式："+orderDetials.getPaymentName(), ""));
                if (orderDetials.getOrderGoodsList() != null && !orderDetials.getOrderGoodsList().isEmpty())
                    jsonTrack.put("img_url", "http://image.shop.example"+((OrderGoods) orderDetials.getOrderGoodsList().get(0)).getGoodsImage());
                else
                    jsonTrack.put("img_url", "");
                // Order cards carry no link, unlike goods cards, which link to the goods detail
                // page by id.
                jsonTrack.put("item_url", "");
                jsonMsgType.put("track", jsonTrack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (jsonMsgType != null) {
            message.setAttribute("msgtype", jsonMsgType);
            // Visitor data is attached here directly, so the card carries it even though it is
            // built outside the normal send path.
            setUserAttibutes(message);
            sendMessage(message);
        }
    }

    /**
     * chat row provider
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // number of custom chat row types (sent and received picture-text)
            return 2;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages can be picture-text; every other message type gets type 0.
            if(message.getType() == EMMessage.Type.TXT){
                if(CustomerHelper.getInstance().isPictureTxtMessage(message)){
                    // A received message maps to 2, and any other direction maps to 1.
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_PICTURE_TXT : MESSAGE_TYPE_SENT_PICTURE_TXT;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if(message.getType() == EMMessage.Type.TXT){
                // Returns null for messages that are not picture-text text messages.
                if(CustomerHelper.getInstance().isPictureTxtMessage(message))
                    return new ChatRowPictureText(getActivity(), message, position, adapter);
            }
            return null;
        }

    }
}
