/*
 * Binds inbox messages to rows that show sender, date and preview text. Each bind attaches a click
 * handler that packs the message's sender, content, date, id and key id into an Intent and starts
 * Inbox_details for a result under INBOX_DETAILS. The hosting Activity gets that result back
 * through onActivityResult. The adapter reads the caller's list directly rather than keeping its
 * own copy.
 */
package com.lorverio.babycare.AdapterLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Menu.Inbox_details;
import com.lorverio.babycare.R;

import java.util.List;

/**
 * Inbox rows: sender, date and the short text of each message. A tap opens Inbox_details for a
 * result (request 123), which answers RESULT_OK after a delete.
 */
public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.MyViewHolder> {
    /**
     * The request code the hosting Activity matches in onActivityResult to tell this screen's
     * result from others.
     */
    public static final int INBOX_DETAILS = 123;
    private Context context;
    /**
     * The list object the caller passes in, not a copy; after changing it, the caller must notify
     * the adapter so the rows and count stay in step.
     */
    private List<Noty> logList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_sender, tv_date, tv_short;

        public MyViewHolder(View view) {
            super(view);
            tv_sender = (TextView) view.findViewById(R.id.noty_tvsender);
            tv_date = (TextView) view.findViewById(R.id.noty_tvdate);
            tv_short = (TextView) view.findViewById(R.id.noty_tvshort);
        }
    }

    /** The flag is the callers' (Inbox passes false); rows look the same either way. */
    public NotifyAdapter(Context context, List<Noty> logList, boolean select) {
        // The Context is later cast to Activity to start the details screen, so it must be an
        // Activity and not an application context.
        this.context = context;
        this.logList = logList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which adds it itself;
        // passing true would attach it twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_noty, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the anonymous click listener can capture the message bound at this
        // position.
        final Noty noty = logList.get(position);
        holder.tv_sender.setText(noty.getSender());
        holder.tv_date.setText(noty.getDate());
        holder.tv_short.setText(noty.getShorts());
        // A new listener is set on every bind, replacing the one left by a recycled holder, so a
        // tap always opens the message now shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys (send, content, receive, id, key_id) must match what
                // Inbox_details reads; the date travels under receive. The cast to Activity throws
                // ClassCastException if the adapter was built with a non-Activity Context.
                Intent intent = new Intent(context, Inbox_details.class);
                intent.putExtra("send", noty.getSender());
                intent.putExtra("content", noty.getContent());
                intent.putExtra("receive", noty.getDate());
                intent.putExtra("id", noty.getId());
                intent.putExtra("key_id", noty.getKey_id());
                ((Activity) context).startActivityForResult(intent, INBOX_DETAILS);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size on each call, so it changes when the caller's list
        // changes.
        return logList.size();
    }
}
