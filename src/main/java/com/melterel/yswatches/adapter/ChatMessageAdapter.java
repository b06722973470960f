/*
 * Feeds a ListView with group chat messages and picks a left-hand or right-hand row layout
 * depending on whether the sender is the logged-in user. The adapter holds one message list.
 * setMessages replaces it, while addMessage and addMessages append only entries not already
 * present by equals, re-sort the list by the element type's natural ordering and then notify the
 * view. getView either inflates a row or reuses one for the row's view type, caching the child
 * views in a ChatViewHolder. It then fills in the time, voice bubble size, content by message
 * type, bubble background, avatar, nickname, unread flag, click callbacks and send state.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melterel.network.entity.GroupMessage;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.ImageUtils;
import com.melterel.yswatches.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.kymjs.kjframe.KJBitmap;

public class ChatMessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null after the constructor or setMessages run. A non-null list passed in is kept by
     * reference, so the add methods and Collections.sort change the caller's list as well.
     */
    private List<GroupMessage> messages = null;
    /**
     * Used only for avatars; message images go through ChatUtils.loadImage instead.
     */
    private KJBitmap imageLoader;
    /**
     * May be null; in that case getView attaches no click handlers at all.
     */
    private org.kymjs.chat.adapter.OnChatItemClickListener listener;

    // 语音气泡按时长增加的宽度，时长为60秒时增加的宽度为屏幕宽度的70%
    private int maxBubbleWidth;
    // 语音气泡的基础宽度，为屏幕宽度的15%
    private int minBubbleWidth;

    /**
     * Both bubble widths are fixed here from the screen size's first element. For a 1080 px wide
     * screen, minBubbleWidth is 162 and maxBubbleWidth is 756.
     */
    public ChatMessageAdapter(Context context, List<GroupMessage> data, org.kymjs.chat.adapter.OnChatItemClickListener listener) {
        this.context = context;
        this.messages = data == null ? new ArrayList<GroupMessage>(0) : data;
        this.imageLoader = new KJBitmap();
        this.listener = listener;
        this.minBubbleWidth = (int) (org.kymjs.chat.utils.ChatUtils.getScreenSize(context)[0] * 0.15f);
        this.maxBubbleWidth = (int) (org.kymjs.chat.utils.ChatUtils.getScreenSize(context)[0] * 0.7f);
    }

    /**
     * A null argument becomes an empty list, so getCount and getView never see null.
     */
    public void setMessages(List<GroupMessage> messages){
        this.messages=messages==null? new ArrayList<GroupMessage>(0):messages;
        notifyDataSetChanged();
    }

    /**
     * The argument itself must not be null, because the for-each would throw. Sorting and
     * notifying happen once after the whole batch rather than per message.
     */
    public void addMessages(List<GroupMessage> messages){
        for (GroupMessage message:messages){
            // 信息没有被包含的时候添加
            if (!isContained(message)){
                this.messages.add(message);
            }
        }
        Collections.sort(this.messages);
        notifyDataSetChanged();
    }


    /**
     * A duplicate returns early without sorting or notifying, so adding the same message twice
     * causes no redraw.
     */
    public void addMessage(GroupMessage message){
        if (isContained(message)){
            return;
        }
        this.messages.add(message);
        Collections.sort(this.messages);
        notifyDataSetChanged();
    }

    /**
     * Linear scan using GroupMessage.equals, so each add costs one pass over the current list.
     */
    private boolean isContained(GroupMessage message){
        for (GroupMessage t:messages){
            if (t.equals(message)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever a sort moves a message.
        return position;
    }

    /**
     * Returns only 0 (other sender, left layout) or 1 (own message, right layout), which matches
     * getViewTypeCount. The ListView therefore hands getView a convertView inflated for the same
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        GroupMessage message=messages.get(position);
        if (isSelf(message)){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The user id is turned into its decimal string by concatenation, e.g. 42 becomes "42", before
     * comparing. getFromUserid must not return null or equals throws.
     */
    public boolean isSelf(GroupMessage message){
        // 判断是不是自己发的信息
        return message.getFromUserid().equals(YSApp.instance.getUserInfo().getUserId() + "");
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChatViewHolder holder=null;
        final GroupMessage message=messages.get(position);
        int type=getItemViewType(position);
        // Both layouts must contain every id looked up below, because the rest of getView uses
        // each holder field without null checks.
        if (convertView==null){
            switch (type){
                case 0:
                    view=View.inflate(context, R.layout.chat_item_list_left,null);
                    holder=new ChatViewHolder();
                    holder.contentLayout = (RelativeLayout) view
                            .findViewById(R.id.chat_item_layout_content);
                    holder.avatarView = (ImageView) view
                            .findViewById(R.id.chat_item_avatar);
                    holder.nickText = (TextView) view
                            .findViewById(R.id.chat_item_nick);
                    holder.contentImage = (ImageView) view
                            .findViewById(R.id.chat_item_content_image);
                    holder.failIcon = (ImageView) view
                            .findViewById(R.id.chat_item_fail);
                    holder.progressBar = (ProgressBar) view
                            .findViewById(R.id.chat_item_progress);
                    holder.contentText = (TextView) view
                            .findViewById(R.id.chat_item_content_text);
                    holder.dateText = (TextView) view
                            .findViewById(R.id.chat_item_date);
                    holder.voiceIcon = (ImageView) view
                            .findViewById(R.id.chat_item_voice);
                    holder.voiceTime = (TextView) view
                            .findViewById(R.id.chat_item_voice_time);
                    holder.readFlag = (ImageView) view.findViewById(R.id.chat_item_read_flag);
                    view.setTag(holder);
                    break;
                case 1:
                    view=View.inflate(context, R.layout.chat_item_list_right,null);
                    holder=new ChatViewHolder();
                    holder.contentLayout = (RelativeLayout) view
                            .findViewById(R.id.chat_item_layout_content);
                    holder.avatarView = (ImageView) view
                            .findViewById(R.id.chat_item_avatar);
                    holder.nickText = (TextView) view
                            .findViewById(R.id.chat_item_nick);
                    holder.contentImage = (ImageView) view
                            .findViewById(R.id.chat_item_content_image);
                    holder.failIcon = (ImageView) view
                            .findViewById(R.id.chat_item_fail);
                    holder.progressBar = (ProgressBar) view
                            .findViewById(R.id.chat_item_progress);
                    holder.contentText = (TextView) view
                            .findViewById(R.id.chat_item_content_text);
                    holder.dateText = (TextView) view
                            .findViewById(R.id.chat_item_date);
                    holder.voiceIcon = (ImageView) view
                            .findViewById(R.id.chat_item_voice);
                    holder.voiceTime = (TextView) view
                            .findViewById(R.id.chat_item_voice_time);
                    holder.readFlag = (ImageView) view.findViewById(R.id.chat_item_read_flag);
                    view.setTag(holder);
                    break;
            }
        }else{
            // Because view types are kept apart, the cached tag always belongs to the matching
            // layout.
            switch (type){
                case 0:
                    holder= (ChatViewHolder) view.getTag();
                    break;
                case 1:
                    holder= (ChatViewHolder) view.getTag();
                    break;
            }
        }

        // crtTime is multiplied by 1000 before formatting, so it is read as seconds and passed on
        // as milliseconds.
        holder.dateText.setText(TimeFormatUtils.formatRelativeTime(message.getCrtTime()*1000));
        holder.dateText.setVisibility(View.VISIBLE);

        Integer lengthTime=message.getLengthTime();
        // A missing or zero length becomes 10 and is written back into the message, so later binds
        // and the voice bubble width both use 10.
        if (lengthTime==null || lengthTime==0){
            lengthTime=10;
            message.setLengthTime(10);
        }

        if (message.getMsgType()==3){
            ViewGroup.LayoutParams contentParm= holder.contentLayout.getLayoutParams();
            contentParm.height= org.kymjs.kjframe.utils.DensityUtils.dip2px(context,44.0F);
            // Width grows linearly with length: with the 1080 px example, 10 s gives 162 + 756/60
            // × 10 = 288 px and 60 s gives 918 px. Lengths above 60 are not clamped.
            contentParm.width=(int) (minBubbleWidth + (((float) maxBubbleWidth)/60.0F) * lengthTime);
        }else {
            ViewGroup.LayoutParams contentParm= holder.contentLayout.getLayoutParams();
            // Reset to WRAP_CONTENT because a recycled row may still carry a fixed voice-bubble
            // size.
            contentParm.height=  ViewGroup.LayoutParams.WRAP_CONTENT;
            contentParm.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (message.getMsgType()==3){
            holder.voiceTime.setVisibility(View.VISIBLE);
            // The seconds value is converted to milliseconds for formatVoiceTime.
            holder.voiceTime.setText(org.kymjs.chat.utils.ChatUtils.formatVoiceTime(Long.valueOf(lengthTime * 1000L)));
        }else{
            holder.voiceTime.setVisibility(View.GONE);
        }

        // 设置内容
        if (message.getMsgType()==1){
            // Type 1 is text, type 3 is voice and every other type falls to the image branch. Each
            // branch sets all three content views, so a recycled row never shows leftovers.
            holder.contentImage.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            // unescapeJava turns escape sequences stored in the content back into characters.
            // Content containing "href" is then rendered as HTML, and anything else goes through
            // handleText.
            String content=StringEscapeUtils.unescapeJava(message.getContent());
            if (content.contains("href")) {
                holder.contentText = org.kymjs.chat.utils.UrlUtils.handleHtmlText(holder.contentText, content);
            } else {
                holder.contentText = org.kymjs.chat.utils.UrlUtils.handleText(holder.contentText, content);
            }
        }else if(message.getMsgType()==3){
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.VISIBLE);
        }else{
            holder.contentText.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.voiceIcon.setVisibility(View.GONE);
            // Content under the app's external storage directory is treated as a local path and
            // loaded directly. Anything else is resolved to a URL first.
            if (message.getContent().contains(AppConfig.externalStorageDir)){
                org.kymjs.chat.utils.ChatUtils.loadImage(context,message.getContent(),holder.contentImage);
            }else {
                org.kymjs.chat.utils.ChatUtils.loadImage(context, ImageUtils.resolveImageUrl(message.getContent()), holder.contentImage);
            }
        }

        // 气泡背景
        if (message.getMsgType()==2){
            // Type 2 gets a transparent background. Every other type, including 4, gets the
            // outgoing or incoming selector chosen by isSelf.
            holder.contentLayout
                    .setBackgroundResource(android.R.color.transparent);
        }else if (isSelf(message)){
            // 是自己发出的信息
            holder.contentLayout
                    .setBackgroundResource(R.drawable.chat_to_bg_selector);
        }else{
            holder.contentLayout
                    .setBackgroundResource(R.drawable.chat_from_bg_selector);
        }

        // 设置头像
        if (isSelf(message)){
            // For own messages the avatar comes from the current user's profile rather than from
            // the message.
            imageLoader.display(holder.avatarView, ImageUtils.resolveImageUrl(YSApp.instance.getUserInfo().getUserHeadUrl()));
        }else{
            imageLoader.display(holder.avatarView,ImageUtils.resolveImageUrl(message.getFromHeadUrl()));
        }

        holder.nickText.setText(""+message.getFromNickName());

        // Hidden first so a recycled row does not keep the flag. It is shown only for voice
        // messages whose status is non-null and 0; the null check comes before unboxing.
        holder.readFlag.setVisibility(View.GONE);
        if (message.getMsgType() == 3 && message.getStatus() != null
                && message.getStatus() == 0) {
            holder.readFlag.setVisibility(View.VISIBLE);
        }

        // 设置监听事件
        if (listener!=null){
            // Handlers are replaced on every bind because they capture this bind's position and
            // message.
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTextClick(position);
                }
            });
            holder.contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image is shared by types 2 and 4; other types reach this switch but
                    // trigger no callback.
                    switch (message.getMsgType()) {
                        case 2:
                            listener.onPhotoClick(position);
                            break;
                        case 4:
                            listener.onFaceClick(position);
                            break;
                    }
                }
            });
            // For voice, both the icon and the whole bubble call onVoiceClick with the icon view.
            // contentHolder is a final copy because holder is not final and so cannot be captured.
            if (message.getMsgType() == 3) {
                holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVoiceClick((ImageView) v, position);
                    }
                });
                final ChatViewHolder contentHolder = holder;
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        listener.onVoiceClick(
                                contentHolder.voiceIcon, position);
                    }
                });
            } else {
                // Clearing the bubble handler stops a recycled voice row's handler from firing on
                // a text or image message.
                if (holder.contentLayout!=null)
                    holder.contentLayout.setOnClickListener(null);
            }

        }

        // 发送状态
        switch (message.getState()) {
            // State 1 shows the progress bar and state 3 shows the fail icon. State 2 and any
            // other value hide both.
            case 1:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.failIcon.setVisibility(View.GONE);
                break;
            case 2:
                holder.progressBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.GONE);
                break;
            case 3:
                holder.progressBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.progressBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.GONE);
                break;
        }

        return view;
    }

    /**
     * Holds the child views found once at inflation and stored as the row's tag.
     */
    static class ChatViewHolder {
        ImageView avatarView;
        TextView nickText;
        ImageView contentImage;
        TextView contentText;
        RelativeLayout contentLayout;
        TextView dateText;
        ImageView voiceIcon, readFlag;
        TextView voiceTime;
        ProgressBar progressBar;
        ImageView failIcon;
    }
}
