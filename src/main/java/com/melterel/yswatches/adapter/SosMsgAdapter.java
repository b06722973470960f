/*
 * Shows a list of UserMessage entries as SOS message rows, followed by one load-more footer row
 * that is always present. The row count is the message count plus one, and getItemViewType sends
 * the last position to the footer and every earlier position to a message row. The caller keeps
 * the shared list and drives the footer through setFooterState, which redraws every row. Taps,
 * long presses and the delete button report to an optional ItemClickListener, and delete also
 * removes the message from the list itself.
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

public class SosMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states read by onBindViewHolder; only HIDDEN, LOAD_MORE, LOADING and NO_MORE have a
     * case there.
     */
    public static final int STATE_HIDDEN = 0; // 隐藏正在加载更多布局
    public static final int STATE_LOAD_MORE = 1; // 上拉加载更多
    public static final int STATE_LOADING = 2; // 正在加载更多
    public static final int STATE_NO_MORE = 3; // 已无更多数据
    public static final int STATE_EXTRA = 4;  // 自定义的扩展状态码

    private Context context;
    /**
     * Held by reference, not copied: the caller's additions show up after a notify call, and the
     * delete button removes entries from the caller's own list.
     */
    private List<UserMessage> messages;
    private ItemClickListener listener;
    private int loadState = STATE_HIDDEN; // 加载状态 初始为隐藏

    /**
     * Codes returned by getItemViewType: 1000 for message rows and 1002 for the footer.
     */
    private int normalItemType = 1000;
    private int reservedItemType = 1001;
    private int footerItemType = 1002;


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public SosMsgAdapter(Context context, List<UserMessage> list) {
        this.context = context;
        this.messages = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerItemType) {
            return new FooterViewHolder(inflateView(parent, R.layout.loadmore_footer));
        } else if (viewType == normalItemType) {
            return new SosViewHolder(inflateView(parent, R.layout.item_recycler_sos_msg_view));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SosViewHolder) {

            SosViewHolder sosViewHolder = (SosViewHolder) holder;

            // Here position is below messages.size(), because only earlier positions get the
            // message view type.
            UserMessage msg = messages.get(position);
            // Appending "" turns a null nickname or content into the text "null" instead of
            // passing null to setText.
            sosViewHolder.nickText.setText(msg.getNickName() + "");
            sosViewHolder.contentText.setText(msg.getContent() + "");
            sosViewHolder.timeText.setText(msg.getStrTime());
            ImageLoadUtils.loadImage(context, msg.getHeadUrl(), sosViewHolder.avatar);

            // The unread marker is hidden only when isRead equals 1; a null value or any other
            // number shows it. The null check comes first because comparing a null boxed value
            // with 1 would throw.
            if (msg.getIsRead() != null) {
                if (msg.getIsRead() == 1) {
                    sosViewHolder.readFlag.setVisibility(View.GONE);
                } else {
                    sosViewHolder.readFlag.setVisibility(View.VISIBLE);
                }
            } else {
                sosViewHolder.readFlag.setVisibility(View.VISIBLE);
            }


        } else if (holder instanceof FooterViewHolder) {

            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            // A state with no case here, such as STATE_EXTRA, leaves the footer views as they were
            // last bound. In this adapter LOADING and LOAD_MORE both show the progress bar and
            // differ only in their text.
            switch (loadState) {
                case STATE_LOADING: // 正在加载
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tipText.setText(context.getResources().getString(R.string.pull_up_loading_more));
                    break;

                case STATE_LOAD_MORE: // 准备加载更多
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tipText.setText(context.getResources().getString(R.string.pull_up_load_more));
                    break;

                case STATE_NO_MORE: // 没有更多

                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.tipText.setText(context.getResources().getString(R.string.pull_up_load_no_more_data));

                    break;
                case STATE_HIDDEN: // 默认隐藏

                    // rootView is the footer's whole item view, so the row vanishes but still
                    // counts as a position.
                    footerHolder.rootView.setVisibility(View.GONE);
                    break;
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // The last index, getItemCount() - 1, is the footer. With 3 messages the count is 4, so
        // positions 0 to 2 are messages and 3 is the footer; with no messages, position 0 is
        // compared against -1 and becomes the footer.
        if (position <= getItemCount() - 2) {
            return normalItemType;
        } else {
            return footerItemType;
        }
    }

    @Override
    public int getItemCount() {

        // The + 1 is the footer row, which exists even when the footer state is HIDDEN.
        return messages.size() + 1;


    }

    private View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, so the new state shows at once.
     */
    public void setFooterState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * One message row: taps and long presses on the row body go to onClick and onLongClick, and
     * the delete view shares onClick, told apart by view id.
     */
    class SosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

            private CircleImageView avatar;
            private TextView nickText;
            private TextView contentText;
            private TextView timeText;
            private ImageView readFlag;

            private View mainView;

        SosViewHolder(View v) {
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
                    // getAdapterPosition returns -1 (NO_POSITION) while the row's place is not yet
                    // known, for example during a pending removal, so such taps are dropped.
                    if (pos >= 0 && listener != null) {
                        listener.onItemClick(v, pos);
                    }
                }
                break;
                case R.id.delete: {
                    int pos = getAdapterPosition();
                    Log.e("TAG", "pos = " + pos);
                    if (pos >= 0) {
                        // The message leaves the shared list before notifyItemRemoved(pos) and before the listener
                        // sees it. It is removed even when no listener is set.
                        UserMessage msg = messages.remove(pos);
                        SosMsgAdapter.this.notifyItemRemoved(pos);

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

            // Returning false reports the long press as not consumed.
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
     * Positions given to onItemClick and onItemLongClick are adapter positions, equal to indexes
     * into the message list; onItemDelete receives a message that has already been removed from
     * it.
     */
    public interface ItemClickListener{

        void onItemDelete(UserMessage msg);
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);

    }


}
