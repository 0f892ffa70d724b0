/*
 * Shows a list of nearby people, caching the last non-empty server answer in shared preferences
 * under "sp_nearbypeople_list" so the screen can show it at once on the next visit. initData finds
 * the views and builds the adapter, and initView reads those fields, so initData has to run first.
 * initView draws the cached list, then always asks the server again through requestFriendList.
 * Each answer either fills the list and shows friendsLayout or shows noDataLayout. The field
 * friendCount is shared between these updates and the row binder, which uses it to spot the last
 * row.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.banner.util.BannerUtils;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.FriendsRsp;
import com.transsion.pay.paysdk.account.viewmodel.LocationPermissionListener;
import com.transsion.pay.paysdk.account.viewmodel.MyFriendsViewModel;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.AppPermissionUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import okhttp3.Call;

public class NearbyPeopleActivity extends BaseVMActivity {
    public MyFriendsViewModel viewModel;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public LinearLayout noDataLayout;
    public LinearLayout friendsLayout;
    public SimpleListAdapter<FriendsRsp.FriendsRspDto> friendsAdapter;
    /**
     * Size of the list last put into the adapter. The binder compares row positions against it, so
     * it is set before each setItems call.
     */
    public int friendCount = 0;

    /**
     * Static hook that lets code holding this activity run the permission-gated fetch again.
     */
    public static void reloadFriends(NearbyPeopleActivity activity) {
        activity.requestFriendList();
    }

    @Override
    public void initView() {
        // An empty default means nothing has been cached yet, so the cached step is skipped and
        // only the network request runs.
        String spJson = SPUtils.getParam(this, "sp_nearbypeople_list", "");
        if(!TextUtils.isEmpty(spJson)){
            // If parsing yields null, both layouts stay as the layout file set them until the
            // server answers.
            FriendsRsp friendsRsp = PayUtil.fromJson(spJson, FriendsRsp.class);
            if(friendsRsp!=null){
                if(friendsRsp.data!=null&&friendsRsp.data.size()>0){
                    friendCount = friendsRsp.data.size();
                    noDataLayout.setVisibility(View.GONE);
                    friendsLayout.setVisibility(View.VISIBLE);
                    friendsAdapter.setItems(friendsRsp.data,false);
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    friendsLayout.setVisibility(View.GONE);
                }
            }
        }
        // Runs even after a cached list was shown, so the cache only covers the time until fresh
        // data arrives.
        requestFriendList();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_people;
    }
    @Override
    public void initData(Bundle bundle) {
        friendsLayout = findViewById(R.id.ll_friends);
        recyclerView = findViewById(R.id.rv_friends);
        setupRecyclerView();
        noDataLayout = findViewById(R.id.ll_no_data);
        emptyText = findViewById(R.id.tv_content);
        emptyText.setText(R.string.you_have_no_people_nearby);
    }
    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_people_nearby);
    }
    @Override
    public BaseViewModel createViewModel() {
        viewModel = new MyFriendsViewModel();
        return viewModel;
    }
    @Override
    public void setLoading(boolean isLoading) {
    }
    @Override
    public void setDialogVisible(boolean isShowDialog) {
    }
    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Binds one row. Text, image, click listener and divider are all set on every bind, so a
        // recycled holder never keeps another person's data.
        friendsAdapter = new SimpleListAdapter<FriendsRsp.FriendsRspDto>(R.layout.item_nearby_friends,
                (position, holder, item) -> {
            ((TextView) holder.findView(R.id.tv_name)).setText(getString(R.string.paynicorn_pay_name) + item.nickName);
            ((TextView) holder.findView(R.id.tv_phone)).setText(getString(R.string.paynicorn_pay_phone) + item.phone);
            ((TextView) holder.findView(R.id.tv_km)).setText(item.distance);
            CommonUtils.loadImage((ImageView) holder.findView(R.id.iv_head_pic), item.headPicture);

            holder.itemView.setOnClickListener(
                    v -> {
                        // The whole row item goes to the next screen as JSON, not just an id.
                        BannerUtils.startCheckFriendResultActivity(NearbyPeopleActivity.this, PayUtil.toJson(item));
                    }
            );
            // the last item hides its divider
            if(position == friendCount-1){
                holder.findView(R.id.view_line).setVisibility(View.GONE);
            }else{
                // The divider has to be made visible again here because RecyclerView reuses
                // holders. A holder that last showed the final row would otherwise keep its
                // divider hidden. With friendCount 3, only position 2 hides it.
                holder.findView(R.id.view_line).setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(friendsAdapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySDKLogUtil.logD("","requestCode:"+requestCode);
        // Request code 666 marks a return from a screen after which the list is fetched again.
        // Other codes are only logged.
        if(requestCode==666){
            requestFriendList();
        }
    }
    public final void requestFriendList() {
        // The callback is built first and handed to LocationPermissionListener together with the
        // view model, so the fetch goes through the ACCESS_FINE_LOCATION permission request rather
        // than being sent from here directly.
        ObjectCallBack<FriendsRsp> callback = new ObjectCallBack<FriendsRsp>() {
            @Override
            public void onFailure(Call call, int errorCode, String msg) {
                viewModel.showNetworkError(NearbyPeopleActivity.this);
            }
            @Override
            public void onResponse(Call call, FriendsRsp o) {
                FriendsRsp rsp = o;
                if (rsp != null) {
                    // Success is the string "200". Codes other than this and the login code change
                    // nothing on screen.
                    if (rsp.code.equals(String.valueOf(200))) {
                        if(rsp.data!=null&&rsp.data.size()>0){
                            // Only a non-empty successful list overwrites the cache. An empty
                            // answer leaves the old cache, which the next initView will show again
                            // before refreshing.
                            SPUtils.setParam(NearbyPeopleActivity.this,"sp_nearbypeople_list",PayUtil.toJson(rsp));
                            friendCount = rsp.data.size();
                            noDataLayout.setVisibility(View.GONE);
                            friendsLayout.setVisibility(View.VISIBLE);
                            friendsAdapter.setItems(rsp.data,false);
                        }else{
                            // An empty list only switches layouts. The adapter keeps its previous
                            // items behind the hidden friendsLayout.
                            noDataLayout.setVisibility(View.VISIBLE);
                            friendsLayout.setVisibility(View.GONE);
                        }
                    } else if (rsp.code.equals(ObjectCallBack.RESULT_LOGIN_CODE)) {
                        // Code ObjectCallBack.RESULT_LOGIN_CODE goes to the auth-code login flow and leaves the displayed
                        // list unchanged.
                        viewModel.handleAuthCodeLogin(NearbyPeopleActivity.this, new NearbyAuthListener(NearbyPeopleActivity.this));
                    }
                }
            }
        };
        AppPermissionUtil.requestPermissions(this,new String[]{"android.permission.ACCESS_FINE_LOCATION"},new LocationPermissionListener(viewModel,this,callback));
    }
}
