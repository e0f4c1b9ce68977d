/*
 * Shows the user's categories for the currently selected doctor as a one-column list, each title
 * with a checked or unchecked mark. onCreate reads the account id, token and secret from the
 * "datefun" preferences, builds a result listener, sets up the RecyclerView with an empty
 * CategoryAdapter and, when a connection exists, starts GetCategory with that listener. The
 * listener parses the JSON reply and either fills the list or shows a message in tv_msg. Without a
 * connection only the no-internet message is shown.
 */
package com.lorverio.babycare.Menu.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.AdapterLogger.Cate;
import com.lorverio.babycare.Async.Patient.GetCategory;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorSettings extends Activity
{
    Context context;
    private Activity activity;
    private CategoryAdapter adapter;
    private List<Cate> albumList;
    /**
     * These static fields are overwritten on every onCreate, so they hold the values read by the
     * most recent instance of this screen.
     */
    static String account_id, token, token_secret;
    String TAG = "Result";
    TextView tv_msg;
    /**
     * Public and static, and replaced on each onCreate before being handed to GetCategory.
     */
    public static GetCategory.GetCategoryListener<String> setGetCategoryStatusListener;
    private RecyclerView recyclerView;

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_doctorsettings);
        Constant.datee = this.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        /*getting shared preference*/
        account_id = "" + Constant.datee.getString("accountId", null);
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        Button back = (Button) findViewById(R.id.drset_btnback);
        /*Button Back*/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();

            }
        });

        /*Subscribe Category Listener*/
        setGetCategoryStatusListener = new GetCategory.GetCategoryListener<String>() {
            // The listener reads tv_msg and recyclerView, which are looked up further down in
            // onCreate; this works only because GetCategory is started after those lookups, so
            // that order must be kept.
            @Override
            public void onGetCategoryListener(String result, int StatusCode, boolean boo) {
                Log.d(TAG, "Result = " + result);
                Log.d(TAG, "StatusCode = " + StatusCode);
                // A reply is handled only when it is non-null with status 200 and its success
                // field is the text "1"; otherwise the list keeps what it showed, which after
                // onCreate is the empty list.
                if (result != null && StatusCode == 200) {
                    List<String> selectedCategoryList = new ArrayList<>();
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (jObj.getString("success").contentEquals("1")) {
                            JSONArray category_array = jObj.getJSONArray("category");
                            // An empty category array hides the list and shows the
                            // no-doctor-settings message instead.
                            if (category_array.length() == 0) {
                                tv_msg.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                tv_msg.setText(getResources().getString(R.string.nodoctorsettings));

                            } else {
                                tv_msg.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                Constant.getSelectedDoctorId(activity);
                if (category_array.length() > 0) {
                    // A new list and adapter replace the ones made in onCreate, so each reply
                    // shows only its own categories rather than adding rows to earlier ones.
                    albumList = new ArrayList<>();
                    adapter = new CategoryAdapter(activity, albumList);
                    recyclerView.setAdapter(adapter);
                }
                                for (int i = 0; i < category_array.length(); i++) {
                                    JSONObject category = category_array.getJSONObject(i);
                                    String title = category.getString("title");
                                    // getString and getBoolean throw JSONException when title or
                                    // status is missing or of the wrong type, which ends the loop
                                    // and skips the notify below.
                                    boolean status = category.getBoolean("status");
                                    Log.d(TAG, "Subscribe Category title = " + title);
                                    Log.d(TAG, "Subscribe Category status = " + status);
                                    if (status) {
                                        selectedCategoryList.add(title);
                                    }
                                    // For example {"title":"Fever","status":true} becomes a Cate
                                    // drawn with the check_true mark, while status false gives
                                    // check_false; titles with status true also go into
                                    // selectedCategoryList.
                                    Cate ca = new Cate(title, status);
                                    albumList.add(ca);
                                }
                if (albumList.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, including a missing success field, is only printed to
                        // the log, and the screen is left as it was.
                        e.printStackTrace();
                    }
                }
            }
        };

        /*Adapter*/
        tv_msg = (TextView) findViewById(R.id.drset_listtv);
        recyclerView = (RecyclerView) findViewById(R.id.drset_listrv);
        albumList = new ArrayList<>();
        adapter = new CategoryAdapter(activity, albumList);
        // A GridLayoutManager with one span lays the cards out as a single vertical column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        /*executing Async*/
        boolean connectionStatus = new ConnectionDetector(context).isConnectingToInternet();
        // Connectivity is checked through ConnectionDetector; without a connection no request is
        // made and the message view replaces the list.
        if (connectionStatus) {
            tv_msg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            String doctorid = null;
            // The doctor id is read from Constant when the screen opens, so the categories fetched
            // belong to whichever doctor was selected at that moment.
            doctorid = Constant.getSelectedDoctorId(activity);
            new GetCategory(context, false, token, token_secret, account_id,doctorid,
                    setGetCategoryStatusListener).execute();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tv_msg.setText(getResources().getString(R.string.nointernet));
        }
    }

    /*Category Adapter*/
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        private List<Cate> logList;
        private Activity context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCategory;
            public ImageView ivCategory;

            public MyViewHolder(View view) {
                super(view);
                tvCategory = (TextView) view.findViewById(R.id.ccate_tv);
                ivCategory = (ImageView) view.findViewById(R.id.ccate_iv);

            }
        }


        public CategoryAdapter(Activity context, List<Cate> categoryList) {
            this.context = context;
            this.logList = categoryList;
        }

        @Override
        public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_cate, parent, false);

            return new CategoryAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryAdapter.MyViewHolder holder, int position) {
            // Each bind reads the Cate at this position and sets one of the two check drawables
            // from its boolean, so a recycled row never keeps the previous row's mark.
            final Cate cat = logList.get(position);

            holder.tvCategory.setText(cat.getCategory());
            if (cat.getBooCategory()) {
                holder.ivCategory.setBackgroundResource(R.drawable.check_true);
            } else {
                holder.ivCategory.setBackgroundResource(R.drawable.check_false);
            }
        }


        @Override
        public int getItemCount() {
            // The row count follows the list given to the constructor, so changes to that list
            // appear after notifyDataSetChanged.
            return logList.size();
        }
    }
}
