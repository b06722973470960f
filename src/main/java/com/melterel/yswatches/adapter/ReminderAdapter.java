/*
 * Shows a list of device reminders, each with a time, a remark and an on/off switch, and passes
 * taps back through ReminderListener. The adapter reads the list it is given and never changes it,
 * so the caller must call the usual notify methods after editing it. Each row reports a click on
 * its main area, a long-press, a tap on delete and a switch toggled by the user, each with the
 * row's current adapter position.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.melterel.network.entity.DeviceReming;
import com.melterel.yswatches.R;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DeviceReming> reminders;
    /**
     * May be null; every callback checks it before use, and setListener can swap it later.
     */
    private ReminderListener listener;

    public ReminderAdapter(Context context, List<DeviceReming> reminders, ReminderListener listener) {
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
    }

    public void setListener(ReminderListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderViewHolder(inflateView(parent, R.layout.item_recycler_reming_view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderViewHolder h = (ReminderViewHolder) holder;
        DeviceReming info = reminders.get(position);
        // Concatenating with "" turns a null time or remark into the text "null" instead of
        // throwing.
        h.timeText.setText(info.getRemingTime() + "");
        h.remarkText.setText(info.getRemark() + "");
        // Only a status of exactly 1 turns the switch on; null or any other value shows it off.
        if (info.getStatus() != null && info.getStatus() == 1) {
            h.reminderSwitch.setChecked(true);
        } else {
            h.reminderSwitch.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    private View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        private TextView timeText;
        private TextView remarkText;
        private Switch reminderSwitch;
        private View mainView;

        ReminderViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            reminderSwitch = (Switch) itemView.findViewById(R.id.id_switch);
            // The holder listens to its own switch. That is why onCheckedChanged has to tell user
            // toggles apart from the setChecked calls made while binding.
            reminderSwitch.setOnCheckedChangeListener(this);
            mainView = itemView.findViewById(R.id.main);
            mainView.setOnClickListener(this);
            mainView.setOnLongClickListener(this);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives -1 while a row is being removed or before the layout is
            // updated, so such clicks are dropped.
            int position = getAdapterPosition();
            if (position >= 0) {
                switch (view.getId()) {
                    case R.id.main:
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                        break;
                    case R.id.delete:
                        if (listener != null) {
                            listener.onDeleteClick(view, position);
                        }
                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position >= 0) {
                if (listener != null)
                    listener.onItemLongClick(v, position);
            }
            // The long-press is not consumed, so the touch is left to any other handling of the
            // view.
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            if (position >= 0) {
                if (listener != null)
                    if (reminderSwitch.isPressed()) {
                        listener.onItemCheckedChange(buttonView, position, isChecked);
                    }
            }
        }
    }

    /**
     * Callbacks from a row; position is the adapter position at the time of the event.
     */
    public interface ReminderListener {
        void onItemClick(View view, int position);

        void onItemCheckedChange(View view, int position, boolean isChecked);

        void onDeleteClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
