package com.lorverio.ivitalsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The manual scan's device list: a Search button that starts a scan (onSearchButtonClicked), the
 * found devices of the adapter, and a tap on one (onClickDeviceItem with its position).
 */
public abstract class SearchDevicesDialog extends Dialog {

    private final DeviceListAdapter adapter;
    private ProgressBar progress;
    private Button search;

    public SearchDevicesDialog(Context context, DeviceListAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Devices");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        progress = new ProgressBar(getContext());
        search = new Button(getContext());
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickDeviceItem(position);
            }
        });
        root.addView(progress);
        root.addView(search);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startSearch();
    }

    private void startSearch() {
        progress.setVisibility(View.VISIBLE);
        search.setEnabled(false);
        onSearchButtonClicked();
    }

    /** The scan has ended: the Search button is offered again. */
    public void stopSearch() {
        if (progress == null) return;
        progress.setVisibility(View.GONE);
        search.setEnabled(true);
    }

    public abstract void onSearchButtonClicked();

    public abstract void onClickDeviceItem(int position);
}
