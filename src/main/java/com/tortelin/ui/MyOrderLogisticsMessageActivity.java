/*
 * Shows one order's carrier details and its tracking history. onCreate reads the order number and
 * id from the launching Intent, init checks both values and the network state, and loadLogistics
 * requests the data through OrderApi. The callback parses the JSON, fills the header views and,
 * when a tracking list is present, attaches LogisticsAdapter. The adapter reads the shared
 * logisticsList field, which must be set before setAdapter, and renders each entry through a
 * ViewHolderLog cached in the row's tag.
 */
package com.tortelin.ui;

import http.HttpCall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tortelin.api.OrderApi;
import com.tortelin.bean.OrderLogMessageResponse;
import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.R;
import com.tortelin.util.ImageLoaderHelper;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.To;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderLogisticsMessageActivity extends AppBaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.iv_order_log_message_log_icon)
    ImageView mIvOrderLogMessageLogIcon;
    @Bind(R.id.tv_order_log_message_type)
    TextView mTvOrderLogMessageType;
    @Bind(R.id.tv_order_log_message_log_name)
    TextView mTvOrderLogMessageLogName;
    @Bind(R.id.tv_order_log_message_log_num)
    TextView mTvOrderLogMessageLogNum;
    @Bind(R.id.tv_order_log_message_log_phone)
    TextView mTvOrderLogMessageLogPhone;
    @Bind(R.id.tv_order_log_message_log_type_name)
    TextView mTvOrderLogMessageLogTypeName;
    @Bind(R.id.lv_order_log_message_log_listview)
    ListView mLvOrderLogMessageLogListview;
    private String orderNo;
    private String orderId;
    /**
     * Set by the response callback from the decoded tracking line. The adapter reads it directly,
     * so it stays null until a response with tracking data arrives.
     */
    private List<OrderLogMessageResponse.LogisticsItem> logisticsList;
    /**
     * Created together with the activity but attached to the list only once logisticsList is
     * non-null, because getCount dereferences that list.
     */
    private LogisticsAdapter logisticsAdapter = new LogisticsAdapter();
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since binding looks the views up inside
        // it.
        setContentView(R.layout.activity_my_order_log_message);
        ButterKnife.bind(this);
        // These options are reused for the carrier icon in displayImage.
        options= ImageLoaderHelper.getDisplayOptions();
        Intent intent=getIntent();
        // Either extra may be absent and then stays null; init skips the request in that case.
        orderNo=intent.getStringExtra("order_log_to_log_message_no");
        orderId=intent.getStringExtra("order_log_to_log_message_id");
        init();
    }

    private void init() {
        titleView.setTitle("物流列表");
        //如果传过来的物流编码, 物流订单编码 不为空
        if(orderNo!=null&&orderId!=null) {
            // isNetBreak returning true means there is no network: only a toast is shown and
            // nothing is retried.
            if(!NetworkUtils.isNetBreak()){//网络可用
                this.loadLogistics();
            }else{
                To.s("网络开小差啦~");
            }
        }

    }

    public void loadLogistics(){
        // Both onError and parseResponse dismiss this dialog, so a request that completes either
        // way closes it.
        loadDialog.show();
        OrderApi.getLogistics(this, orderNo, orderId, new ResponseCallback() {

            @Override
            public void onResponse(Object response,int flag) throws Exception {
                parseResponse((String) response,flag);
            }

            @Override
            public void onError(HttpCall call, Exception e, int i) {
                loadDialog.dismiss();
                To.s("获取数据失败");
            }

            // Parses in two passes. First, org.json reads "code" and returns early with a failure
            // toast when it is not 100. Then Gson maps the whole body into
            // OrderLogMessageResponse. If the first pass throws JSONException, the stack trace is
            // printed and the Gson pass still runs; a null Gson result skips every view update.
            public void parseResponse(String s,int i){
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if(code!=100){
                        To.s("获取数据失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OrderLogMessageResponse logisticsResponse= GsonUtil.fromJson(s,OrderLogMessageResponse.class);
                if(logisticsResponse!=null){
                    if(logisticsResponse.code==100){
                        OrderLogMessageResponse.LogisticsInfo data = logisticsResponse.data;
                        if(data!=null){
                            String logisticsName = data.logisticsName;
                            mTvOrderLogMessageLogName.setText(logisticsName);
                            String logisticsImg = data.logisticsImg;
                            ImageLoaderHelper.getImageLoader().displayImage(logisticsImg, mIvOrderLogMessageLogIcon, options);
                            String logisticsNo = data.logisticsNo;
                            mTvOrderLogMessageLogNum.setText(logisticsNo);
                            String logisticsTel = data.logisticsTel;
                            mTvOrderLogMessageLogPhone.setText(logisticsTel);

                            // logisticsLine is itself a JSON string, decoded by a second Gson pass
                            // into the tracking state and its entries.
                            String logisticsLine = data.logisticsLine;
                            OrderLogMessageResponse.OrderLogMessageLogInfoBean logisticsData= GsonUtil.fromJson(logisticsLine,OrderLogMessageResponse.OrderLogMessageLogInfoBean.class);
                            if(logisticsData!=null){
                                // Each state "0" through "5" writes the same fixed label into both
                                // status views. For example, "3" sets both to the signed-for
                                // label. Any other value, or null, leaves both views unchanged.
                                String state = logisticsData.state;
                                if(state!=null){
                                    if("0".equals(state)){
                                        mTvOrderLogMessageType.setText("在途中");
                                        mTvOrderLogMessageLogTypeName.setText("在途中");
                                    }else if("1".equals(state)){
                                        mTvOrderLogMessageType.setText("已发货");
                                        mTvOrderLogMessageLogTypeName.setText("已发货");
                                    }else if("2".equals(state)){
                                        mTvOrderLogMessageType.setText("疑难件");
                                        mTvOrderLogMessageLogTypeName.setText("疑难件");
                                    }else if("3".equals(state)){
                                        mTvOrderLogMessageType.setText("已签收");
                                        mTvOrderLogMessageLogTypeName.setText("已签收");
                                    }else if("4".equals(state)){
                                        mTvOrderLogMessageType.setText("已退货");
                                        mTvOrderLogMessageLogTypeName.setText("已退货");
                                    }else if("5".equals(state)){
                                        mTvOrderLogMessageType.setText("派送中");
                                        mTvOrderLogMessageLogTypeName.setText("派送中");
                                    }
                                }
                                // The adapter is attached only when this list is non-null, because
                                // getCount calls size() on it.
                                logisticsList = logisticsData.data;
                                if(logisticsList!=null){
                                    mLvOrderLogMessageLogListview.setAdapter(logisticsAdapter);
                                }
                            }
                        }
                    }else{
                        To.s("获取数据失败");
                    }
                }
            }
        });
    }
    /**
     * Renders logisticsList as a vertical timeline. getItem returns null and getItemId returns 0
     * for every position, so only getView uses the entries.
     */
    private class LogisticsAdapter extends BaseAdapter {
        /**
         * Reassigned at the start of every getView call, so it refers to whichever row was built
         * last rather than to any one row.
         */
        private ViewHolderLog holder;

        @Override
        public int getCount() {
            return logisticsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated with a null parent and gets a ViewHolderLog, which stores
            // itself in the view's tag. A recycled row gets its holder back from that tag.
            if (convertView==null){
                convertView=LayoutInflater.from(MyOrderLogisticsMessageActivity.this).inflate(R.layout.order_log_message_item,null);
                holder=new ViewHolderLog(convertView);
            }else{
                holder= (ViewHolderLog) convertView.getTag();
            }

            String context = logisticsList.get(position).context;
            holder.tv_log_text.setText(context);

            String time = logisticsList.get(position).time;
            holder.tv_log_time.setText(time);
            // Both branches set the icon size, image, v_1 visibility and text colours, because a
            // recycled row keeps whatever its previous position set. Position 0 gets a 50x50 pixel
            // icon, hides v_1 and uses the title colour. Every other position gets a 20x20 icon,
            // shows v_1 and uses the auxiliary colour.
            if(position==0){
                ViewGroup.LayoutParams ivParams = holder.iv_log.getLayoutParams();
                ivParams.height=50;
                ivParams.width=50;
                holder.iv_log.setLayoutParams(ivParams);
                holder.iv_log.setImageResource(R.drawable.order_log_message);
                holder.v_1.setVisibility(View.INVISIBLE);
                holder.tv_log_text.setTextColor(ResourceUtils.getColor(R.color.text_title));
                holder.tv_log_time.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
            }else{
                ViewGroup.LayoutParams ivParams = holder.iv_log.getLayoutParams();
                ivParams.height=20;
                ivParams.width=20;
                holder.iv_log.setLayoutParams(ivParams);
                holder.iv_log.setImageResource(R.drawable.shopping_vip02);
                holder.v_1.setVisibility(View.VISIBLE);
                holder.tv_log_text.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
                holder.tv_log_time.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
            }

            // Hides v_2 on the last row only. With 3 entries, position 2 hides it while positions
            // 0 and 1 show it; with a single entry, position 0 hides both v_1 and v_2.
            if(position==logisticsList.size()-1){
                holder.v_2.setVisibility(View.INVISIBLE);
            }else{
                holder.v_2.setVisibility(View.VISIBLE);
            }

            // rootView is the inflated or recycled convertView that the holder was built from.
            return holder.rootView;
        }
    }

    /**
     * Its fields are package-visible so the binder in the same package can assign them directly.
     */
    public class ViewHolderLog {
        @Bind(R.id.vip_log_tv_miaosu)
        TextView tv_log_text;
        @Bind(R.id.vip_log_time)
        TextView tv_log_time;
        @Bind(R.id.vip_log_view_1)
        View v_1;
        @Bind(R.id.vip_log_image)
        ImageView iv_log;
        @Bind(R.id.vip_log_view_2)
        View v_2;

        View rootView;
        /**
         * Binding and tagging happen once per inflated row; getView relies on the tag to reuse the
         * holder for recycled rows.
         */
        public ViewHolderLog(View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            rootView.setTag(this);
        }
    }
}
