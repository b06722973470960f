/*
 * Shows SOS and system messages as two fragments in one container and switches between them with
 * the segment control by hiding all fragments and showing one. Existing fragments are found again
 * by tag, so a recreated activity reuses them instead of adding copies. The right title action
 * forwards to the visible fragment's clear-confirmation dialog.
 */
package com.melterel.yswatches.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.callback.UriCallback;
import com.melterel.yswatches.ui.fragment.SosMsgFragment;
import com.melterel.yswatches.ui.fragment.SystemMsgFragment;
import com.melterel.yswatches.wedgit.SegmentControlView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements UriCallback {
    @Bind(R.id.scv)
    SegmentControlView segmentControlView;
    private List<Fragment> fragments = new ArrayList<>();//用来存在碎片
    private SosMsgFragment sosMsgFragment;//sos警报消息
    private SystemMsgFragment systemMsgFragment;//系统消息
    private int currentIndex;//当前选中的索引
    /**
     * Index i in this array is the tag of index i in fragments, and also the segment index passed
     * to showFragment.
     */
    private String[] tabTags = new String[]{"sos", "system"};//存放碎片的tag

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView(Bundle bundle) {
        ButterKnife.bind(this);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored fragments under these tags.
        // Picking them up here lets initFragments skip creating and re-adding them.
        sosMsgFragment = ((SosMsgFragment) fm.findFragmentByTag(tabTags[0]));
        systemMsgFragment = ((SystemMsgFragment) fm.findFragmentByTag(tabTags[1]));

        initFragments();

        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                showFragment(index);
                L.e("index =" + index);
            }
        });
    }

    @OnClick(R.id.fr_tv_left)
    public void back() {
        finish();
    }

    @OnClick(R.id.fr_tv_right)
    public void clearMessage() {
        // currentIndex picks the fragment on screen. The instanceof checks route the call to
        // whichever message type it is.
        if (!fragments.isEmpty()) {
            Fragment fragment = fragments.get(currentIndex);
            if (fragment instanceof SosMsgFragment) {
                ((SosMsgFragment) fragment).showClearConfirmDialog();
            } else if (fragment instanceof SystemMsgFragment) {
                ((SystemMsgFragment) fragment).showClearConfirmDialog();
            }
        }
    }

    /**
     * Creates any missing fragment and adds to the container only those whose tag is not yet
     * registered. It commits with state loss allowed and always starts on tab 0, whatever tab was
     * shown before.
     */
    private void initFragments() {
        fragments.clear();
        if (sosMsgFragment == null) sosMsgFragment = SosMsgFragment.newInstance("", "");
        fragments.add(sosMsgFragment);

        if (systemMsgFragment == null) systemMsgFragment = SystemMsgFragment.newInstance("", "");
        fragments.add(systemMsgFragment);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fm.findFragmentByTag(tabTags[i]) == null) {
                ft.add(R.id.id_tab_content, fragment, tabTags[i]);
            }
        }
        ft.commitAllowingStateLoss();
        showFragment(0);
    }

    private void showFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding every fragment first guarantees only one is visible. The index must be 0 or 1, or
        // fragments.get throws.
        hideAllFragments(ft);
        ft.show(fragments.get(index));
        this.currentIndex = index;
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens after the base class's onDestroy.
        ButterKnife.unbind(this);
    }

    @Override
    public void onUriResult(Uri uri) {

    }

}
