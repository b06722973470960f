package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterel.network.entity.GroupMessage;
import com.melterel.network.entity.UserGroup;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.CommonUtil;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Lists chat groups. Unread counts and last messages are read from YSApp.instance at bind time,
 * not from the group list.
 */
public class GroupListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserGroup> groups;
    private OnGroupClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createGroupViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupViewHolder) holder, position);
    }

    public GroupListAdapter(Context context, List<UserGroup> groups, OnGroupClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_chat_group_view, viewGroup, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    public void bindGroupViewHolder(GroupViewHolder holder, int i) {
        UserGroup group = groups.get(i);
        // The numeric id becomes the string key for the unread and last-message lookups.
        final String groupId = group.getId() + "";
        holder.groupNameView.setText(group.getGroupName());
        int unReadCount = YSApp.instance.getUnreadCountForGroup(groupId);
        // Any nonzero count shows the badge; only 0 hides it.
        if (unReadCount != 0) {
            holder.unreadContainer.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText(unReadCount + "");
        } else {
            holder.unreadContainer.setVisibility(View.GONE);
        }
        GroupMessage lastMessage = YSApp.instance.getLastGroupMessage(groupId);
        if (CommonUtil.isNotNull(lastMessage)) {
            holder.timeView.setText(lastMessage.getStrDate());
            // Type 3 shows a voice placeholder, type 2 an image placeholder and type 1 the text,
            // each prefixed with the sender's nickname.
            if (lastMessage.getMsgType() == 3) {
                holder.lastMessageView.setText(String.format("%s:[语音]", lastMessage.getFromNickName()));
            } else if (lastMessage.getMsgType() == 2) {
                holder.lastMessageView.setText(String.format("%s:[图片]", lastMessage.getFromNickName()));
            } else if (lastMessage.getMsgType() == 1) {
                // Text content is stored Java-escaped. For example, a backslash followed by n
                // becomes a real line break before display.
                String content = StringEscapeUtils.unescapeJava(lastMessage.getContent());
                holder.lastMessageView.setText(String.format("%s:%s", lastMessage.getFromNickName(), content));
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface OnGroupClickListener {
        void onItemClick(View view, int position);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView groupNameView;
        private TextView lastMessageView;
        private TextView timeView;
        private TextView unreadCountView;
        private View unreadContainer;

        GroupViewHolder(View itemView) {
            super(itemView);
            groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
            lastMessageView = (TextView) itemView.findViewById(R.id.tv_group_msg);
            timeView = (TextView) itemView.findViewById(R.id.tv_msg_time);
            unreadCountView = (TextView) itemView.findViewById(R.id.tv_msg_count);
            unreadContainer = itemView.findViewById(R.id.fl_msg_count);
            itemView.findViewById(R.id.main).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main:
                    // A negative position is ignored.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    }
                    break;
            }
        }
    }
}
