/*
 * Shows a list of UserMessage entries as system message rows, with one load-more footer row always
 * appended after them. getItemCount adds one to the message count, and getItemViewType gives the
 * final position the footer type and all earlier positions the message type. The list belongs to
 * the caller and is read and changed in place, while setFooterState switches the footer text and
 * redraws all rows. Row taps, long presses and delete presses go to an optional ItemClickListener,
 * and delete removes the message from the list whether or not a listener is set.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melterel.network.entity.UserMessage;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageLoadUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SystemMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states consumed by onBindViewHolder, which has cases only for HIDDEN, LOAD_MORE,
     * LOADING and NO_MORE.
     */
    public static final int STATE_HIDDEN = 0; // 隐藏正在加载更多布局
    public static final int STATE_LOAD_MORE = 1; // 上拉加载更多
    public static final int STATE_LOADING = 2; // 正在加载更多
    public static final int STATE_NO_MORE = 3; // 已无更多数据
    public static final int STATE_EXTRA = 4;  // 自定义的扩展状态码

    private Context context;
    /**
     * Stored by reference, so this is the caller's list: new entries appear after a notify call,
     * and deletes here shrink the caller's list too.
     */
    private List<UserMessage> messages;
    private ItemClickListener listener;
    private int loadState = STATE_HIDDEN; // 加载状态 初始为隐藏

    /**
     * View type codes: getItemViewType returns 1000 for message rows and 1002 for the footer.
     */
    private int normalItemType = 1000;
    private int reservedItemType = 1001;
    private int footerItemType = 1002;


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public SystemMsgAdapter(Context context, List<UserMessage> list) {
        this.context = context;
        this.messages = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerItemType) {
            return new FooterViewHolder(inflateView(parent, R.layout.loadmore_footer));
        } else if (viewType == normalItemType) {
            return new SystemViewHolder(inflateView(parent, R.layout.item_recycler_system_msg_view));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SystemViewHolder) {

            SystemViewHolder systemViewHolder = (SystemViewHolder) holder;

            // Message view types are only given to positions below messages.size(), so this get
            // stays in range.
            UserMessage msg = messages.get(position);
            // Concatenating "" turns a null nickname or content into the text "null".
            systemViewHolder.nickText.setText(msg.getNickName() + "");
            systemViewHolder.contentText.setText(msg.getContent() + "");
            systemViewHolder.timeText.setText(msg.getStrTime());
            ImageLoadUtils.loadImage(context, msg.getHeadUrl(), systemViewHolder.avatar);

            // Only an isRead of exactly 1 hides the unread marker; null and every other value show
            // it. Checking for null first avoids unboxing a null value in the == 1 comparison.
            if (msg.getIsRead() != null) {
                if (msg.getIsRead() == 1) {
                    systemViewHolder.readFlag.setVisibility(View.GONE);
                } else {
                    systemViewHolder.readFlag.setVisibility(View.VISIBLE);
                }
            } else {
                systemViewHolder.readFlag.setVisibility(View.VISIBLE);
            }


        } else if (holder instanceof FooterViewHolder) {

            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            // Unmatched states such as STATE_EXTRA change nothing, so the footer keeps whatever it
            // showed when last bound. Only LOADING shows the progress bar; LOAD_MORE and NO_MORE
            // show text alone.
            switch (loadState) {
                case STATE_LOADING: // 正在加载
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tipText.setText(context.getResources().getString(R.string.pull_up_loading_more));
                    break;

                case STATE_LOAD_MORE: // 准备加载更多
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tipText.setText(context.getResources().getString(R.string.pull_up_load_more));
                    break;

                case STATE_NO_MORE: // 没有更多

                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tipText.setText(context.getResources().getString(R.string.pull_up_load_no_more_data));

                    break;
                case STATE_HIDDEN: // 默认隐藏

                    // rootView is the footer's whole item view, so the row is hidden but still
                    // occupies the final position.
                    footerHolder.rootView.setVisibility(View.GONE);
                    break;
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Everything up to getItemCount() - 2 is a message. With 5 messages the count is 6, so
        // positions 0 to 4 are messages and 5 is the footer; an empty list gives a count of 1, and
        // position 0 compared with -1 becomes the footer.
        if (position <= getItemCount() - 2) {
            return normalItemType;
        } else {
            return footerItemType;
        }
    }

    @Override
    public int getItemCount() {

        // The extra 1 is the footer row, counted even when the footer is HIDDEN.
        return messages.size() + 1;


    }

    private View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * notifyDataSetChanged is used, so every row is rebound, not only the footer.
     */
    public void setFooterState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * One message row: the row body sends taps to onClick and long presses to onLongClick, and the
     * delete view also uses onClick, told apart by view id.
     */
    class SystemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

            private CircleImageView avatar;
            private TextView nickText;
            private TextView contentText;
            private TextView timeText;
            private ImageView readFlag;

            private View mainView;

        SystemViewHolder(View v) {
            super(v);


            avatar = (CircleImageView) v.findViewById(R.id.civ_header);
            nickText = (TextView) v.findViewById(R.id.tv_nick);
            contentText = (TextView) v.findViewById(R.id.tv_msg);
            timeText = (TextView) v.findViewById(R.id.tv_time);
            readFlag = (ImageView) v.findViewById(R.id.iv_msg_read_flag);
            mainView = v.findViewById(R.id.main);
            mainView.setOnClickListener(this);
            mainView.setOnLongClickListener(this);


            v.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main: {
                    int pos = getAdapterPosition();
                    Log.e("TAG", "pos = " + pos);
                    // getAdapterPosition gives -1 (NO_POSITION) while the row's position is
                    // pending, so such taps are ignored rather than reported.
                    if (pos >= 0 && listener != null) {
                        listener.onItemClick(v, pos);
                    }
                }
                break;
                case R.id.delete: {
                    int pos = getAdapterPosition();
                    Log.e("TAG", "pos = " + pos);
                    if (pos >= 0) {
                        // Removal from the shared list happens before notifyItemRemoved(pos) and before the
                        // listener is called. It happens even without a listener.
                        UserMessage msg = messages.remove(pos);
                        SystemMsgAdapter.this.notifyItemRemoved(pos);

                        if (listener != null){
                            listener.onItemDelete(msg);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.main: {
                    int pos = getAdapterPosition();
                    Log.e("TAG", "pos = " + pos);
                    if (pos >= 0 && listener != null) {
                        listener.onItemLongClick(view, pos);
                    }
                }
                break;
                default:
                    break;
            }

            // false tells the view system that the long press was not consumed.
            return false;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        // 脚布局的根布局
        View rootView;

        ProgressBar progressBar;
        // 加载更多文本
        TextView tipText;

        //上一条数据与脚布局的分隔线
        View splitLine;

        public FooterViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            tipText = (TextView) itemView.findViewById(R.id.tv_load_more_tip);
            splitLine = itemView.findViewById(R.id.id_split_line);

        }
    }

    /**
     * Click positions are adapter positions, which index the message list directly; onItemDelete
     * gets a message already taken out of it.
     */
    public interface ItemClickListener{

        void onItemDelete(UserMessage msg);
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);

    }


}
