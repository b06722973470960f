/*
 * Lists UserInfo2 entries in a silence-dialog row layout and forwards taps on its three parts
 * through OnSilenceItemClickListener. The list is read as given, so the caller must notify the
 * adapter after changing it. Rows are bound from the entry's name, avatar, verified flag and level
 * fields as they stand.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterel.yswatches.R;
import com.melterel.yswatches.info.UserInfo2;

import java.util.List;

public class SilenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserInfo2> silenceItems;
    private OnSilenceItemClickListener listener;

    public SilenceAdapter(Context context, List<UserInfo2> silenceItems, OnSilenceItemClickListener listener) {
        this.context = context;
        this.silenceItems = silenceItems;
        this.listener = listener;
    }

    public void setListener(OnSilenceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SilenceViewHolder(inflateView(parent, R.layout.dialog_silence_item_view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SilenceViewHolder h = (SilenceViewHolder) holder;
        UserInfo2 info = silenceItems.get(position);
        // userName goes into the begin-time view and userAvatar into the end-time view, just as
        // the layout ids say.
        h.beginTimeText.setText(info.userName);
        h.endTimeText.setText(info.userAvatar);
        // The icon is hidden first because row views are reused. A row whose entry is not verified
        // must not keep the icon from an earlier verified row.
        h.operationIcon.setVisibility(View.INVISIBLE);
        if (info.userVerified) {
            h.operationIcon.setVisibility(View.VISIBLE);
            // userLevel is passed as a drawable resource id, so it must hold a valid resource id
            // whenever userVerified is true.
            h.operationIcon.setImageResource(info.userLevel);
        }
    }

    @Override
    public int getItemCount() {
        return silenceItems.size();
    }

    private View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    class SilenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView beginTimeText;
        private TextView endTimeText;
        private ImageView operationIcon;

        SilenceViewHolder(View itemView) {
            super(itemView);
            beginTimeText = (TextView) itemView.findViewById(R.id.tv_begin_time);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
            operationIcon = (ImageView) itemView.findViewById(R.id.iv_operation);
            // All three views share one click handler, which sorts them by view id.
            beginTimeText.setOnClickListener(this);
            endTimeText.setOnClickListener(this);
            operationIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A position of -1 means the row is being removed or laid out, and the click is
            // ignored.
            int position = getAdapterPosition();
            if (position >= 0) {
                switch (v.getId()) {
                    case R.id.tv_begin_time:
                        if (listener != null) {
                            listener.onBeginTimeClick(v, position);
                        }
                        break;
                    case R.id.tv_end_time:
                        if (listener != null) {
                            listener.onEndTimeClick(v, position);
                        }
                        break;
                    case R.id.iv_operation:
                        if (listener != null) {
                            listener.onOperationClick(v, position);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Each callback gets the tapped view and the row's adapter position.
     */
    public interface OnSilenceItemClickListener {
        void onBeginTimeClick(View view, int position);

        void onEndTimeClick(View view, int position);

        void onOperationClick(View view, int position);
    }
}
