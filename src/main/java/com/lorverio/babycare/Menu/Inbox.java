/*
 * Shows an inbox of notifications kept in the local Inbox table, lists them newest first in pages
 * of ten, and keeps that table in step with a server. onCreateView reads the OAuth token pair and
 * account id from shared preferences and builds the views. It then either shows stored rows and
 * refreshes from the server in the background, or, when the table is empty, downloads with a
 * progress dialog. A bottom swipe appends the next ten stored rows. Rows marked pending are posted
 * one at a time by sendNotification, and after the last one is accepted it starts GetNotification.
 * GetNotification walks the server's pages, inserting unseen rows into the table, and hands the
 * finished table back to showNoty.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.AdapterLogger.NotifyAdapter;
import com.lorverio.babycare.AdapterLogger.Noty;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.Table.NotificationTable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment state is shared by the two nested AsyncTasks, which read the token fields and albumList
 * and update the same views from onPostExecute on the UI thread.
 */
public class Inbox extends Fragment {

    ProgressDialog progressDialog;
    private Activity context;
    String TAG = "Result";
    String token=null,token_secret=null,accountId=null;

    SwipeRefreshLayoutBottom mSwipyRefreshLayout;
    public final static int DISMISS_TIMEOUT = 2000;
    private FrameLayout mRootLayout;
    private Handler mHandler;

    private TextView tv_msg;
    private List<Noty> albumList;
    private NotifyAdapter adapter;
    private RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> getNotyArray = new ArrayList<HashMap<String, String>>();
    FragmentActivity listener;
    /**
     * Row count of the Inbox table. It is taken in onCreateView and addAnother and is not updated
     * when GetNotification inserts rows, so the server-count comparison in onPostExecute uses the
     * value from the last count.
     */
    int     cnt=0;

