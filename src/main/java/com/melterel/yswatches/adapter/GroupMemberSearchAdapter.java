/*
 * RecyclerView adapter for group-member search results. createHolder inflates one row per holder,
 * bindMemberViewHolder fills in the avatar, nickname and description from the list, and taps are
 * reported as adapter positions through OnMemberClickListener.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterel.network.entity.GroupMember;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupMemberSearchAdapter extends RecyclerView.Adapter<GroupMemberSearchAdapter.MemberViewHolder> {

    private Context context;
    private List<GroupMember> members;
    /**
     * May be null; taps are then ignored.
     */
    private OnMemberClickListener listener;

    public GroupMemberSearchAdapter(Context context, List<GroupMember> members,OnMemberClickListener listener) {
        this.context = context;
        // The list is kept by reference and getItemCount() reads its size, so it must not be null.
        this.members = members;
        this.listener=listener;
    }

    /**
     * The position is the adapter position at tap time, which indexes the members list directly
     * since there is no header here.
     */
    public interface OnMemberClickListener{
        void onMemberClick(int position);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * 创建holder
     * @param v
     * @param type
     * @return
     */
    public MemberViewHolder createHolder(ViewGroup v, int type){
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it twice.
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_search_group_member_view,v,false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        bindMemberViewHolder(holder,position);
    }

    public void bindMemberViewHolder(MemberViewHolder holder,final int position){
        GroupMember member= members.get(position);
        ImageUtils.showGroupMemberHead(context,member, holder.avatarView);
        // Concatenating with "" hands setText a String even when the getter returns another type.
        holder.nickText.setText(member.getNickName()+"");
        holder.signText.setText(member.getDescription()+"");
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{

        private TextView nickText;
        private TextView signText;
        private CircleImageView avatarView;

         MemberViewHolder(View itemView) {
            super(itemView);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_header);
            // The listener is attached once per holder, and the position is looked up at tap time,
            // so it stays correct after inserts or removals. NO_POSITION, reported while the row
            // is removed or not yet laid out, is skipped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos= MemberViewHolder.this.getAdapterPosition();
                    if (listener!=null && pos!=RecyclerView.NO_POSITION){
                        listener.onMemberClick(pos);
                    }
                }
            });
        }
    }
}
