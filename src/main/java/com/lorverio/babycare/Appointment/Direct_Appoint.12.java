package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    public static Context context;
    static String TAG ="Result";
    public static String typist="";
    public static Activity activity;
    ProgressDialog progressDialog;
    String doctorEmail=null;
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    String account_id=null;
    String token_key = null,sha=null,token_secret=null,mrId=null;
    boolean booAllowTwo = false;

    private String reportTime = "";
    private String aptId = "";



    public class GetWalletMoney extends AsyncTask<String, String, String> {
        String bill_no,refund = null,slot=null,toke=null,slotdate=null,apt_id=null ;
        boolean booPayRaiseFail = false;
        String type= null;
        String transaction_id;
        public GetWalletMoney(String type,String refunded,boolean book,String token,String slot,String slotdate,String apt_id,String transaction_id) {
            refund= refunded;
            booPayRaiseFail = book;
            this.slot = slot;
            this.toke = token;
            this.slotdate = slotdate;
            this.apt_id = apt_id;
            this.type = type;
            this.bill_no = Constant.generateCode(16,1);
            this.transaction_id = transaction_id;
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {

                SimpleDateFormat simpledatet = new SimpleDateFormat("dd-MM-yyyy");
                String ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "3");
                jsonObject.put("amount", refund);
                jsonObject.put("timestamp", ts);
                String stringRaise = "You have been refunded successfully Rs."+refund + " for cancel "+type+" against the patient ID " + mrId+ " and your transaction id is INV" + ts;
                jsonObject.put("message", stringRaise);
                jsonObject.put("date", simpledatet.format(new Date()));
                jsonObject.put("billno", bill_no);
                jsonObject.put("transno", "INV"+ts);
                jsonObject.put("demail", doctorEmail);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpPost httpPost = new HttpPost(Constant.paymentAddress + "transact.php");
                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                String hash = sha;
                httpPost.setHeader("Hash", hash);
                Log.d(TAG, "Response Get Wallet = " + jsonObject.toString());
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(entity);
                consumer.sign(httpPost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                jsonString = EntityUtils.toString(httpEntity);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return jsonString;


        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null){
                Log.d(TAG, "GetWalletMoney = "+s.toString());
                try {
                    if(!s.contains("<h4>") && !s.contains("error")) {
                        JSONArray jsonArray = (new JSONObject(s.toString())).getJSONArray("wallet");
                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String success = object.getString("success");
                            if(success.contentEquals("1")){
                                String amount = object.getString("amount");
                                String transaction_no = object.getString("transaction_no");
                                if(Constant.datee !=null) {
                                    Constant.datecom = Constant.datee.edit();
                                    Constant.datecom.putString("amount", amount).commit();
                                }
                                Constant.amountUpdate(activity.getApplicationContext(), null, amount, account_id);
                                Log.d(TAG, amount);
                                Log.d(TAG, success);
                                Log.d(TAG, transaction_no);

                                if(transaction_id.length() == 0) {
                                    setTextToast(getResources().getString(R.string.refundwallet));
                                }
                                if(booPayRaiseFail){
                                    setTextToast(getResources().getString(R.string.transactionfailed));
                                    new CancelConfirmation("appointment", "", slot, toke, slotdate, false, "", apt_id).execute();
                                }else{
                                    Log.d(TAG,"CANCEL TYPE - "+type);
                                    new PatientRaise(refund, "", bill_no, "cancelrefund", refund,transaction_no, "", "", "", "", "",apt_id,type,transaction_id).execute();
                                }

                            }else{
                                Constant.progressDialogDismiss(progressDialog,context);
                            }
                        }
                    }else{
                        Log.d(TAG," Amount transaction cancel");
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                    Constant.progressDialogDismiss(progressDialog,context);
                } catch (JSONException e) {
                    Log.e(TAG,""+e.getMessage());
                }
            }
        }

    }


    public class  PatientRaise extends AsyncTask<String,String,String>{
        String type=null,amount=null,ts = null,slot_id=null,jsonString=null,videocallType = null;
    }


    public class GetDebitMoney extends AsyncTask<String,String,String>{

        String jsonString = null,bill_no=null,videocallType=null,reportTime=null,token=null,slot=null,slotdate=null,slotCancel = null,aptId=null,pay=null,confPay=null;
        String transactionId;
        public GetDebitMoney(String confPay,String pay,String reportTime,String transactionId,String jsonString,String bill_no,String token,String slotDate,String slot,String slotCancel,String aptId,String videocallType) {
            this.confPay = confPay;
            this.pay = pay;
            this.reportTime = reportTime;
            this.transactionId = transactionId;
            this.jsonString = jsonString;
            this.bill_no = bill_no;
            this.slotdate = slotDate;
            this.token = token;
            this.slot = slot;
            this.slotCancel =slotCancel;
            this.aptId = aptId;
            this.videocallType = videocallType;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Log.d(TAG,"Voice call  type "+typist);
                String jsonString = null;
                SimpleDateFormat simpledatet = new SimpleDateFormat("dd-MM-yyyy");
                String ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type","1");
                if(videocallType.equalsIgnoreCase("video-conf")){
                    jsonObject.put("amount",confPay);
                    jsonObject.put("message", "You have been debited Rs." + confPay + " for Video Call Conference against the patient ID " + mrId + " and your transaction id is " + transactionId);
                }else if(videocallType.equalsIgnoreCase("video_call")){
                    jsonObject.put("amount",pay);
                    jsonObject.put("message", "You have been debited Rs." + pay + " for Video Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                } else {
                    if (typist.contentEquals("voice_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Voice Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("emergency_voice_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Emergency Voice Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("emergency_video_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Emergency Video Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("video_call")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Video Call against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    } else if (typist.contentEquals("video-conf")) {
                        jsonObject.put("amount", confPay);
                        jsonObject.put("message", "You have been debited Rs." + confPay + " for Video Call Conference against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    }else if (typist.contentEquals("vaccination")) {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Vaccination against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    }else {
                        jsonObject.put("amount", pay);
                        jsonObject.put("message", "You have been debited Rs." + pay + " for Appointment Booking against the patient ID " + mrId + " and your transaction id is " + transactionId);
                    }
                }
                jsonObject.put("timestamp",ts);
                jsonObject.put("date",simpledatet.format(new Date()));
                jsonObject.put("billno",bill_no);
                jsonObject.put("transno",transactionId);
                jsonObject.put("demail",doctorEmail);

                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpPost httpPost = new HttpPost(Constant.paymentAddress+"transact.php");
                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                String hash = sha;
                httpPost.setHeader("Hash", hash);
                Log.d(TAG, "Debit Money Input = " + jsonObject.toString());
                StringEntity entity = new StringEntity(jsonObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(entity);
                consumer.sign(httpPost);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response= client.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                jsonString = EntityUtils.toString(httpEntity);
                return jsonString;
            } catch (IOException e) {
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthMessageSignerException e) {
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthExpectationFailedException e){
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }catch (OAuthCommunicationException e) {
                Log.e(TAG,""+e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s !=null){
                Log.d(TAG,"Get Success = "+s.toString());
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    JSONArray jsonArray = obj.getJSONArray("wallet");
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        String amount = object.getString("amount");
                        String success = object.getString("success");
                        String transaction_no = object.getString("transaction_no");
                        if(Constant.datee !=null) {
                            Constant.datecom = Constant.datee.edit();
                            Constant.datecom.putString("amount", amount).commit();
                        }
                        Constant.amountUpdate(activity.getApplicationContext(), null, amount, account_id);
                        if(success.contentEquals("1")){
                            if(videocallType.equalsIgnoreCase("video-conf")){
                                new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,videocallType,"").execute();
                            }else if(videocallType.equalsIgnoreCase("video_call")){
                                new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,videocallType,"").execute();
                            }else {
                                if(typist.contentEquals("emergency_video_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("voice_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("video_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("video-conf")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else if(typist.contentEquals("emergency_voice_call")){
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }else {
                                    new PatientRaise(confPay,reportTime,bill_no,typist,pay,transaction_no,slot,jsonString,slotdate,token,slotCancel,aptId,"","").execute();
                                }
                            }
                        }else{
                            Constant.progressDialogDismiss(progressDialog, context);
                            booAllowTwo = false;

                            if (slot !=null && slot.length()>0)
                                new PatientReleaseToken(slot).execute();

                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG,""+e.getMessage());
                }
            }
        }
    }




    public class GetCancelAmount extends AsyncTask<String,String,String>{
        String transaction_id = null;
        String apt_id = null;
        String type= null;
        String transaction_id2;

        public GetCancelAmount(String type,String transc_id,String transaction_id2,String apt_id) {
            transaction_id = transc_id;
            this.transaction_id2 = transaction_id2;
            this.apt_id = apt_id;
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {

                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                qparams.add(new BasicNameValuePair("transaction_id", transaction_id));
                String paramString = URLEncodedUtils.format(qparams, "utf-8");
                Log.d(TAG,"Get Cancel Amount API = "+Constant.digitalAddress + "accounts/" +account_id+"/doctor/appointment/charges/?" + paramString);
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet httpGet = new HttpGet(Constant.digitalAddress + "accounts/" +account_id+"/doctor/appointment/charges/?" +paramString);
                httpGet.setHeader("response_format", "application/json");
                consumer.sign(httpGet);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                jsonString = EntityUtils.toString(httpEntity);
                Log.d(TAG,"Get Cancel Amount Status Code = "+response.getStatusLine().getStatusCode());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog,context);
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null){
                Log.d(TAG,"Get Cancel Amount Output = "+s.toString());
                try {
                    if(!s.contains("<h4>") && !s.contains("error")) {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        String charges = "" + jsonObject.getString("charges");
                        Log.d(TAG, charges.toString() + ", video type - " + type);
                        if (charges != null && !charges.equals("null")) {
                            new GetWalletMoney(type,charges, false, "", "", "", apt_id, transaction_id2).execute();
                        }
                    }else{
                        Log.d(TAG," Amount transaction cancel");
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } catch (JSONException e) {
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }
        }
    }
}