    /**
     * Twelve-hour clock with an AM/PM marker, day before month; used by showNoty and addAnother to
     * turn each row's millisecond timestamp into the text shown.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");


    /**
     * Keeps the host activity, which onCreateView relies on as both the inflater source and the
     * context; listener is only set when the context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            listener =(FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prescription_notificaiton, null);

        // context and listener point to the same activity; GetNotification checks
        // context.isFinishing() before showing the dialog.
        context=listener;
        Constant.addScreenView(context, MainActivity.firebaseAnalytics,"Inbox Screen");
        mHandler = new Handler();

        // The preferences are stored in a static field of Constant, so other code reading
        // Constant.datee sees this same "datefun" file.
        Constant.datee = listener.getSharedPreferences("datefun",Context.MODE_PRIVATE);

        // One dialog per fragment. GetNotification shows it only when booShow is set, and it is
        // dismissed on every failure path, at the end of a shown fetch and in onDestroy.
        progressDialog=Constant.initializeProgressbar(progressDialog,context,context.getResources().getString(R.string.pleasewait));

        // Appending "" turns a missing preference into the four-letter string "null" rather than a
        // null reference, so these fields are never null after this point.
        token=Constant.datee.getString("token",null)+"";
        token_secret=Constant.datee.getString("tokenSecret",null)+"";
        accountId=Constant.datee.getString("accountId",null)+"";
        try {
            // Decoded once here, so every page request and every send uses the same decoded value.
            accountId = URLDecoder.decode(accountId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage() + "");
        }

        // The swipe layout and its RecyclerView are built in code and stacked with tv_msg inside
        // root_layout; the two are switched with visibility so that only one shows at a time.
        mSwipyRefreshLayout = new SwipeRefreshLayoutBottom(listener);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.background1, R.color.blue);

        recyclerView = new RecyclerView(listener);
        mSwipyRefreshLayout.addView(recyclerView);

        mRootLayout = (FrameLayout) rootView.findViewById(R.id.root_layout);
        // A black foreground at alpha 0 adds no visible tint; raising the alpha later would dim
        // the whole list.
        mRootLayout.setForeground(new ColorDrawable(Color.BLACK));
        mRootLayout.getForeground().setAlpha(0);
        mRootLayout.addView(mSwipyRefreshLayout);

        //for text message
        tv_msg = new TextView(listener);
        tv_msg.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tv_msg.setGravity(Gravity.CENTER);
        tv_msg.setTextSize(20);
        tv_msg.setTextColor(context.getApplicationContext().getResources().getColor(R.color.black));
        tv_msg.setTypeface(tv_msg.getTypeface(), Typeface.BOLD);
        mRootLayout.addView(tv_msg);


        albumList = new ArrayList<>();
        adapter = new NotifyAdapter(context, albumList,false);

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        ConnectionDetector connectionDetector=new ConnectionDetector(context);
        // The table count chooses the start-up path. If rows exist, they are shown at once and a
        // background fetch runs without a dialog. If there are none and the device is online, page
        // 0 is fetched with the dialog. Otherwise the no-internet text replaces the list.
        cnt= NotificationTable.getCount("Select * from Inbox");
        Log.d(TAG,"TABLE COUNT = "+cnt);
        if(cnt>0){
            //show notification
            showNoty(true);
        }
        else {
            if (connectionDetector.isConnectingToInternet()) {
                tv_msg.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                new GetNotification(true,0).execute();
            } else {
                tv_msg.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tv_msg.setText(listener.getResources().getString(R.string.nointernet));
            }
        }

        mSwipyRefreshLayout.setColorSchemeResources(R.color.background1, R.color.blue);
        // Refresh here only pages through the local table and makes no request: the spinner stays
        // up for 3000 ms on mHandler, then addAnother appends up to ten more rows.
        mSwipyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mSwipyRefreshLayout.setRefreshing(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipyRefreshLayout.setRefreshing(false);
                        //show more data
                        addAnother();
                    }
                }, 3000);
            }
        });

        // Runs independently of the load above. Every row still pending with id '0' is posted in
        // order starting at index 0, and the last success starts another page-0 fetch.
        if (connectionDetector.isConnectingToInternet()) {
            //get pending data and send to server
            ArrayList<HashMap<String,String>> data=NotificationTable.getAllNotification("Select * from Inbox where status='pending' and id='0'");
            Log.d(TAG,"SIZE - "+data.size());
            if(data.size()>0){
                //send data to server
                sendNoty(0,data);
            }
        }

        return rootView;
    }
    /**
     * Fills the list from the table only while albumList is empty, so repeated calls don't add
     * duplicates; with download true it also starts a background fetch of page 0 without the
     * dialog.
     */
    private void showNoty(boolean download){
        ConnectionDetector connectionDetector=new ConnectionDetector(context);
        tv_msg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        Log.d(TAG,"albumList COUNT = "+albumList.size());
        if(albumList.size()==0){
            //show notification
            ArrayList<HashMap<String, String>> data = NotificationTable.getAllNotification("Select * from Inbox order by timestamp DESC LIMIT 10 OFFSET 0");
            // len ends as the smaller of the result size and 10; for example, four stored rows
            // give len 4, and twenty give 10 because the query has LIMIT 10.
            int len=10;
            if(data.size()<10){
                if(data.size()<10){
                    len=data.size();
                }
                else {
                    len=0;
                }
            }
            for (int i = 0; i < len; i++) {

                String key_id=data.get(i).get("key_id");
                String sender = data.get(i).get("sender");
                String content = data.get(i).get("content");
                String date = data.get(i).get("date");
                String shorts = data.get(i).get("short");
                String question = data.get(i).get("question");
                String id = data.get(i).get("id");
                Log.d(TAG,""+id+" - ");
                String acc_id = data.get(i).get("acc_id");
                String answer = data.get(i).get("answer");
                String status = data.get(i).get("status");
                String timestamp = data.get(i).get("timestamp");

                // timestamp must hold epoch milliseconds as a decimal string; Long.parseLong
                // throws on anything else, including the empty string.
                String date1=dateFormat.format(new Date(Long.parseLong(timestamp.toString())));
                // Noty receives the formatted date1, not the row's raw date column, and still gets
                // the raw timestamp as its last argument.
                Noty item = new Noty(key_id,sender, date1, content, shorts, status, id, acc_id, question, answer,timestamp);
                albumList.add(item);
            }
            adapter.notifyDataSetChanged();
        }
        if(download){
            if(connectionDetector.isConnectingToInternet())
            {
                new GetNotification(false,0).execute();
            }
        }
    }
    /**
     * Posts row i of data, so i must be below data.size(). The arguments line up by position with
     * the constructor, so the row's date column fills the shorts parameter and its timestamp fills
     * acc_id; the JSON body therefore carries date as "short" and timestamp as "acc_id".
     */
    private  void  sendNoty(int i,ArrayList<HashMap<String,String>> data){
        new sendNotification(i,data,
                data.get(i).get("sender"),
                data.get(i).get("content"),
                data.get(i).get("date"),
                data.get(i).get("timestamp"),
                data.get(i).get("answer"),
                data.get(i).get("question"),
                data.get(i).get("key_id")).execute();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the shared dialog so it does not outlive the fragment's activity.
        Constant.progressDialogDismiss(progressDialog,context);
     }

