/*
 * Template activity that inflates a subclass layout, runs the subclass setup hooks, then sets up
 * the shared title bar and picks the status bar style. onCreate calls getLayoutId, initData,
 * initViewModel and initView in that order, so initView can rely on the layout and on any view
 * model created in initViewModel. The title and right-hand views are optional: each is configured
 * only when the layout contains it. Back handling goes through handleBackClick, which takes the
 * system back path when canGoBack allows and otherwise defers to onBackClick.
 */
package com.transsion.pay.paysdk.account.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.manager.utils.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity implements ViewStateListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutInflater.from(this).inflate(getLayoutId(), null));

        initData(savedInstanceState);
        initViewModel();
        initView();

        TextView tvTitle = findViewById(R.id.title_view);
        // A null or empty page title leaves whatever text the layout already sets.
        if (tvTitle != null && !TextUtils.isEmpty(getPageTitle())) {
            tvTitle.setText(getPageTitle());
        }

        TextView tvRight = findViewById(R.id.right_view);
        if (tvRight != null) {
            // Hidden by default; a subclass returns false to show it and then receives its clicks
            // through onRightViewClick.
            if (isRightViewHidden()){
                tvRight.setVisibility(View.INVISIBLE);
            }else {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(new RightViewClickListener(this));
            }
        }

        // Transparent takes priority over dark; when neither is chosen the status bar is coloured
        // white.
        if (isTransparentStatusBar()){
            StatusBarUtil.setTransparentForWindow(this);
        }else if (isDarkStatusBar()){
            StatusBarUtil.setStatusBarColor(this, R.color.color_000000);
        }else {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
        }
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public void initViewModel(){

    }

    public abstract void initView();

    public abstract String getPageTitle();

    public boolean isRightViewHidden(){
        return true;
    }

    public void onRightViewClick(){

    }

    public void handleBackClick(View v) {
        if (canGoBack()){
            onBackPressed();
        }else {
            onBackClick();
        }
    }

    public boolean canGoBack(){
        return true;
    }

    public void onBackClick(){

    }

    public boolean isDarkStatusBar(){
        return false;
    }

    public boolean isTransparentStatusBar(){
        return false;
    }
}
