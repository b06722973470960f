/*
 * Hosts the SOS and system message lists as child fragments and shows one of them at a time. The
 * lists are created lazily by addMessageFragments, which runs the first time onHiddenChanged
 * reports the tab visible. After that, segment changes go through showFragment, which hides every
 * child, shows the chosen one and records currentIndex. The clear button asks whichever child
 * currentIndex points at to confirm clearing. Until the lists exist, the fragments list is empty,
 * and both segment changes and the clear button do nothing.
 */
package com.melterel.yswatches.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterel.network.util.L;
import com.melterel.yswatches.R;
import com.melterel.yswatches.ui.fragment.SosMsgFragment;
import com.melterel.yswatches.ui.fragment.SystemMsgFragment;
import com.melterel.yswatches.wedgit.SegmentControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "message" tab: the SOS and system message lists under a segment control, as MessageActivity
 * shows them. The right button empties the list on screen.
 */
public class MessageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The order matches tabTags and the segment indices: index 0 holds the SOS list and index 1
     * holds the system list.
     */
    private List<Fragment> fragments = new ArrayList<>();//用来存在碎片
    /**
     * Starts at 0, so the SOS list is shown first. It is changed only in showFragment, and
     * clearMessage reads it to pick the target list.
     */
    private int currentIndex;//当前选中的索引
    /**
     * These tags let addMessageFragments find children that the child fragment manager already
     * holds, for example after the fragment is recreated, instead of creating new ones.
     */
    private String[] tabTags = new String[]{"sos", "system"};//存放碎片的tag

    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_tab, container, false);
        view.findViewById(R.id.fr_tv_left).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.message_tab_title);
        ((TextView) view.findViewById(R.id.tv_right)).setText(R.string.message_tab_clear);
        // The right-hand button clears only the list that is currently visible.
        view.findViewById(R.id.fr_tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessage();
            }
        });
        SegmentControlView segmentControlView = (SegmentControlView) view.findViewById(R.id.scv);
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                // Before the first show the list is empty, and fragments.get(index) in
                // showFragment would throw.
                if (!fragments.isEmpty()) {
                    showFragment(index);
                }
                L.e("index =" + index);
            }
        });
        return view;
    }

    /**
     * The lists are built the first time the tab is shown, so they start from the messages the
     * home screen has fetched by then, as MessageActivity does when it opens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The lists are built only once; later hide and show cycles skip this because the list is
        // no longer empty.
        if (!hidden && fragments.isEmpty()) {
            addMessageFragments();
        }
    }

    private void clearMessage() {
        if (!fragments.isEmpty()) {
            // The type check routes the click to the matching list's confirmation dialog.
            Fragment fragment = fragments.get(currentIndex);
            if (fragment instanceof SosMsgFragment) {
                ((SosMsgFragment) fragment).showClearConfirmDialog();
            } else if (fragment instanceof SystemMsgFragment) {
                ((SystemMsgFragment) fragment).showClearConfirmDialog();
            }
        }
    }

    private void addMessageFragments() {
        FragmentManager fm = getChildFragmentManager();
        // These lookups return the existing child for a tag, or null when none has been added yet.
        SosMsgFragment sosMsgFragment = (SosMsgFragment) fm.findFragmentByTag(tabTags[0]);
        SystemMsgFragment systemMsgFragment = (SystemMsgFragment) fm.findFragmentByTag(tabTags[1]);
        // An existing child is reused; otherwise a new instance is created, so the list always
        // holds exactly two entries.
        fragments.add(sosMsgFragment == null ? SosMsgFragment.newInstance("", "") : sosMsgFragment);
        fragments.add(systemMsgFragment == null ? SystemMsgFragment.newInstance("", "") : systemMsgFragment);

        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Only children the manager does not already hold are added, because re-adding an
            // attached fragment is rejected by the fragment manager.
            if (fm.findFragmentByTag(tabTags[i]) == null) {
                ft.add(R.id.id_tab_content, fragments.get(i), tabTags[i]);
            }
        }
        // The commit goes ahead even if the state has already been saved; in that case the
        // transaction can be lost on restore.
        ft.commitAllowingStateLoss();
        // A second transaction hides both children and shows the one at currentIndex, which is the
        // SOS list on first build.
        showFragment(currentIndex);
    }

    private void showFragment(int index) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Hiding every child first means the previous selection does not need to be known.
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.show(fragments.get(index));
        // The index is set before the commit, so a clear pressed right after a switch targets the
        // new list.
        this.currentIndex = index;
        ft.commitAllowingStateLoss();
    }
}
