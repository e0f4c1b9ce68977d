/*
 * Lists stored records of type "2" in a RecyclerView and opens a line chart when a row is tapped.
 * onCreateView binds views into static fields, opens the database, replaces Constant.bpmDataList
 * with an empty list, wraps it in a BpmDataAdapter and starts GetData. GetData queries off the UI
 * thread. It calls fetchData, which builds a separate list and swaps it into Constant.bpmDataList
 * on the UI thread, or it shows the no-data text when no rows exist. fetchData and GetData are
 * static and reach the fragment only through static fields, so onCreateView must run before
 * GetData is created.
 */
package com.lorverio.ivitalsdk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.adapters.BpmDataAdapter;
import com.lorverio.ivitalsdk.graph.LineChartActivity1;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.model.BPMDataModel;
import com.lorverio.ivitalsdk.textview.Mediumtextview;

import java.util.ArrayList;

public class BpmDataFragment1 extends Fragment implements BpmDataAdapter.ContactsAdapterListener{
    private LayoutInflater inflate;
    private static SharedPreferences mSharedPreferences;
    private static final String NAME = "com.lorverio.ivitalsdk";
    public static RecyclerView list_graphdate;
    private static ProgressBar prgBar;
    private static LinearLayout lin_empty;
    public static Mediumtextview txtNoData;
    private static RelativeLayout relGraph;
    /**
     * These static fields are shared by every instance of the fragment and by the static GetData
     * task; each onCreateView overwrites them with its own views, activity and database.
     */
    private static Activity activity;
    private static RecyclerView.Adapter mAdapter;
    private static RecyclerView.LayoutManager linearLayoutManager;
    private static DataBaseAdapter db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflate = inflater;

        View view = inflater.inflate(R.layout.graphlist, container, false);
        findviewbyid(view);

        activity = getActivity();

        db = new DataBaseAdapter(getContext());
        db.open();
        // A fresh list is assigned before the adapter is built, so the adapter and fetchData share
        // this one instance; assigning another list later without a new adapter would stop updates
        // reaching the screen.
        Constant.bpmDataList = new ArrayList<>();

        // The progress bar stays visible until GetData's onPostExecute hides it.
        prgBar.setVisibility(View.VISIBLE);
        mAdapter = new BpmDataAdapter(activity, Constant.bpmDataList, (BpmDataAdapter.ContactsAdapterListener) this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list_graphdate.setLayoutManager(layoutManager);
        list_graphdate.setItemAnimator(new DefaultItemAnimator());
        list_graphdate.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Started only after the database is open and activity is set, because GetData's field
        // initializer and doInBackground read those statics.
        new GetData().execute();
        return view;
    }

    /**
     * Mode 0 passes an empty date and flag 0 to getDatasCursor; any other value passes
     * Constant.slctedBpmDate and flag 1. Rows are collected in a local list first, so the
     * adapter's list is only changed on the UI thread.
     */
    private static void fetchData(int i) {
        final ArrayList<BPMDataModel> rows = new ArrayList<>();
        if (i == 0) {
            Cursor c = db.getDatasCursor("2", "", 0);
            if (c.moveToFirst()) {
                do {
                    BPMDataModel bpmDataModel = new BPMDataModel();
                    String timestamp = c.getString(c.getColumnIndex("TIMESTAMP"));
                    String data = c.getString(c.getColumnIndex("DATA"));
                    String listDate = c.getString(c.getColumnIndex("LISTDATE"));
                    String graphDate = c.getString(c.getColumnIndex("GRAPHDATE"));

                    bpmDataModel.setListdate(listDate);
                    bpmDataModel.setGraphdate(graphDate);
                    // TIMESTAMP fills both xAxis and timestamp; onContactSelected later sends
                    // xAxis to the chart activity as its timestamp extra.
                    bpmDataModel.setxAxis(timestamp);
                    bpmDataModel.setData(data);
                    bpmDataModel.setTimestamp(timestamp);
                    rows.add(bpmDataModel);
                } while (c.moveToNext());
            }
            // With an empty cursor the loop is skipped, rows stays empty, and the posted swap
            // clears the displayed list.
            c.close();

        } else {
            Cursor c = db.getDatasCursor("2", Constant.slctedBpmDate, 1);
            if (c.moveToFirst()) {
                do {
                    BPMDataModel bpmDataModel = new BPMDataModel();
                    String timestamp = c.getString(c.getColumnIndex("TIMESTAMP"));
                    String data = c.getString(c.getColumnIndex("DATA"));
                    String listDate = c.getString(c.getColumnIndex("LISTDATE"));
                    String graphDate = c.getString(c.getColumnIndex("GRAPHDATE"));

                    bpmDataModel.setListdate(listDate);
                    bpmDataModel.setGraphdate(graphDate);
                    bpmDataModel.setxAxis(timestamp);
                    bpmDataModel.setData(data);
                    bpmDataModel.setTimestamp(timestamp);
                    rows.add(bpmDataModel);
                } while (c.moveToNext());
            }
            c.close();

        }
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Clearing and refilling the same list, rather than assigning a new one, keeps the
                // adapter's reference pointing at the shown data.
                Constant.bpmDataList.clear();
                Constant.bpmDataList.addAll(rows);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void findviewbyid(View view)
    {
        list_graphdate=(RecyclerView) view.findViewById(R.id.graph_datelist);
        lin_empty=(LinearLayout)view.findViewById(R.id.lin_empty);
        txtNoData=(Mediumtextview)view.findViewById(R.id.txt_nodata);
        prgBar=(ProgressBar)view.findViewById(R.id.prgBar);
        relGraph=(RelativeLayout)view.findViewById(R.id.relGraph);
    }


    public static class GetData extends AsyncTask<String,Void,Boolean>
    {
        /**
         * Built from the static activity when the task is constructed, so the task must not be
         * created before onCreateView has set it.
         */
        private final ProgressDialog dialog=new ProgressDialog(activity);
        DataBaseAdapter dbhelper;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // A positive count sets Constant.dataExist. An empty selected date loads all rows;
            // otherwise the selected date is passed to the query.
            if(db.getdataexist("2")>0)
            {
                Constant.dataExist=true;
                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
                mSharedPreferences.getBoolean("temp_scale",false);

                if(Constant.slctedBpmDate.length()==0) {
                    fetchData(0);
                }
                else{
                    fetchData(1);
                }
            }
            else {
                Constant.dataExist=false;
                // View visibility must change on the UI thread, so the no-data state is posted
                // from this background thread.
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        relGraph.setVisibility(View.GONE);
                        list_graphdate.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                });

            }
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result)
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Hides the progress bar whether or not rows were found.
                    prgBar.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public void onContactSelected(BPMDataModel contact) {
        // The thresholds default to 20 and 200 when no bpmmin or bpmmax value has been saved.
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Float thmin= mSharedPreferences.getFloat("bpmmin",20);
        Float thmax= mSharedPreferences.getFloat("bpmmax",200);
        // ArrayList.clone makes a shallow copy, so the chart gets its own list of the same
        // hrgraphlist elements.
        Constant.graphlist= (ArrayList) Constant.hrgraphlist.clone();
        String timestamp=contact.getxAxis();
        // The chart receives the tapped row's timestamp, the record type "2" and both thresholds
        // as extras.
        Intent i = new Intent(activity, LineChartActivity1.class);
        i.putExtra("timestamp",timestamp);
        i.putExtra("type","2");
        i.putExtra("min",thmin);
        i.putExtra("max",thmax);
        activity.startActivity(i);
    }
}
