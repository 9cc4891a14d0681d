/*
 * Base of every screen. onCreate sets the layout from getContentView() under a title bar that
 * stays hidden until setTitle is called, then runs initImmersionBar, initView, initListener and
 * initData in that order. It is the click listener of its own views, binds Rx streams to its
 * lifecycle (bindToLifecycle / bindUntilEvent) and is tracked by AppManager while it lives.
 */
package com.bellevex.kxlapp.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.utils.AppManager;
import com.bellevex.kxlapp.utils.ToastUtil;
import com.bokecc.sskt.base.CCAtlasClient;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener, LifecycleProvider<ActivityEvent> {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    protected Context mContext;
    protected ImmersionBar mImmersionBar;
    protected CCAtlasClient mCCAtlasClient;

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(getContentView(), (FrameLayout) findViewById(R.id.baseContentFl), true);
        mCCAtlasClient = CCAtlasClient.getInstance();
        initImmersionBar();
        initView();
        initListener();
        initData();
    }

    public void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    public CCAtlasClient getMCCAtlasClient() {
        return mCCAtlasClient;
    }

    public ImmersionBar getMImmersionBar() {
        return mImmersionBar;
    }

    /**
     * Every form of setting the title (Kotlin's `title = x` too) shows it: in the screen's own title
     * bar where its layout has one (tv_title), else in the base bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView own = findViewById(R.id.tv_title);
        if (own != null) {
            own.setText(title);
            return;
        }
        findViewById(R.id.baseTitleRl).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.baseTitleTv)).setText(title);
    }

    public void isVisibleBack(boolean visible) {
        isVisibleBack(visible, 0, null);
    }

    public void isVisibleBack(boolean visible, int icon) {
        isVisibleBack(visible, icon, null);
    }

    /**
     * A null listener closes the screen; icon 0 keeps the default arrow. Showing the back shows the
     * title bar that holds it.
     */
    public void isVisibleBack(boolean visible, int icon, View.OnClickListener listener) {
        if (visible) findViewById(R.id.baseTitleRl).setVisibility(View.VISIBLE);
        ImageView back = findViewById(R.id.iv_back);
        back.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (icon != 0) back.setImageResource(icon);
        back.setOnClickListener(listener != null ? listener : v -> finish());
    }

    public void isVisibleRight(boolean visible, String text, View.OnClickListener listener) {
        TextView right = findViewById(R.id.baseRightTv);
        right.setVisibility(visible ? View.VISIBLE : View.GONE);
        right.setText(text);
        right.setOnClickListener(listener);
    }

    public void isVisibleRight(boolean visible, int icon, View.OnClickListener listener) {
        ImageView right = findViewById(R.id.baseRightIv);
        right.setVisibility(visible ? View.VISIBLE : View.GONE);
        right.setImageResource(icon);
        right.setOnClickListener(listener);
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String text) {
        ToastUtil.showShort(this, text);
    }

    @Override
    public void onClick(View v) {
    }

    /** A screen reloads after its no-network notice; its content (loadingLayout) shows again. */
    public void onReload() {
        com.bellevex.kxlapp.views.MultipleStatusView status = findViewById(R.id.loadingLayout);
        if (status != null) status.showContent();
    }

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
