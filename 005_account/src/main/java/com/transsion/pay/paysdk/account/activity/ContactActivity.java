/*
 * Shows the device's contacts as a single-select list so the user can pick one phone number and
 * send it an invite SMS through MyFriendsViewModel. initView first fills the list from a JSON
 * cache kept in preferences under "sp_contract_list". It then starts ContactsLoadTask once the
 * contacts and phone-state permissions are held, either at once or later from
 * onRequestPermissionsResult, and starts DialCodeLookupTask in every case. The adapter's binder
 * copies the phone of the row at selectedPosition into selectedPhone, and the invite button sends
 * that number. initView relies on initData having already looked up the views and created the
 * adapter.
 */
package com.transsion.pay.paysdk.account.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.base.BaseVMActivity;
import com.transsion.pay.paysdk.account.base.BaseViewModel;
import com.transsion.pay.paysdk.account.bean.MyContactsBean;
import com.transsion.pay.paysdk.account.viewmodel.MyFriendsViewModel;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseVMActivity {
    public MyFriendsViewModel viewModel;
    /**
     * Parsed as an integer each time the invite button is clicked.
     */
    public String inviteType = "";
    public LinearLayout friendsLayout;
    public RecyclerView friendsList;
    public Button inviteButton;
    /**
     * Set only while the checked row is being bound, so it stays null until the adapter has bound
     * a row at selectedPosition.
     */
    public String selectedPhone;
    /**
     * Index of the checked row; starting at 0 preselects the first contact as soon as a list is
     * bound.
     */
    public int selectedPosition = 0;
    public SimpleListAdapter<MyContactsBean> adapter;
    public View noDataView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.paynicorn_pay_invite_friends);
    }

    @Override
    public void setDialogVisible(boolean visible) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        inviteButton = findViewById(R.id.btn_invite);
        friendsLayout = findViewById(R.id.ll_friends);
        friendsList = findViewById(R.id.rv_friends);
        noDataView = findViewById(R.id.ll_no_data);
        initAdapter();
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the number recorded by the last bind of the checked row, with a callback
                // holding this activity.
                viewModel.sendInviteSms(Integer.parseInt(inviteType), selectedPhone, ContactActivity.this, new ContactInviteCallBack(ContactActivity.this));
            }
        });
    }

    @Override
    public BaseViewModel createViewModel() {
        // Assigns the field as well as returning it, so the click handler uses the same view model
        // instance that the base class receives.
        return viewModel = new MyFriendsViewModel();
    }

    @Override
    public void initView() {
        String contractCache = SPUtils.getParam(this, "sp_contract_list", "");
        if (!TextUtils.isEmpty(contractCache)) {
            // A null parse result leaves the friends layout hidden and the list empty until the
            // live load arrives.
            List<MyContactsBean> contractsCacheList = PayUtil.fromJson(contractCache, new TypeToken<List<MyContactsBean>>() {
            }.getType());
            if (contractsCacheList != null) {
                friendsLayout.setVisibility(View.VISIBLE);
                adapter.setItems(contractsCacheList, false);
            }
        }
        String[] permissionArr = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        // On API 23 and above ContactsLoadTask is started here only when the permissions are
        // already granted. Below that, permissions are granted at install, so it starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // Collects only the permissions still missing, so the system dialog asks for nothing
            // already granted.
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissionArr.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionArr[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionArr[i]);
                }
            }
            if (permissionList.isEmpty()) {
                new ContactsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                // The request code 1 is not checked when the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        } else {
            new ContactsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Started whether or not the contact permissions are granted.
        new DialCodeLookupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void initAdapter() {
        friendsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleListAdapter<>(R.layout.item_contact_friends, (position, holder, bean) -> {
            ((TextView) holder.findView(R.id.tv_name)).setText(bean.getName());
            ((TextView) holder.findView(R.id.tv_phone)).setText(bean.getPhone());
            if (!TextUtils.isEmpty(bean.photoUri)) {
            }
            // Every rebind compares its position with selectedPosition, which keeps a single row
            // checked: a click stores the new index and notifyDataSetChanged redraws all rows, so
            // the old row loses its check and selectedPhone moves to the new one.
            if (selectedPosition == position) {
                selectedPhone = bean.phone;
                ((ImageView) holder.findView(R.id.iv_check)).setImageResource(R.mipmap.ic_contract_check);
            } else {
                ((ImageView) holder.findView(R.id.iv_check)).setImageResource(R.mipmap.ic_contract_uncheck);
            }
            holder.itemView.setOnClickListener(view -> {
                // A tap that CommonUtils reports as too soon after the previous one is ignored.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            });
        });
        friendsList.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays true unless some result equals -1, the value of PackageManager.PERMISSION_DENIED;
        // an empty grantResults array therefore also starts the load.
        boolean hasPermissionDismiss = true;
        for (int i : grantResults) {
            if (i == -1) {
                hasPermissionDismiss = false;
                break;
            }
        }
        if (hasPermissionDismiss) {
            new ContactsLoadTask(ContactActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // When any permission is refused, the no-data view is shown, while a list filled from
            // the cache stays visible.
            noDataView.setVisibility(View.VISIBLE);
        }
    }
}
