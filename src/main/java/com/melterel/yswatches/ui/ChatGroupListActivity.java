/*
 * Shows the user's chat groups in a vertical list and opens ChatActivity, with the group as an
 * extra, when a row is tapped. The list is read from YSApp once in initData, and the adapter is
 * built over that same list reference, so a refresh only re-notifies the adapter and never fetches
 * a new list. While resumed, the activity is registered with EventBus. Each incoming group message
 * is stored in YSApp, consumed so lower-priority subscribers never see it, and followed by a list
 * redraw on the UI thread.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.GroupMessageBean;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.GroupListAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.AudioDownloadService;
import com.melterel.yswatches.util.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatGroupListActivity extends BaseActivity {

    @Bind(R.id.rv_chat_group_list)
    RecyclerView mRecyclerView;

    /**
     * The click listener indexes this list by adapter position, so it must hold the same items, in
     * the same order, as the adapter shows.
     */
    private List<UserGroup> groupList;
    private GroupListAdapter adapter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_chat_group_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupList = YSApp.instance.getGroups();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.message));
        setLeftBackIcon();
        hideRightButton();
        // mRecyclerView stays null until this bind, so every use of it has to come after this
        // line.
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupListAdapter(this, groupList, onGroupClickListener);
        mRecyclerView.setAdapter(adapter);
    }

    private GroupListAdapter.OnGroupClickListener onGroupClickListener =
            new GroupListAdapter.OnGroupClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UserGroup group = groupList.get(position);
                    openChat(group);
                }
            };

    private void openChat(UserGroup group) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("group", group);
        startActivity(intent);
    }

    @Subscribe(priority = 128)
    public void onGroupMessageReceived(GroupMessageBean message) {
        GroupMessage groupMessage = CommonUtil.toGroupMessage(message);
        // Only type 3 starts an audio download. The message is stored below whatever its type.
        if (groupMessage.getMsgType() == 3) {
            startAudioDownload(groupMessage, 2);
        }
        YSApp.instance.addGroupMessage(groupMessage);
        // Consume the event so lower-priority subscribers do not receive it
        EventBus.getDefault().cancelEventDelivery(message);
        // With the default EventBus thread mode this handler runs on the posting thread, which
        // need not be the UI thread, so the adapter notification is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
        L.e("===ChatGroupListActivity onPushGroupMessage===");
    }

    private void startAudioDownload(GroupMessage groupMessage, int type) {
        Intent intent = new Intent(this, AudioDownloadService.class);
        intent.putExtra("group_message", groupMessage);
        intent.putExtra("download_audio_type", type);
        startService(intent);
    }

    private void refreshList() {
        // adapter is null until initView has run, so this guard keeps an early call from throwing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means messages are only consumed while the
        // screen is in the foreground. The refresh redraws the list each time the user returns.
        EventBus.getDefault().register(this);
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls mRecyclerView while the activity is being torn
        // down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
