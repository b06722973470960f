/*
 * RecyclerView adapter for phone book entries, with each row showing name and number behind a ": "
 * prefix. Tapping a row's delete view removes the entry from the shared list at once and notifies
 * the removal. A long press on the row's main view is passed to an optional listener with the
 * adapter position.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterel.network.entity.PhoneBook;
import com.melterel.yswatches.R;

import java.util.List;

public class PhoneBookAdapter extends RecyclerView.Adapter<PhoneBookAdapter.PhoneBookViewHolder>   {

    private Context context;
    /**
     * Held by reference and must not be null. Delete removes entries from this same list, so the
     * caller's list shrinks too.
     */
    private List<PhoneBook> phoneBooks;
    private OnPhoneItemLongClickListener listener;

    public interface OnPhoneItemLongClickListener{
        void onItemLongClick(int position);
    }

    public PhoneBookAdapter(Context context, List<PhoneBook> phoneBooks) {
        this.context = context;
        this.phoneBooks = phoneBooks;
    }

    /**
     * Can be set or cleared at any time; while it is null, long presses are not consumed.
     */
    public void setOnPhoneItemLongClickListener(OnPhoneItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PhoneBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public PhoneBookViewHolder createHolder(ViewGroup v, int type){
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_recycler,v,false);
        return new PhoneBookViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhoneBookViewHolder holder, int position) {
        bindPhoneBookHolder(holder,position);
    }

    public void bindPhoneBookHolder(PhoneBookViewHolder holder,final int position){
        PhoneBook phoneBook= phoneBooks.get(position);
        // For example, number 123 is shown as ": 123".
        holder.nameText.setText(String.format(": %s", phoneBook.getPhoneName()));
        holder.phoneText.setText(String.format(": %s", phoneBook.getPhoneNumber()));
    }

    @Override
    public int getItemCount() {
        return phoneBooks.size();
    }

    class PhoneBookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

        private TextView nameText;
        private TextView phoneText;
        private View mainView;

        PhoneBookViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            // The holder itself handles clicks, but only on the delete view; onClick acts only for
            // that id.
            itemView.findViewById(R.id.delete).setOnClickListener(this);
            mainView= itemView.findViewById(R.id.main);
            mainView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    // Read at tap time; a negative result, such as NO_POSITION for a row being
                    // removed, is skipped.
                    int pos = getAdapterPosition();
                    Log.e("TAG", "pos = " + pos);
                    if (pos >= 0) {
                        phoneBooks.remove(pos);
                        // Removing from the list before notifying keeps getItemCount consistent
                        // with the removal RecyclerView animates.
                        PhoneBookAdapter.this.notifyItemRemoved(pos);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int tag = getAdapterPosition();
            Log.e("TAG", "onLongClick pos = " + tag);
            if (tag >= 0 && listener != null) {
                // 处理长按事件
                listener.onItemLongClick(tag);
                // true consumes the long press. false, returned when there is no listener or no
                // valid position, leaves the event unhandled.
                return true;
            }
            return false;
        }
    }

}
