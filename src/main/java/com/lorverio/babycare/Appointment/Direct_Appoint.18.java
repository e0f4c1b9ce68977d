package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorverio.babycare.AdapterLogger.AptLogger;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen listing appointments, with row taps leading to calls, complaints, payments or the
 * consultation.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment{

    static String TAG = "Result";
    private static String showcomplaint = "";
    private static String showcomplaintId = "";
    private static String complaintpresent = "";

    String doctorEmail = null;
    String account_id = null;
    String token_key = null;
    String token_secret = null;

    boolean booAllowOne = false;

    /**
     * Static, so the click handlers can reach it for the connection check and intents.
     */
    public static Context context;

    private Dialog showDialog = null;

    ImageView iv_apttype;

    /**
     * Binds appointment rows that are grouped by year, month and day, with type icons, report time
     * and click actions.
     */
    public class AptAdapter extends RecyclerView.Adapter<AptAdapter.MyViewHolder> {

        private List<AptLogger> logList;
        Activity act;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_sno,tv_dateyear,tv_datemonth,tv_dateday,tv_type,tv_status,tv_report;
            public View view_yeartop;
            public View view_monthtop;
            public View view_daytop;
            public View view_sno;
            public View view_report;
            public View view_status;
            public View view_type;
            public View view_3d;
            public RelativeLayout rl_year;
            public RelativeLayout rl_month;
            public RelativeLayout rl_day;
            public ImageView iv_apttype;
            public ImageView iv_complaint;
            public ImageView iv_3dtype;
            public LinearLayout ll_parent;

            public MyViewHolder(View view) {
                super(view);

                ll_parent = (LinearLayout)view.findViewById(R.id.ll_ap);
                tv_sno = (TextView) view.findViewById(R.id.tv_apsno);
                tv_dateyear = (TextView) view.findViewById(R.id.tv_apdateyear);
                rl_year = (RelativeLayout) view.findViewById(R.id.rl_apdateyear);
                view_yeartop = (View)view.findViewById(R.id.view_apdateyeartop);
                tv_datemonth = (TextView) view.findViewById(R.id.tv_apdatemonth);
                rl_month = (RelativeLayout) view.findViewById(R.id.rl_apdatemonth);
                view_monthtop = (View)view.findViewById(R.id.view_apdatemonthtop);
                tv_dateday = (TextView) view.findViewById(R.id.tv_apdateday);
                rl_day = (RelativeLayout) view.findViewById(R.id.rl_apdateday);
                view_daytop = (View)view.findViewById(R.id.view_apdatedaytop);
                tv_type = (TextView) view.findViewById(R.id.tv_aptype);
                tv_status = (TextView) view.findViewById(R.id.tv_apstatus);
                tv_report = (TextView) view.findViewById(R.id.tv_apreport);
                view_sno = (View)view.findViewById(R.id.view_apsno);
                view_report = (View)view.findViewById(R.id.view_apreport);
                view_status = (View)view.findViewById(R.id.view_apstatus);
                view_type = (View)view.findViewById(R.id.view_aptype);
                view_3d = (View)view.findViewById(R.id.view_3dtype);
                iv_apttype = (ImageView) view.findViewById(R.id.iv_aptype);
                iv_complaint = (ImageView) view.findViewById(R.id.iv_complaint);
                iv_3dtype = (ImageView) view.findViewById(R.id.iv_3dtype);


            }
        }

        public AptAdapter(Activity act,List<AptLogger> logList) {
            this.act = act;
            this.logList = logList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_apt, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final AptLogger album = logList.get(position);
            // Holders are recycled, so both icons are hidden first. Each branch below then shows
            // only what its row needs.
            holder.iv_apttype.setVisibility(View.GONE);
            holder.iv_complaint.setVisibility(View.GONE);

            //Year
            holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));
            holder.tv_dateyear.setBackgroundColor(getResources().getColor(R.color.year1));

            // An empty year leaves the cell blank and paints its top line in the cell colour,
            // hiding the line, so the row reads as part of the year above. Month and day below
            // follow the same rule.
            if (album.getYear().length() > 0)
            {
                holder.tv_dateyear.setText(album.getYear());
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.view_yeartop.setBackgroundColor(getResources().getColor(R.color.black));
            }
            else if (album.getYear().length() == 0)
            {
                holder.tv_dateyear.setText("");
                holder.tv_dateyear.setVisibility(View.VISIBLE);
                holder.view_yeartop.setVisibility(View.VISIBLE);
                holder.view_yeartop.setBackgroundColor(getResources().getColor(R.color.year1));
            }

            holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));
            holder.tv_dateday.setBackgroundColor(getResources().getColor(R.color.day1));

            if (album.getDay().length() > 0)
            {
                holder.tv_dateday.setText(album.getDay());
                holder.view_sno.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_status.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_type.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_3d.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_report.setBackgroundColor(getResources().getColor(R.color.black));
                holder.view_daytop.setBackgroundColor(getResources().getColor(R.color.black));
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);

            }
            else if (album.getDay().length() == 0)
            {
                holder.tv_dateday.setText("");
                holder.view_sno.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_status.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_type.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_3d.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_report.setBackgroundColor(getResources().getColor(R.color.white));
                holder.view_daytop.setBackgroundColor(getResources().getColor(R.color.day1));
                holder.tv_dateday.setVisibility(View.VISIBLE);
                holder.view_daytop.setVisibility(View.VISIBLE);
            }

            holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));
            holder.tv_datemonth.setBackgroundColor(getResources().getColor(R.color.month1));

            if (album.getMonth().length() > 0)
            {
                holder.tv_datemonth.setText(album.getMonth());
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(getResources().getColor(R.color.black));
            }
            else if (album.getMonth().length() == 0)
            {
                holder.tv_datemonth.setText("");
                holder.tv_datemonth.setVisibility(View.VISIBLE);
                holder.view_monthtop.setVisibility(View.VISIBLE);
                holder.view_monthtop.setBackgroundColor(getResources().getColor(R.color.month1));
            }

            // The serial column shows the appointment token, not the list position.
            holder.tv_sno.setText(album.getToken());
            holder.tv_status.setText(album.getStatus());

            Log.d("complaintsget",album.getComplaint());

            // The dialog asks to update when the row already has complaint text, and to add
            // otherwise.
            final String finalMessage = album.getComplaint().length() > 0 ? "Do you want to update complaints?" : "Do you want to add complaints?";

            if(album.getType().equalsIgnoreCase("appointment"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_history);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("voice_call"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_voicecall);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("video_call"))
            {
                // Video calls pick their icon from video_type: "0" gets the single-call icon and
                // "1" the conference icon.
                if (album.getVideo_type().contentEquals("0"))
                {
                    holder.iv_apttype.setBackgroundResource(R.drawable.apt_v);

                }
                else if (album.getVideo_type().contentEquals("1"))
                {
                    holder.iv_apttype.setBackgroundResource(R.drawable.conference_call);

                }

                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("vaccination"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_vaccination);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("emergency_video_call"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_evc);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("emergency_voice_call"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_ev);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else if(album.getType().equalsIgnoreCase("consultation"))
            {
                holder.iv_apttype.setBackgroundResource(R.drawable.apt_consultation);
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_apttype.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_type.setText(album.getType());
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.iv_apttype.setVisibility(View.GONE);
            }
            // An empty complaint shows the uncompleted marker even when the complaint type is "1".
            if (album.getComplaintType().contentEquals("0") || album.getComplaint().length()==0)
            {
                holder.iv_3dtype.setBackgroundResource(R.drawable.uncompcolor);
            }
            else if (album.getComplaintType().contentEquals("1"))
            {
                holder.iv_3dtype.setBackgroundResource(R.drawable.compcolor);

            }

            SimpleDateFormat sdf = new SimpleDateFormat("hh a");
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.ENGLISH);
            // 'Z' is a quoted literal in the pattern, so it carries no zone. The GMT zone set here
            // is what makes the slot read as UTC. sdf and sdfTime keep the device zone, so the
            // shown time is local.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            // For these doctors the report time is shown as given
            if (doctorEmail.contentEquals("doctor.one@clinic.example"))
            {
                holder.tv_report.setText(album.getReportTime());
            }
            else if(doctorEmail.contentEquals("doctor.two@clinic.example") ||
                    doctorEmail.contentEquals("doctor.three@clinic.example"))
            {
                holder.tv_report.setText(album.getReportTime());
            }
            else
            {
                try {
                    // The slot comes as "yyyy-MM-dd HH:mm:ss". Appending "Z" and turning the space
                    // into "T" makes it match the pattern of format. Every space is replaced, so
                    // the slot must hold exactly one.
                    String sDate = album.getSlot()+"Z";
                    sDate = sDate.replace(" ", "T");

                    final Date date = format.parse(sDate);
                    String time;
                    SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mma");
                    // Calls show the slot's own local time with minutes. This check is
                    // case-sensitive, unlike the icon choice above, so "Video_Call" gets the call
                    // icon but the quarter-to-hour report time.
                    if (album.getType().contentEquals("voice_call") || album.getType().contentEquals("video_call"))
                    {
                        time = sdfTime.format(date);
                    }
                    else
                    {
                        // Report at quarter to the hour before the slot
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.HOUR_OF_DAY, -1);
                        time = sdf.format(calendar.getTime());
                        // "hh a" yields the hour and AM/PM, e.g. "09 AM", and replacing the space
                        // gives "09:45AM". A 10:00 slot therefore shows 09:45AM, and so does a
                        // 10:30 slot, because the slot's minutes are dropped.
                        time = time.replace(" ", ":45");
                    }

                    holder.tv_report.setText(time);
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }


            // Today and tomorrow are built once per bind, as "dd-MMM-yyyy" in the default locale.
            // The click handlers compare album.getDate() with them as plain text, so that date
            // must use the same pattern and month names. A row bound before midnight keeps the old
            // pair until it is bound again.
            Calendar cal =Calendar.getInstance();
            SimpleDateFormat formatter3 = new SimpleDateFormat("dd-MMM-yyyy");

            final String currentday = formatter3.format(cal.getTime());

            Calendar calendarNextDay =Calendar.getInstance();
            SimpleDateFormat formatterNext = new SimpleDateFormat("dd-MMM-yyyy");
            calendarNextDay.add(Calendar.DATE, 1);
            final String nextday = formatterNext.format(calendarNextDay.getTime());


            holder.iv_apttype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Call rows react only when conference video calls are enabled, and only for
                    // today or tomorrow.
                    if (Constant.booConfVideoCall) {
                        String date = album.getDate();

                        Log.d(TAG,"today = " + currentday + ", tomorrow = " + nextday + " , current =  " + date);

                        Log.d(TAG,"Type Video = " + album.getVideo_type() + ", 2 = " + album.getType());

                        if (date.contentEquals(currentday) || date.contentEquals(nextday)) {
                            // A conference row reopens its call with type "list" and result code
                            // 3435. A plain video call with video_type "0" goes to the same screen
                            // with type "create" and code 3221. The two conditions exclude each
                            // other, so one tap starts at most one screen.
                            if (album.getVideo_type().contentEquals("1")) {
                                Intent intent = new Intent(Direct_Appoint.this, AddConferencecall.class);
                                intent.putExtra("type", "list");
                                intent.putExtra("pay", Constant.confVideoCallPay);
                                intent.putExtra("id", album.getApt_id());
                                intent.putExtra("transactionId", album.getTransaction_id());
                                startActivityForResult(intent, 3435);
                            }
                            if (album.getType().contentEquals("video_call") && album.getVideo_type().contentEquals("0")) {
                                //Create call appointment
                                Intent intent = new Intent(Direct_Appoint.this, AddConferencecall.class);
                                intent.putExtra("type", "create");
                                intent.putExtra("pay", Constant.confVideoCallPay);
                                intent.putExtra("id", album.getApt_id());
                                intent.putExtra("transactionId", album.getTransaction_id());
                                startActivityForResult(intent, 3221);
                            }
                        }
                    }
                }
            });

            holder.iv_3dtype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelled, vaccination and closed rows ignore this tap. Only confirmed rows
                    // for today or tomorrow whose complaint type is "0" or "1" open the complaint
                    // dialog.
                    if (album.getStatus().toLowerCase().equals("cancelled"))
                    {

                    }
                    else if (album.getType().toLowerCase().equalsIgnoreCase("vaccination"))
                    {

                    }
                    else if (album.getStatus().toLowerCase().equals("confirmed"))
                    {
                        String date = album.getDate();

                        if (date.contentEquals(currentday) || date.contentEquals(nextday)) {
                            if (album.getComplaintType().contentEquals("0")) {

                                // The complaint of the tapped row is kept in static fields for the
                                // dialog to read. Each tap overwrites the previous row's values.
                                showcomplaint = album.getComplaint();
                                showcomplaintId = album.getComplaintId();
                                complaintpresent = album.getComplaintpresent();
                                showDialog(false, album.getApt_id(), "consult", finalMessage);

                            } else if (album.getComplaintType().contentEquals("1")) {

                                showcomplaint = album.getComplaint();
                                showcomplaintId = album.getComplaintId();
                                complaintpresent = album.getComplaintpresent();
                                showDialog(false, album.getApt_id(), "consult", finalMessage);

                            }
                        }

                    }
                    else if (album.getStatus().toLowerCase().equals("closed"))
                    {

                    }
                }
            });


            holder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String date = album.getDate();

                    if (date.contentEquals(currentday) || date.contentEquals(nextday))
                    {

                        // A confirmed row for today or tomorrow needs a connection. Offline taps
                        // only show the toast, whatever the status.
                        if (album.getStatus().contentEquals("confirmed") && Constant.isConnnectInternet(Direct_Appoint.context))
                        {
                            Log.d(TAG,"Cancel = " + booAllowOne);

                            // The flag is raised before the request starts, so further taps on any
                            // row start no second lookup while it stays raised.
                            if (!booAllowOne) {
                                booAllowOne = true;
                                Log.d(TAG, "Transaction id  - " + album.getTransaction_id() + ", type - " + album.getType());

                                // A video_type of "1" marks a conference call. The flag and the
                                // "video-conf" type below are both sent to the payment lookup.
                                boolean booVideoConf = album.getVideo_type().toString().contentEquals("1") ? true : false;
                                String type = album.getType();

                                if (album.getVideo_type().contentEquals("1"))
                                    type = "video-conf";


                                new GetInitialPayments(token_key, token_secret, account_id, doctorEmail, album.getTransaction_id(), true, album.getDate(), type, album.getTs(), album.getSlot(), album.getToken(), album.getStatus(), album.getApt_id(), booVideoConf).execute();
                            }
                        }
                        else if(!Constant.isConnnectInternet(Direct_Appoint.context))
                        {
                            setTextToast(getResources().getString(R.string.nointernet));
                        }
                        else if(album.getStatus().equalsIgnoreCase("closed"))
                        {
                            Log.d(TAG,"Prescription Status = " + album.getPrescription_status() + ", Token No = " + album.getToken());
                            Intent in = new Intent(context, ConsultationScreen.class);
                            in.putExtra("a_id", album.getApt_id());
                            in.putExtra("dr_id", album.getDoctor_id());
                            in.putExtra("Prescription_status", album.getPrescription_status());
                            in.putExtra("closed", "0");
                            startActivity(in);
                        }
                    }
                    else
                    {
                        //Consultation screen
                        if(album.getStatus().equalsIgnoreCase("closed"))
                        {
                            Log.d(TAG,"Prescription Status = " + album.getPrescription_status() + ", Token No = " + album.getToken());
                            Intent in = new Intent(context, ConsultationScreen.class);
                            in.putExtra("a_id", album.getApt_id());
                            in.putExtra("dr_id", album.getDoctor_id());
                            in.putExtra("Prescription_status", album.getPrescription_status());
                            in.putExtra("closed", "0");
                            startActivity(in);
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list passed to the constructor, which is held, not copied.
            return logList.size();
        }
    }
}
