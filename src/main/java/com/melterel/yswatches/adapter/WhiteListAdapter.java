/*
 * Lists PhoneBook entries as whitelist rows showing the phone number, each with a delete button
 * that removes its entry from the list passed in. There is one row per entry and a single view
 * type, so onCreateViewHolder and onBindViewHolder forward straight to the public
 * createWhiteListHolder and bindViewHolder. No callback fires on delete; a caller holding the same
 * list sees the removal through it.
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

public class WhiteListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PhoneBook> phoneBooks;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWhiteListHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createWhiteListHolder is the only source of holders for this
        // adapter.
        bindViewHolder((WhiteListViewHolder) holder ,position);
    }

    public WhiteListAdapter(Context context, List<PhoneBook> list) {
        this.context = context;
        this.phoneBooks = list;
    }

    public WhiteListViewHolder createWhiteListHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_white_list_recycler, parent, false);
        return new WhiteListViewHolder(v);
    }

    public void bindViewHolder(WhiteListViewHolder holder, int position) {

        PhoneBook phoneBook = phoneBooks.get(position);

        // The number follows a ": " prefix, so 5550100 shows as ": 5550100"; a null number becomes
        // ": null".
        holder.phoneText.setText(String.format(": %s", phoneBook.getPhoneNumber()));

    }

    @Override
    public int getItemCount() {
        return phoneBooks.size();
    }

    class WhiteListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView phoneText;

        WhiteListViewHolder(View v) {
            super(v);

            phoneText = (TextView) v.findViewById(R.id.tv_phone);
            v.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete: {
                    int pos = getAdapterPosition();
                    Log.e("TAG", "pos = " + pos);
                    // pos is -1 (NO_POSITION) while the row's place is pending, and the delete is
                    // skipped then; otherwise the entry is removed before notifyItemRemoved, so
                    // getItemCount already matches the change.
                    if (pos >= 0) {
                        phoneBooks.remove(pos);
                        WhiteListAdapter.this.notifyItemRemoved(pos);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }



}
