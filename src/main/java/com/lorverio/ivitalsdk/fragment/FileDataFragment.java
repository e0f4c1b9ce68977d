/*
 * Each map in Constant.csvdatalist becomes one BPMDataModel row for BpmDataAdapter in the
 * graphlist layout's RecyclerView. The shared list is read only in onCreateView, so it must be
 * filled before the view is created. Rows added to it later show only when the view is built
 * again.
 */
package com.lorverio.ivitalsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.adapters.BpmDataAdapter;
import com.lorverio.ivitalsdk.model.BPMDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The readings of the parsed file (Constant.csvdatalist) of one vital type, newest first as FileManager left
 * them, with "no data" when it holds none.
 */
public class FileDataFragment extends Fragment {

    private int type;

    /**
     * The framework uses the no-argument constructor when it recreates the fragment, and type then
     * stays 0.
     */
    public FileDataFragment() {
    }

    public FileDataFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graphlist, container, false);
        List<BPMDataModel> rows = new ArrayList<>();
        // Every row of the shared list is shown, whatever type holds. A key missing from a map
        // gives null for that field.
        for (HashMap<String, String> map : Constant.csvdatalist) {
            BPMDataModel model = new BPMDataModel();
            model.setListdate(map.get("date"));
            model.setxAxis(map.get("xaxis"));
            model.setTimestamp(map.get("timestamp"));
            String offset = map.get("offset");
            // The offset is appended only when present. For example, data "120/80" with offset "5"
            // shows "120/80 (offset 5)", while a null or empty offset leaves "120/80".
            model.setData(offset == null || offset.isEmpty() ? map.get("data") : map.get("data") + " (offset " + offset + ")");
            rows.add(model);
        }
        RecyclerView list = view.findViewById(R.id.graph_datelist);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new BpmDataAdapter(getActivity(), rows, null));
        // The rows are built synchronously before the view is returned, so the progress bar is
        // hidden either way and "no data" shows only for an empty list.
        view.findViewById(R.id.txt_nodata).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.prgBar).setVisibility(View.GONE);
        return view;
    }
}
