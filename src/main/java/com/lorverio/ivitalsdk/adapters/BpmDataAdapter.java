/*
 * Binds a list of BPMDataModel into the platform's two-line row, with text1 showing the list date
 * and text2 the value. A row tap is passed to the listener with that row's model. The adapter
 * keeps the caller's list itself, not a copy, so a caller that changes the list must notify the
 * adapter.
 */
package com.lorverio.ivitalsdk.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.model.BPMDataModel;

import java.util.List;

/**
 * Rows of readings: the list date over the value. A tap hands the row's model to the listener.
 */
public class BpmDataAdapter extends RecyclerView.Adapter<BpmDataAdapter.MyViewHolder> {

    public interface ContactsAdapterListener {
        void onContactSelected(BPMDataModel contact);
    }

    private final Activity activity;
    private final List<BPMDataModel> list;
    private final ContactsAdapterListener listener;

    public BpmDataAdapter(Activity activity, List<BPMDataModel> list, ContactsAdapterListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView date, data;

        MyViewHolder(View view) {
            super(view);
            date = view.findViewById(android.R.id.text1);
            data = view.findViewById(android.R.id.text2);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BPMDataModel model = list.get(position);
        holder.date.setText(model.getListdate());
        holder.data.setText(model.getData());
        // The click listener is set on every bind and captures that position's model, so a
        // recycled row reports the model it shows now. With a null listener, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onContactSelected(model);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
