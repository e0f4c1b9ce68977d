/*
 * Copies DATATABLE rows from DataBaseAdapter's cursor into BPMDataModel rows and shows them
 * through BpmDataAdapter. onCreateView calls type() and date() to pick the reading type and list
 * date, so subclasses such as SpoDataFragment change only those two methods. The query runs while
 * the view is being created.
 */
package com.lorverio.ivitalsdk.fragment;

import android.database.Cursor;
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
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.model.BPMDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The temperature tab: the stored type "0" readings of Constant.slctedFWDate (all of them when it is empty).
 */
public class FwDataFragment extends Fragment {

    /**
     * This is the DTYPE code that getDatasCursor matches.
     */
    protected String type() {
        return "0";
    }

    /**
     * The result must not be null, because onCreateView calls length() on it to choose the query
     * mode.
     */
    protected String date() {
        return Constant.slctedFWDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graphlist, container, false);
        DataBaseAdapter db = new DataBaseAdapter(getContext()).open();
        List<BPMDataModel> rows = new ArrayList<>();
        // An empty date selects mode 0, which returns every reading of the type. Any other date
        // selects mode 1, which keeps only rows whose LISTDATE equals it exactly. Both modes order
        // rows by SID.
        Cursor c = db.getDatasCursor(type(), date(), date().length() == 0 ? 0 : 1);
        while (c.moveToNext()) {
            BPMDataModel model = new BPMDataModel();
            // The column names here must match the columns of DATATABLE as DataBaseHelper lays it
            // out.
            model.setListdate(c.getString(c.getColumnIndex("LISTDATE")));
            model.setGraphdate(c.getString(c.getColumnIndex("GRAPHDATE")));
            model.setTimestamp(c.getString(c.getColumnIndex("TIMESTAMP")));
            // The x-axis label takes the same TIMESTAMP value as the timestamp.
            model.setxAxis(c.getString(c.getColumnIndex("TIMESTAMP")));
            model.setData(c.getString(c.getColumnIndex("DATA")));
            rows.add(model);
        }
        // The cursor is closed once every row has been copied into models.
        c.close();
        RecyclerView list = view.findViewById(R.id.graph_datelist);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new BpmDataAdapter(getActivity(), rows, null));
        view.findViewById(R.id.txt_nodata).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.prgBar).setVisibility(View.GONE);
        return view;
    }
}
