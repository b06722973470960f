/*
 * Shows the signed-in user's system messages (message type "1") in a paged list that can be
 * refreshed by swiping, and handles marking read, deleting, clearing and approving group-join
 * requests. The list is the application-wide YSApp.instance.pushMessages, which it shares by
 * reference with the adapter. Refresh fetches page 1 and prepends unseen items, while reaching the
 * list end schedules a delayed fetch of page mPageNo and appends the results; both skip ids
 * already present. Approving a join request then fetches that group's member list, stores it in
 * YSApp and posts a type 1 GroupEventType. Other list changes post type 5, which this fragment's
 * subscriber answers by redrawing. onActivityCreated must run first, since it sets the list, user
 * and adapter the other methods use.
 */
package com.melterel.yswatches.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.entity.UserMessage;
import com.melterel.network.net.requestmodel.GetUserMessageReqModel;
import com.melterel.network.net.requestmodel.UpdateUserMessageStatusReqModel;
import com.melterel.network.net.responsemodel.GetGroupMemberListReqModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.SystemMsgAdapter;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.callback.UriCallback;
import com.melterel.yswatches.event.GroupEventType;
import com.melterel.yswatches.wedgit.AutoLoadRecyclerView;
import com.melterel.yswatches.wedgit.SwipeItemLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Use the {@link SystemMsgFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SystemMsgFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private UriCallback mListener;
    private AutoLoadRecyclerView mRecyclerView;
    private SystemMsgAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<UserMessage> mMessages;
    private UserInfo mUserInfo;
    /**
     * Next page for load-more. It starts at 2 because refresh always covers page 1, and it
     * advances only after a full page.
     */
    private int mPageNo = 2;
    /**
     * Items per request. A shorter load-more reply means no more pages are requested.
     */
    private int mPageSize = 10;
    /**
     * While false, loadMore does nothing. clearMessages sets it back to true.
     */
    private boolean mHasMore = true;
    private boolean mIsLoading = false;
    /**
     * Main-looper handler used to delay mLoadMoreRunnable by one second.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetches page mPageNo of system messages. On success it first clears the view's loading flag
     * and then merges the page. On failure or network error, onLoadError hides the footer and
     * leaves mPageNo, so the same page is requested next time. Success replies that arrive after
     * the activity is gone are ignored.
     */
    private Runnable mLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            IUserProvide userProvide = UserProvide.getInstance();
            GetUserMessageReqModel reqModel = new GetUserMessageReqModel();
            reqModel.setToken(mUserInfo.getToken());
            reqModel.setPageNo(mPageNo);
            reqModel.setPageSize(mPageSize);
            // 1代表系统消息,2代表sos
            reqModel.setMsgType("1");
            userProvide.getUserMessage(getActivity(), reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (getActivity() != null) {
                        mRecyclerView.setLoading(false);
                        handleLoadMoreResult(o);
                    }
                }

                @Override
                public void onFailure(Object code, Object errorMsg) {
                    onLoadError();
                }

                @Override
                public void onNetWorkError() {
                    onLoadError();
                }
            }, false, "");
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @return A new instance of fragment SystemMsgFragment.
     */
    public static SystemMsgFragment newInstance(String param1, String param2) {
        // Puts both strings in the argument bundle, which onCreate reads back into mParam1 and
        // mParam2.
        SystemMsgFragment fragment = new SystemMsgFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_msg, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the shared list on first use so the adapter and the merge code never see null.
        if (YSApp.instance.pushMessages == null) {
            YSApp.instance.pushMessages = new ArrayList<>();
        }
        // Same object as YSApp.instance.pushMessages, so additions made through either name show
        // in the adapter.
        mMessages = YSApp.instance.pushMessages;
        mUserInfo = YSApp.instance.getUserInfo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SwipeItemLayout.SwipeItemDecoration(getActivity()));
        mAdapter = new SystemMsgAdapter(getActivity(), mMessages);
        mRecyclerView.setAdapter(mAdapter);
        // What a tap does depends on subType and status. A pending (status 0) join request opens
        // the approve/refuse dialog, any other pending message is sent status 1, and messages
        // already handled are only logged. Taps on positions outside mMessages are ignored.
        mAdapter.setListener(new SystemMsgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < mMessages.size()) {
                    UserMessage message = mMessages.get(position);
                    if ("user_apply_join_group".equals(message.getSubType()) && message.getStatus() == 0) {
                        showApplyDialog(message);
                    } else if (message.getStatus() == 0){
                        markMessageStatus(message, 1);
                    }
                    Log.e("TAG", "status = " + message.getStatus());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            // A swipe delete sends status 2 for that one message.
            @Override
            public void onItemDelete(UserMessage message) {
                markMessageStatus(message, 2);
            }
        });
        mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.LoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });
    }

    /**
     * Clearing runs only after the user confirms; cancel just dismisses the dialog.
     */
    public void showClearConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.warm_prompt)
                .setMessage(R.string.sure_empty_system_messages)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        clearMessages();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Sends status 2 for every listed id in one request, and does nothing when the list is empty.
     * On success it empties the shared list and resets mPageNo to 2 and mHasMore to true, so
     * paging restarts after page 1, then posts type 5. A failure keeps the list as it is.
     */
    private void clearMessages() {
        if (!mMessages.isEmpty()) {
            IUserProvide userProvide = UserProvide.getInstance();
            UpdateUserMessageStatusReqModel reqModel = new UpdateUserMessageStatusReqModel();
            reqModel.setToken(mUserInfo.getToken());
            reqModel.setList(getMessageIds());
            reqModel.setStatus(2);
            userProvide.updateUserMessageStatus(getActivity(), reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The reply can arrive after the fragment has left its activity, so it is only
                    // applied while an activity is present.
                    if (getActivity() != null) {
                        mMessages.clear();
                        mPageNo = 2;
                        mHasMore = true;
                        mAdapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new GroupEventType(5));
                    }
                }

                @Override
                public void onFailure(Object code, Object errorMsg) {

                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.clearing));
        }
    }

    /**
     * Collects ids in list order; a null id is copied as null.
     */
    private List<Long> getMessageIds() {
        List<Long> list = new ArrayList<>();
        for (UserMessage message : mMessages) {
            list.add(message.getId());
        }
        return list;
    }

    /**
     * Shows the request text with refuse and agree buttons, which send status 4 and 3. Closing the
     * dialog any other way sends nothing, and the message stays at status 0.
     */
    private void showApplyDialog(final UserMessage message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.authorized_handle)
                .setMessage(message.getContent())
                .setNegativeButton(R.string.refused, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 拒绝
                        markMessageStatus(message, 4);
                    }
                })
                .setPositiveButton(R.string.agreed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 同意
                        markMessageStatus(message, 3);
                    }
                })
                .show();
    }

    /**
     * Sends one id with the given status: 1 for read, 2 for delete, 3 for agree, 4 for refuse. On
     * success the message is marked read and given the new status locally, so a later tap neither
     * reopens the dialog nor resends status 1. A failure changes nothing.
     */
    private void markMessageStatus(final UserMessage message, final int status) {
        IUserProvide userProvide = UserProvide.getInstance();
        UpdateUserMessageStatusReqModel reqModel = new UpdateUserMessageStatusReqModel();
        reqModel.setToken(mUserInfo.getToken());
        reqModel.setList(Arrays.asList(message.getId()));
        reqModel.setStatus(status);
        userProvide.updateUserMessageStatus(getActivity(), reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object o) {
                message.setIsRead(1);
                message.setStatus(status);
                mAdapter.notifyDataSetChanged();
                // Only approval changes group membership, so only status 3 reloads the member
                // list.
                if (status == 3) {
                    fetchGroupMembers(message);
                }
                EventBus.getDefault().post(new GroupEventType(5));
            }

            @Override
            public void onFailure(Object code, Object errorMsg) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    /**
     * Asks for the members of the message's group. Errors are dropped, so the cached group state
     * stays as it was.
     */
    private void fetchGroupMembers(final UserMessage message) {
        IUserProvide userProvide = UserProvide.getInstance();
        GetGroupMemberListReqModel reqModel = new GetGroupMemberListReqModel();
        reqModel.setGroupId(message.getGroupId());
        reqModel.setToken(mUserInfo.getToken());
        userProvide.getGroupMemberList(getActivity(), reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object o) {
                onGroupMembersLoaded(o, message);
            }

            @Override
            public void onFailure(Object code, Object errorMsg) {

            }

            @Override
            public void onNetWorkError() {

            }
        }, false, "");
    }

    /**
     * Caches the members under the group id as a string, for example group 12 is stored under
     * "12". It then posts a type 1 event carrying the message's subType and targetId. A null reply
     * does nothing.
     */
    private void onGroupMembersLoaded(Object o, UserMessage message) {
        if (o != null) {
            Group group = (Group) o;
            YSApp.instance.setGroupMembers("" + group.getGroupId(), group.getMembers());
            GroupEventType event = new GroupEventType(1, message.getSubType(), message.getTargetId());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Always requests page 1. The spinner is stopped on every outcome, and each callback checks
     * for an activity first so a late reply does not touch a detached view.
     */
    private void refreshMessages() {
        IUserProvide userProvide = UserProvide.getInstance();
        GetUserMessageReqModel reqModel = new GetUserMessageReqModel();
        reqModel.setToken(mUserInfo.getToken());
        reqModel.setPageNo(1);
        reqModel.setPageSize(mPageSize);
        // 1代表系统消息,2代表sos
        reqModel.setMsgType("1");
        userProvide.getUserMessage(getActivity(), reqModel, new OperationCallback() {
            @Override
            public void onSuccess(Object o) {
                if (getActivity() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    handleRefreshResult(o);
                }
            }

            @Override
            public void onFailure(Object code, Object errorMsg) {
                if (getActivity() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onNetWorkError() {
                if (getActivity() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, false, "");
    }

    /**
     * Merges a page-1 reply, redraws and posts type 5. A null reply leaves the list unchanged.
     */
    private void handleRefreshResult(Object o) {
        if (o != null) {
            List<UserMessage> messageList = (List<UserMessage>) o;

            // An empty list receives the reply in server order, added through
            // YSApp.instance.pushMessages, which is the same object as mMessages.
            if (mMessages.isEmpty()) {
                // 重置消息
                YSApp.instance.pushMessages.addAll(messageList);
            } else {
                // Walks the reply backwards and inserts each unseen item at index 0, keeping the
                // server's order at the top. Example: reply [A, B, C] with B already listed
                // inserts C, skips B, then inserts A, giving [A, C, ...old].
                for (int i = messageList.size() -1; i >= 0; i --) {
                    UserMessage message = messageList.get(i);
                    if (!containsMessage(message)) {
                        mMessages.add(0, message);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new GroupEventType(5));

            L.e("refresh msg size = " + messageList.size());
        }
    }

    /**
     * Shows the loading footer at once and sends the request 1000 ms later. With mHasMore false it
     * only logs.
     */
    private void loadMore() {
        L.e("loadMoreData......");
        if (mHasMore) {
            mRecyclerView.setLoading(true);
            mAdapter.setFooterState(SystemMsgAdapter.STATE_LOADING);
            mHandler.postDelayed(mLoadMoreRunnable, 1000);
        }
    }

    /**
     * Appends unseen items in reply order. A reply shorter than mPageSize, for example 4 of 10,
     * ends paging with the no-more footer and leaves mPageNo unchanged. A full page of 10 moves
     * mPageNo from 2 to 3, and duplicates still count toward that size. A null reply shows the
     * no-more footer but keeps mHasMore. The caller has already cleared the loading flag.
     */
    private void handleLoadMoreResult(Object o) {
        if (o != null) {
            List<UserMessage> messageList = (List<UserMessage>) o;

            for (UserMessage message : messageList) {
                if (!containsMessage(message)) {
                    mMessages.add(message);
                }
            }
            mAdapter.notifyDataSetChanged();
            if (messageList.size() < mPageSize) {
                mHasMore = false;
                mAdapter.setFooterState(SystemMsgAdapter.STATE_NO_MORE);
            } else {
                mPageNo++;
                mHasMore = true;
                mAdapter.setFooterState(SystemMsgAdapter.STATE_HIDDEN);
            }

            EventBus.getDefault().post(new GroupEventType(5));

            L.e("messageList size=" + messageList.size() + ",pageNo=" + mPageNo);
        } else {
            mAdapter.setFooterState(SystemMsgAdapter.STATE_NO_MORE);
        }
    }

    /**
     * Skips the view updates once the fragment has no activity.
     */
    private void onLoadError() {
        if (getActivity() != null) {
            mRecyclerView.setLoading(false);
            mAdapter.setFooterState(SystemMsgAdapter.STATE_HIDDEN);
        }
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void notifyListener(Uri uri) {
        // Forwards the uri to the host's UriCallback while attached, and does nothing after
        // onDetach.
        if (mListener != null) {
            mListener.onUriResult(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement UriCallback; any other host gets a RuntimeException on attach.
        if (context instanceof UriCallback) {
            mListener = (UriCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Paired with the unregister call in onDetach, so events arrive only while the fragment is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Linear scan by long id value. A null id on either side never matches, so items with null ids
     * are always added.
     */
    private boolean containsMessage(UserMessage message) {
        for (UserMessage message1 : mMessages) {
            if (message1.getId() != null && message.getId() != null) {
                if (message1.getId().longValue() == message.getId().longValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Redraws on type 5 events, including those this fragment posts itself, on the main thread.
     * mAdapter is null before onActivityCreated, hence the check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GroupEventType event) {
        if (event.getEventType() == 5) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