    /**
     * Appends the next page from the table using the list's size as the offset. For example, with
     * 25 rows and 10 shown, the query uses OFFSET 10 and adds rows 11 to 20; the next swipe adds
     * the last 5; after that 25 is not above 25, so nothing changes.
     */
    public void addAnother() {
        Log.d(TAG,""+cnt);
        Log.d(TAG,"album - "+albumList.size());
        // More rows are loaded only while the table holds more rows than the list shows.
        cnt= NotificationTable.getCount("Select * from Inbox");
        if(cnt>albumList.size()){
        int index=albumList.size();
        if(cnt>0)
        {
            tv_msg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The same ordering as showNoty keeps offset-based pages contiguous with the rows
            // already listed.
            ArrayList<HashMap<String, String>> data = NotificationTable.getAllNotification("Select * from Inbox order by timestamp DESC LIMIT 10 OFFSET "+index);
            for (int i = 0; i < data.size(); i++) {

                String sender = data.get(i).get("sender");
                String key_id=data.get(i).get("key_id");
                String content = data.get(i).get("content");
                String date = data.get(i).get("date");
                String shorts = data.get(i).get("short");
                String question = data.get(i).get("question");
                String id = data.get(i).get("id");
                String acc_id = data.get(i).get("acc_id");
                String answer = data.get(i).get("answer");
                String status = data.get(i).get("status");
                String timestamp = data.get(i).get("timestamp");
                String date1=dateFormat.format(new Date(Long.parseLong(timestamp.toString())));
                Noty item = new Noty(key_id,sender, date1, content, shorts, status, id, acc_id, question, answer,timestamp);
                albumList.add(item);
            }
            adapter.notifyDataSetChanged();
        }
        else
        {
            tv_msg.setText(listener.getResources().getString(R.string.nomessage));
            tv_msg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        }
    }
    /**
     * Posts a single pending row. y is its index in data, and on success the task starts the next
     * row itself, so the rows go out strictly one after another.
     */
    public class sendNotification extends AsyncTask<String, String, String> {
        String title =null,content=null,shorts=null,acc_id=null,answer=null,question=null,key_id=null;
        int y=0;
        ArrayList<HashMap<String, String>> data;

        public sendNotification(int x,ArrayList<HashMap<String, String>> data,String title,String content,String shorts,String acc_id,String answer,String question,String key_id){
            this.y=x;
            this.data=data;
            this.title=title;
            this.content=content;
            this.acc_id=acc_id;
            this.answer=answer;
            this.question=question;
            this.shorts=shorts;
            this.key_id=key_id;
        }
        @Override
        protected String doInBackground(String... params) {
            String result=null;

            try {

                JSONObject jsonObj2 = new JSONObject();
                // The decoded accountId goes into both the body's account_email and the URL path.
                jsonObj2.put("account_email", accountId);
                jsonObj2.put("title", ""+title);
                jsonObj2.put("content", ""+content);
                jsonObj2.put("short", ""+shorts);
                jsonObj2.put("acc_id", ""+acc_id);
                jsonObj2.put("question", ""+question);
                jsonObj2.put("answer", ""+answer);

                // OAuth 1.0 signing through signpost with the token pair from preferences; sign is
                // called after the headers and entity are set and right before execute.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY","CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);


                HttpPost request = new HttpPost(Constant.digitalAddress+"accounts/"+accountId+"/chat/push/log/create");
                request.setHeader("response_format", "application/json");
                Log.d(TAG, "JSON - "+jsonObj2.toString());
                Log.d(TAG, "API - "+Constant.digitalAddress+"chat/push/log/create");
                StringEntity se=new StringEntity(jsonObj2.toString(), "UTF-8");
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                request.setEntity(se);

                consumer.sign(request);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                // The body is returned whatever the HTTP status. Any caught exception leaves
                // result null, so onPostExecute does nothing and the chain of sends stops.
                result=EntityUtils.toString(response.getEntity());
                Log.d(TAG, "Status code = "+response.getStatusLine().getStatusCode());
            } catch (IOException e) {
                Log.d(TAG, e.getMessage()+"");
            } catch (OAuthMessageSignerException e) {
                Log.d(TAG, e.getMessage()+"");
            } catch (OAuthExpectationFailedException e) {
                Log.d(TAG, e.getMessage()+"");
            } catch (OAuthCommunicationException e) {
                Log.d(TAG, e.getMessage()+"");
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage()+"");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a JSON reply whose status is the string "1" counts as success. Any other reply,
            // or a parse error swallowed by the catch, ends the chain, and later rows are not sent
            // in this run.
            if(result!=null)
            {
                Log.d("Result",result.toString());
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.has("status")&&jsonObject.getString("status").contentEquals("1")){
                        //update to db as success
                        String ID=key_id+"1";
                        if(jsonObject.has("id"))
                        {
                            ID=jsonObject.getString("id");
                        }
                        NotificationTable.updateNotification(ID,key_id);
                        Log.d(TAG,"TABLE UPDATED");
                        // Advancing y before the size test lets three pending rows go out as
                        // indexes 0, 1 and 2; after the third success y is 3, which is not below
                        // 3, so a page-0 fetch starts instead.
                        y++;
                        if(data.size()>y)
                        {

                            Log.d(TAG,"TABLE UPDATED ID - "+y);
                            sendNoty(y,data);
                        }
                        else{

                            //all pending sent, fetch notifications from server
                            new GetNotification(false,0).execute();
                        }
                    }
                }
                catch (Exception e){

                }


            }




        }
    }


    /**
     * Fetches one server page. booShow controls whether the dialog is shown and whether showNoty
     * runs once the last page is reached, and page is sent as the page query parameter.
     */
    public class GetNotification extends AsyncTask<String, String, String> {
        boolean booShow=false;
        int page=0;
        public GetNotification(boolean booShow,int page){
            this.booShow=booShow;
            this.page=page;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only when it is wanted, not already showing and the activity is
            // still alive, so showing it never targets a finishing window.
            if(booShow&&progressDialog!=null&&!progressDialog.isShowing()&&!context.isFinishing())
            {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/"+accountId+"/chat/push/log/list?account_email="+accountId+"&page="+page);
                Log.d(TAG,Constant.digitalAddress + "accounts/"+accountId+"/chat/push/log/list?account_email="+accountId+"&page="+page);
                request.setHeader("Content-Type", "application/json");
                consumer.sign(request);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                String result = EntityUtils.toString(response.getEntity());
                return result;

            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
                // Each failure dismisses the dialog and falls through to return null, which makes
                // onPostExecute skip all processing.
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, e.getMessage() + "");
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null){

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(s.toString()));
                    if (jsonObject.has("total_pages")) {
                        // Both counts arrive as strings and go through Integer.parseInt; a
                        // non-numeric value throws NumberFormatException, an
                        // IllegalArgumentException that is handled below.
                        int total_pages = Integer.parseInt(jsonObject.getString("total_pages"));
                        int total_count=0;
                        if (jsonObject.has("push_log_count")) {
                            total_count = Integer.parseInt(jsonObject.getString("push_log_count"));
                        }

                        Log.d(TAG,total_count+"server count");
                        Log.d(TAG,cnt+" - table count");

                        // A server total of zero replaces the list with the no-message text,
                        // whatever the table holds.
                        if(total_count==0)
                        {
                            //show no message text
                            tv_msg.setText(listener.getResources().getString(R.string.nomessage));
                            tv_msg.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Log.d(TAG,total_count+"zero count");
                            if(booShow){
                                Constant.progressDialogDismiss(progressDialog,context);
                            }
                        }
                        else if(total_count>cnt)
                        {
                            // Stops once page reaches total_pages. With three pages, pages 0, 1
                            // and 2 are stored, and the reply for page 3 leads to the display
                            // branch without reading its result array.
                            if(total_pages>page)
                            {
                                JSONArray jsonArray=jsonObject.getJSONArray("result");
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String title = "";
                                    String content = "";
                                    String shorts = "";
                                    String ID = "";
                                    String timestamp = "";
                                    String question = "";
                                    if (json.has("title")) {
                                        title = json.getString("title");
                                    }
                                    if (json.has("content")) {
                                        content = json.getString("content");
                                    }
                                    if (json.has("short")) {
                                        shorts = json.getString("short");
                                    }
                                    if (json.has("id")) {
                                        ID = json.getString("id");
                                    }
                                    if (json.has("timestamp")) {
                                        timestamp = json.getString("timestamp");
                                    }
                                    if (json.has("question")) {
                                        question = json.getString("question");
                                    }

                                    // The id is matched inside a quoted SQL literal, so any single
                                    // quote is doubled; for example, a'b becomes 'a''b'.
                                    String duplicate = "Select * From Inbox Where id='" + ID.replace("'", "''") + "'";
                                    //store only if not already in table
                                    if (NotificationTable.getCount(duplicate) == 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // Server fields map to table columns: title goes to sender
                                        // and short goes to the date column, and short, acc_id and
                                        // answer are stored empty. Status "upload" keeps these
                                        // rows out of the pending query in onCreateView.
                                        map.put("sender", ""+title);
                                        map.put("date", ""+shorts);
                                        map.put("content", ""+content);
                                        map.put("short", "");
                                        map.put("status", "upload");
                                        map.put("id", ""+ID);
                                        map.put("acc_id", "");
                                        map.put("question", ""+question);
                                        map.put("answer", ""+"");
                                        map.put("timestamp", ""+timestamp);
                                        NotificationTable.addNotification(map);
                                    }
                                }

                                page++;
                                //fetch next page
                                new GetNotification(true,page).execute();

                            }
                            else{
                                //show data
                                if(booShow){
                                    // download false stops showNoty from starting another fetch.
                                    // If the list is already filled, it only makes the list
                                    // visible.
                                    showNoty(false);
                                    Constant.progressDialogDismiss(progressDialog,context);
                                }
                            }
                        }
                    }
                    else{
                        // A reply without total_pages only closes the dialog; nothing is stored or
                        // shown.
                        Constant.progressDialogDismiss(progressDialog,context);
                    }

                    Log.d(TAG,"Get Notification s = "+s);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage() + "");
                    Constant.progressDialogDismiss(progressDialog,context);
                }
                catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage() + "");
                    Constant.progressDialogDismiss(progressDialog,context);
                }

            }



        }
    }

}
