/*
 * Holds static state that the screens share in memory: session preferences, server addresses,
 * flags, counters and lists. It also has stateless helpers for dialogs, analytics, home-card
 * navigation, images, dates, codes, wallet checks and notifications. useServer rewrites the base
 * addresses from one root, passes that root on to the complaint module, and keeps serverRoot as
 * the prefix to replace on the next call. The wallet helpers parse balances to double and treat
 * unreadable text as NaN. getSelectedDoctorId and amountUpdate open the "datefun" preferences
 * themselves when the shared fields are not set.
 */
package com.lorverio.babycare.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.ProductsModel;
import com.lorverio.babycare.Async.DownloadFiles;
import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.R;
import com.lorverio.mhdb.DBManager;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import nl.changer.polypicker.model.Image;

/**
 * Shared state and helpers of the babycare screens: the session preferences ("datefun"), the
 * server base addresses, the lists the screens hand to each other, and small UI, date and money
 * helpers.
 */
public class Constant {

    public static final String TAG = "Result";

    // Session preferences, file "datefun"; the screens set them.
    public static SharedPreferences datee;
    /**
     * datee and datecom are null until a screen sets them. getSelectedDoctorId and amountUpdate
     * fall back to opening the "datefun" file, and amountUpdate also fills both fields.
     */
    public static SharedPreferences.Editor datecom;

    // Server base addresses (end with "/" where a path is appended); useServer replaces them all.
    public static String digitalAddress = "https://api.example/";
    public static String digitalAddre88 = "https://api.example/";
    public static String paymentAddress = "https://api.example/helyxonapi/mh/api/v3.1/";
    public static String FWAddress = "https://api.example/helyxonapi/fw/api/";
    public static String mhAddress = "https://api.example/helyxonapi/mh/api/v3.1/";
    public static String imageAddress = "https://api.example/helyxonapi/cloud/image/upload/";
    public static String imageUploadAddress = "https://api.example/helyxonapi/cloud/image/image.php";
    public static String pdfUploadAddress = "https://api.example/helyxonapi/cloud/pdf/pdf.php";
    public static String pdfAddress = "https://api.example/helyxonapi/cloud/pdf/upload/";
    public static String pdfDischargeAddress = "https://api.example/helyxonapi/cloud/pdf/discharge/";
    public static String pdfLabAddress = "https://api.example/helyxonapi/cloud/pdf/lab/";
    public static String SERVER_PARENT_REGISTERATION = "https://api.example/helyxonapi/mh/api/v3.1/parent_reg.php";
    /**
     * LapReportPath is a folder path that getFile appends to an external storage directory, not a
     * server address, so useServer leaves it alone.
     */
    public static String LapReportPath = "/MyHealthBabyCare/LabReports";
    /** The server root that the addresses above start with now. */
    private static String serverRoot = "https://api.example/";

    /**
     * Points every base address at another server root (such as "http://127.0.0.1:PORT/"), keeping
     * each address's path. Null or empty keeps the defaults. The Application calls it at start with
     * the system property "lorverio.server".
     */
    public static void useServer(String base) {
        // Null or empty base returns before anything changes, so the defaults stay.
        if (base == null || base.isEmpty()) {
            return;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // The previous root is what the addresses start with now. serverRoot is updated at once so
        // that a later call replaces this new root, since the original default would no longer be
        // found in them.
        String old = serverRoot;
        serverRoot = base;
        // String.replace changes every occurrence of the old root, not only the leading one.
        digitalAddress = digitalAddress.replace(old, base);
        digitalAddre88 = digitalAddre88.replace(old, base);
        paymentAddress = paymentAddress.replace(old, base);
        FWAddress = FWAddress.replace(old, base);
        mhAddress = mhAddress.replace(old, base);
        imageAddress = imageAddress.replace(old, base);
        imageUploadAddress = imageUploadAddress.replace(old, base);
        pdfUploadAddress = pdfUploadAddress.replace(old, base);
        pdfAddress = pdfAddress.replace(old, base);
        pdfDischargeAddress = pdfDischargeAddress.replace(old, base);
        pdfLabAddress = pdfLabAddress.replace(old, base);
        SERVER_PARENT_REGISTERATION = SERVER_PARENT_REGISTERATION.replace(old, base);
        // The two APICalls addresses are rebuilt from digitalAddress rather than replaced, so this
        // must come after digitalAddress has been updated.
        APICalls.addressAccount = digitalAddress + "accounts/";
        APICalls.addressRecordId = digitalAddress + "records/";
        // The complaint module gets the same root, with the trailing slash already added.
        com.lorverio.complaint.Constant.useServer(base);
    }

    // Flags
    public static boolean AptError, booAddress, booAppointment, booBlockTokenAllow, booConfVideoCall, booEdit,
            booEmergencyVideoCall, booEmergencyVoiceCall, booMilestone, booProfileUpdate, booShowVideoDialogApt,
            booSlotEmergencyVideoCall, booTimeStamp, isBooTimeStamp, booVideoCall, booVideoCamera, booVoiceCall,
            boo_labUpload;
    /**
     * A boxed Boolean, so it is null until set, and unboxing it before then throws
     * NullPointerException.
     */
    public static Boolean booAppOn;

    // Positions and counters
    public static int position, lifelogPosition, childPosition, doctorPosition, currentPage, pageCount, totalChild,
            selected_todayItem, selected_tomorrowItem, slotCntToday, slotCntTmr, type_val;

    /**
     * Every string here starts as empty text or a default word, never null.
     */
    public static String GCM_DEVICE_ID = "", addChildMrId = "", newPatient = "", userName = "", selectedItem = "Home",
            aptTodayMessage = "", aptTmrMessage = "", birth_weight = "", confVideoCallPay = "",
            emergencyVideoType = "home", onoff = "Off", videoSpeaker = "0", timestamp = "", timestampCancel = "";

    public static Double tempId;
    public static JSONArray lines = new JSONArray();
    public static Bitmap message_bitmap = null;

    /** Battery-saver settings screens of several makers, tried in order. */
    public static Intent[] POWERMANAGER_INTENTS = {
            new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")),
            new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")),
            new Intent().setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"))
    };

    public static HashSet<Image> selectedImages = new HashSet<>();
    public static ArrayList<String> product_images = new ArrayList<>(), arrayAttachIdList = new ArrayList<>(),
            todayLocArray = new ArrayList<>(), tomorrowLocArray = new ArrayList<>();

    // Chief-complaint picker state (as in com.lorverio.complaint.Constant)
    public static List<String> selected_list = new ArrayList<>(), subselected_list = new ArrayList<>(),
            illtype_list = new ArrayList<>();
    /**
     * These arrays have no initialiser and stay null until a screen fills them.
     */
    public static String[] selected, selectedsub, selectedtype;
    /**
     * The body-part arrays are the same array objects as in com.lorverio.complaint.Constant, not
     * copies, so a change to an element shows in both classes. The references are taken once when
     * this class loads.
     */
    public static String[] head = com.lorverio.complaint.Constant.head, chest = com.lorverio.complaint.Constant.chest,
            pelvis = com.lorverio.complaint.Constant.pelvis, arm = com.lorverio.complaint.Constant.arm,
            leg = com.lorverio.complaint.Constant.leg;

    public static ArrayList<ProductsModel> productsList = new ArrayList<>();

    /** One card of the home screen; the swipe gestures walk this list. */
    public static class HomeCard {
        /**
         * Fixed at construction. SwipePosition compares it ignoring case, while SwipteNextActivity
         * matches card names exactly.
         */
        private final String cardName;

        public HomeCard(String cardName) {
            this.cardName = cardName;
        }

        public String getCardName() {
            return cardName;
        }
    }

    /**
     * Order matters, because SwipePosition stores a card's index in this list in position.
     */
    public static ArrayList<HomeCard> homelist = new ArrayList<>();

    /**
     * Each list holds rows as string maps, starts empty and is shared by every screen that reads
     * these fields.
     */
    public static ArrayList<HashMap<String, String>> patientList = new ArrayList<>(), ecomlist = new ArrayList<>(),
            getMilestone = new ArrayList<>(), getTotalList = new ArrayList<>(), arrayGrowth = new ArrayList<>(),
            arrayPayment = new ArrayList<>(), arrayWalletPayment = new ArrayList<>(), todayAppArray = new ArrayList<>(),
            tomorrowAppArray = new ArrayList<>();

    // ---------------------------------------------------------------- dialogs and toasts

    public static void progressDialogDismiss(ProgressDialog progressDialog, Context context) {
        APIConstant.progressDialogDismiss(progressDialog, context);
    }

    public static void progressDialogShow(ProgressDialog progressDialog, Context context) {
        // Shows only when the context is an Activity that is not finishing, the dialog exists and
        // it is not already showing. Any other case does nothing, so a repeated call or a call
        // from a closing screen is ignored.
        if (context instanceof Activity && !((Activity) context).isFinishing() && progressDialog != null
                && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void progressAppCompatDialogDismiss(AppCompatDialog dialog, Context context) {
        // Dismisses only a dialog that exists and is showing, and only while the Activity is not
        // finishing.
        if (context instanceof Activity && !((Activity) context).isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static ProgressDialog initializeProgressbar(ProgressDialog progressDialog, Context context, String message) {
        // The argument is replaced by a new dialog, so the caller must keep the returned one. It
        // can't be cancelled by back or an outside tap, so code has to dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void setTextToast(String toastMessage, Context context) {
        APIConstant.setTextToast(toastMessage, context);
    }

    /** Shows text in the one-button confirm popup; APIConstant's key words show their own message. */
    public static void showresponsePopup(Context context, String text) {
        // A context that is not an Activity, or one that is finishing, shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Only an exact, case-sensitive match of the whole text with one of these words goes to
        // APIConstant. "Error" or "error occurred" take the custom popup showing the text itself.
        if (java.util.Arrays.asList("wrong", "permission", "error", "username", "password", "message").contains(text)) {
            APIConstant.showresponsePopup(text, context);
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.altdialog_bookconfirm);
        // The shared confirm layout is reduced to the content and OK: the timer and cancel views
        // are hidden.
        dialog.findViewById(R.id.dialog_timer).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(text);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tells that the wallet can't pay: "wallet" then opens the wallet to pay the amount, "self"
     * (from the wallet itself) only shows the message.
     */
    public static void showPopup(final Activity activity, String msg, final String type, final String amount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.altdialog_bookconfirm);
        dialog.findViewById(R.id.dialog_timer).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(msg);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        // type must not be null, since contentEquals is called on it. Cancel is visible only for
        // "wallet"; for "self" or any other type only OK is shown, and it dismisses the dialog.
        cancel.setVisibility(type.contentEquals("wallet") ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For "wallet" the dialog is dismissed first, then the Wallet screen is started by
                // class name with "type" set to "subscription" and the amount in "pay".
                if (type.contentEquals("wallet")) {
                    activity.startActivity(new Intent().setClassName(activity, "com.lorverio.babycare.Payment.Wallet")
                            .putExtra("type", "subscription").putExtra("pay", amount));
                }
            }
        });
        dialog.show();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing input service does nothing. The view's window token tells the
        // service which window's keyboard to hide.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isConnnectInternet(Context context) {
        // A null context gives false without reaching ConnectionDetector.
        return context != null && new ConnectionDetector(context).isConnectingToInternet();
    }

    // ---------------------------------------------------------------- analytics

    public static void addScreenView(Context context, FirebaseAnalytics firebaseAnalytics, String screen) {
        // The screen class is the context's simple class name, such as "MainActivity", or empty
        // text when the context is null.
        screenview(context, firebaseAnalytics, screen, context == null ? "" : context.getClass().getSimpleName());
    }

    public static void screenview(Context context, FirebaseAnalytics firebaseAnalytics, String screen, String screenClass) {
        // Without an analytics instance nothing is logged. The context argument is not read here.
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public static void addEshopEvent(Context context, FirebaseAnalytics firebaseAnalytics, String event, String id, String name) {
        // The event name is logged as given, with the item id and name as its parameters, and
        // nothing happens without an analytics instance.
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent(event, bundle);
    }

    // ---------------------------------------------------------------- home cards

    /** Sets position to the index of the named card in homelist (unchanged when absent). */
    public static void SwipePosition(String card) {
        // Names compare ignoring case and the first match wins. With no match, position keeps its
        // old value.
        for (int i = 0; i < homelist.size(); i++) {
            if (homelist.get(i).getCardName().equalsIgnoreCase(card)) {
                position = i;
                return;
            }
        }
    }

    /** Opens the screen of a home card by its name and closes the current one. */
    public static void SwipteNextActivity(String card, Activity activity) {
        String screen = null;
        // Switching on a String needs card to be non-null, and the labels match case-sensitively,
        // unlike SwipePosition.
        switch (card) {
            case "Appointment": screen = "Appointment.Direct_Appoint"; break;
            case "Immunisation": screen = "Immunisation.Immunisation_Activity"; break;
            case "Investigation": screen = "LabReports.ViewLabReports"; break;
            case "LifeLog": screen = "LifeLogComplaint.LifeLogActivity"; break;
            case "Prescription and Clarification": screen = "Prescription.Prescription_Activity"; break;
            case "Wallet": screen = "Payment.Wallet"; break;
            case "e-Shop": screen = "Shop.Shop_Activity"; break;
            case "milestone": screen = "Milestone.MilestoneActivity"; break;
        }
        // An unknown card leaves the current screen open and position unchanged.
        if (screen == null) {
            return;
        }
        // position is updated before the new screen starts, and finish then removes the current
        // screen from the back stack.
        SwipePosition(card);
        activity.startActivity(new Intent().setClassName(activity, "com.lorverio.babycare." + screen));
        activity.finish();
    }

    // ---------------------------------------------------------------- text and images

    public static String firstLetterCaps(String data) {
        // Null and empty text come back unchanged. Otherwise only the first character is
        // upper-cased in the default locale, so "baby care" becomes "Baby care".
        if (data == null || data.isEmpty()) {
            return data;
        }
        return data.substring(0, 1).toUpperCase() + data.substring(1);
    }

    /** The image name of a stored image URL (the part after the last "/"). */
    public static String getPath(String path) {
        // With no slash, lastIndexOf gives -1 and the whole text comes back: "a/b/c.jpg" gives
        // "c.jpg" and "c.jpg" stays "c.jpg".
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getCover(String cover) {
        return getPath(cover);
    }

    /** True when the whole text is an integer. */
    public static boolean parseCompleteString(String value) {
        // Surrounding spaces are trimmed, so " 42 " counts. "4.2", numbers beyond the int range
        // and null (whose NullPointerException is caught) give false.
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static Bitmap decodeBitmapPath(String path, int reqWidth, int reqHeight) {
        // The first pass, with inJustDecodeBounds, only reads the size into options. The second
        // pass decodes the pixels with the chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // The sample size doubles while the halved image still covers both requested sides. For
        // 4000x3000 at 312x312 it goes 1, 2, 4, 8 and stops because 3000/16 is 187, so the result
        // is about 500x375.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Shows a child picture: server image ("http" or "img_" names), else a local file. */
    public static void showPath(String path, Context context, ImageView imageView, Bitmap bitmap) {
        // Server and local pictures both come at 312 by 312 pixels, and the context is not read.
        showImage(path, imageView, 312, 312, bitmap);
    }

    public static void showDoctor(String path, Context context, ImageView imageView, Bitmap bitmap) {
        showImage(path, imageView, 312, 312, bitmap);
    }

    public static void showCover(String path, Context context, ImageView imageView, Bitmap bitmap, String gender, int width) {
        // Gender "1", or "female" in any case, gives the girl background; anything else, null
        // included, gives the boy one. The background stays behind whatever picture loads.
        if (gender != null && (gender.contentEquals("1") || gender.toLowerCase().contentEquals("female"))) {
            imageView.setBackgroundResource(R.drawable.babygirl);
        } else {
            imageView.setBackgroundResource(R.drawable.babyboy);
        }
        // The height comes from the image_cover dimension and the width from the caller.
        showImage(path, imageView, width, context.getResources().getDimensionPixelSize(R.dimen.image_cover), bitmap);
    }

    public static void showDoctorCover(String path, Context context, ImageView imageView, Bitmap bitmap, int width) {
        showImage(path, imageView, width, context.getResources().getDimensionPixelSize(R.dimen.image_cover), bitmap);
    }

    private static void showImage(String path, ImageView imageView, int width, int height, Bitmap bitmap) {
        // Null, the texts "empty" and "null", or a missing view show nothing and leave the view as
        // it was.
        if (path == null || path.contentEquals("empty") || path.contentEquals("null") || imageView == null) {
            return;
        }
        if (path.contains("http") || path.contains("img_")) {
            String url = imageAddress + (path.contains("http") ? getPath(path) : path);
            Picasso.get().load(url).resize(width, height).centerCrop().into(imageView);
        } else if (new File(path).exists()) {
            // A local file shows the given bitmap if there is one, otherwise a copy decoded near
            // the target size. A path that is neither a server image nor an existing file shows
            // nothing.
            imageView.setImageBitmap(bitmap != null ? bitmap : decodeBitmapPath(path, width, height));
        }
    }

    /** The local picture file of a child, named by its MR number. */
    public static File getFile(Context context, String mrNumber) {
        // The folder is the app's own external pictures folder plus "profile", created if absent.
        // The child's MR number plus ".jpg" names the file.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "profile");
        dir.mkdirs();
        return new File(dir, mrNumber + ".jpg");
    }

    /** Downloads the lab report files of the list that are not yet in LapReportPath. */
    public static void getFile(Context context, ArrayList<String> paths) {
        // From Android R on, the folder sits under the public Documents folder, and before that
        // under the external storage root. Both end in LapReportPath.
        File dir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + LapReportPath
                : Environment.getExternalStorageDirectory() + LapReportPath);
        dir.mkdirs();
        // At most one download starts per call. The first file that is absent or empty, named by
        // the part of its path after the last "/", goes to DownloadFile with the whole list and
        // its index. With ["a/r1.pdf", "a/r2.pdf"] and r1.pdf already present, index 1 is
        // downloaded; if every file is present, nothing happens.
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(dir, paths.get(i).substring(paths.get(i).lastIndexOf('/') + 1));
            if (!file.exists() || file.length() == 0) {
                new DownloadFiles.DownloadFile(paths, i, context, file, LapReportPath).execute();
                return;
            }
        }
    }

    // ---------------------------------------------------------------- dates

    private static int[] ageParts(Date birth) {
        // Gives calendar years, months and days between birth and now, in the device's time zone.
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        int months = now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        int days = now.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
        // Each part starts as today's field minus the birth field, then borrows. Born on the 25th
        // with today the 10th gives days -15, so one month is taken and the previous month's
        // length, say 30, is added, leaving 15. now is moved back a month only to read that
        // length. A negative month count likewise borrows 12 months from the years.
        if (days < 0) {
            months--;
            now.add(Calendar.MONTH, -1);
            days += now.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        return new int[]{years, months, days};
    }

    /** Age as "Y years M months D days" (parts that are 0 left out, "0 days" on the birth day). */
    public static String calculateAge(Date birth) {
        int[] a = ageParts(birth);
        StringBuilder s = new StringBuilder();
        // {1, 0, 3} gives "1 year 3 days". Days are written when non-zero or when nothing else was
        // written, so a birth today gives "0 days". trim removes the space left after a final year
        // or month part.
        if (a[0] > 0) s.append(a[0]).append(a[0] == 1 ? " year " : " years ");
        if (a[1] > 0) s.append(a[1]).append(a[1] == 1 ? " month " : " months ");
        if (a[2] > 0 || s.length() == 0) s.append(a[2]).append(a[2] == 1 ? " day" : " days");
        return s.toString().trim();
    }

    /** Whole years of age. */
    public static String calculateNumber(Date birth) {
        // Only the years part of ageParts, as text.
        return String.valueOf(ageParts(birth)[0]);
    }

    public static String calculateAgeinMonths(Date birth) {
        int[] a = ageParts(birth);
        // Months are years times 12 plus the months part, with days dropped, so 2 years 3 months
        // 20 days gives "27".
        return String.valueOf(a[0] * 12 + a[1]);
    }

    public static String calculateAgeinDays(Date birth) {
        // Elapsed milliseconds are truncated to whole days, so this counts 24-hour spans rather
        // than calendar days and depends on the time of day of the birth value.
        return String.valueOf(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - birth.getTime()));
    }

    /** A Unix time in seconds as "dd-MM-yyyy". */
    public static String getDateCurrentTime(long time) {
        // Seconds are multiplied by 1000 for Date, and the formatter uses the device's time zone.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(time * 1000L));
    }

    public static String getGMTTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Each call builds a new formatter set to GMT, so the text doesn't depend on the device's
        // zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** A month number ("1".."12") as its name; other text comes back as it is. */
    public static String setMonth(String month) {
        try {
            int m = Integer.parseInt(month.trim());
            // Numbers outside 1 to 12, non-numbers and null (whose NullPointerException is caught)
            // come back unchanged, while "3" gives "March".
            if (m >= 1 && m <= 12) {
                return new java.text.DateFormatSymbols(Locale.ENGLISH).getMonths()[m - 1];
            }
        } catch (RuntimeException e) {
            // not a number
        }
        return month;
    }

    /** from - to in the given unit ("minute", "hour", "day"; else milliseconds). */
    public static long getTime(Date from, Date to, String unit) {
        // The difference is from minus to, so it is negative when from is earlier. TimeUnit
        // truncates toward zero, so 90 minutes in "hour" gives 1. A null unit throws at the
        // switch.
        long diff = from.getTime() - to.getTime();
        switch (unit) {
            case "minute": return TimeUnit.MILLISECONDS.toMinutes(diff);
            case "hour": return TimeUnit.MILLISECONDS.toHours(diff);
            case "day": return TimeUnit.MILLISECONDS.toDays(diff);
            default: return diff;
        }
    }

    /** True when time ("HH:mm") lies between start and end, the window wrapping past midnight. */
    public static boolean isTimeBetweenTwoTime(String start, String end, String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // All three parse to times on the same base day, so comparing them compares times of day.
        // Both ends count as inside. With start after end the window wraps: 22:00 to 06:00 holds
        // 23:30 and 05:00 but not 12:00. Text that does not parse throws ParseException.
        Date s = format.parse(start), e = format.parse(end), t = format.parse(time);
        if (s.compareTo(e) <= 0) {
            return t.compareTo(s) >= 0 && t.compareTo(e) <= 0;
        }
        return t.compareTo(s) >= 0 || t.compareTo(e) <= 0;
    }

    // ---------------------------------------------------------------- codes and ids

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The UTF-8 bytes of the text are hashed, and SHA-1 gives 40 lower-case hex digits.
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
    }

    public static String Sha512(String text) {
        try {
            // SHA-512 gives 128 lower-case hex digits. The checked exceptions are rethrown as
            // IllegalStateException, so callers need no try block.
            return hex(MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            // %02x writes a Byte as its unsigned value in two digits, so -1 becomes "ff" and 10
            // becomes "0a".
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    /**
     * A random code of the given length: mode 1 letters and digits, 2 digits, 3 upper-case letters
     * and digits, other modes digits.
     */
    public static String generateCode(int length, int mode) {
        String chars;
        switch (mode) {
            // Mode 2 has no case of its own and falls to default, which uses the digits.
            case 1: chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"; break;
            case 3: chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"; break;
            default: chars = "0123456789";
        }
        // Each character is drawn independently from the chosen set with SecureRandom, and a
        // length of 0 or less gives empty text. Mode 3 with length 6 gives six characters from the
        // 36 upper-case letters and digits.
        SecureRandom random = new SecureRandom();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    /** A device id built from the build fields, stable for one device. */
    public static String getUniquePsuedoID() {
        // The short id is "35" followed by six digits, each the length of a build field mod 10.
        // Its int hash, widened to long, is the high half of the UUID, and the hash of fingerprint
        // plus hardware is the low half, so the same build values always give the same id.
        String shortId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        return new java.util.UUID(shortId.hashCode(), (Build.FINGERPRINT + Build.HARDWARE).hashCode()).toString();
    }

    public static String checkApplicationCurrentVersion(Context context) {
        try {
            // Reads versionName of this package, and any failure gives empty text.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The numeric id of the chosen doctor (preference "doctor_id"). */
    public static String getSelectedDoctorId(Context context) {
        // The shared datee is preferred; without it the "datefun" file is opened directly. "0"
        // comes back when no doctor id is stored.
        SharedPreferences prefs = datee != null ? datee : context.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        return prefs.getString("doctor_id", "0");
    }

    /** A notification id from a push count (kept in the int range). */
    public static int getNotiId(int count) {
        // count % 100000 lies between -99999 and 99999, so the result lies between 1 and 100000
        // and is never 0: 1234567 gives 34568 and -5 gives 6.
        return Math.abs(count % 100000) + 1;
    }

    // ---------------------------------------------------------------- wallet

    private static double money(String value) {
        // Null and non-numeric text give NaN. Every comparison with NaN is false, and that decides
        // the checks below.
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** True when the balance is below 1 (nothing can be paid with it). */
    public static boolean checkLowBalance(String balance) {
        // NaN counts as low, so unreadable text is treated as no money: "0.5" is low and "1" is
        // not.
        double b = money(balance);
        return Double.isNaN(b) || b < 1;
    }

    public static boolean checkZeroGreaterBalance(String balance) {
        // Passes only when the balance is strictly above 0; NaN gives false.
        return money(balance) > 0;
    }

    /** True when the balance covers the amount. */
    public static boolean checkBalanceValidation(String balance, String amount) {
        // Equal amounts pass, so "100" covers "100". If either side is NaN the result is false.
        return money(balance) >= money(amount);
    }

    public static boolean greaterBalanceValidation(String balance, String amount) {
        // Makes the same test as checkBalanceValidation.
        return money(balance) >= money(amount);
    }

    /** Stores a new wallet balance in the preferences and in the account's rows. */
    public static void amountUpdate(Context context, DBManager dbManager, String amount, String accountId) {
        // If no screen has set the shared preferences yet, they are opened here and kept in datee
        // and datecom for later callers.
        if (datee == null) {
            datee = context.getSharedPreferences("datefun", Context.MODE_PRIVATE);
            datecom = datee.edit();
        }
        // commit writes synchronously, before the database rows change.
        datecom.putString("amount", amount).commit();
        if (dbManager == null) {
            // A missing DBManager is opened here. The same one-entry values map then goes to both
            // tables, with "account_id" and accountId passed to updateTable.
            dbManager = new DBManager(context).open();
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("amount", amount);
        dbManager.updateTable("home_table_patient", values, new String[]{"account_id"}, new String[]{}, new String[]{accountId});
        dbManager.updateTable("baby_profile", values, new String[]{"account_id"}, new String[]{}, new String[]{accountId});
    }

    // ---------------------------------------------------------------- notifications

    public static void generateNotification(Context context, String title, String message, String type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "babycare_payment";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the channel must exist before notifying, with type as its visible
            // name. Creating the same channel id again does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(channel, type, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The app's launch intent opens on tap, or an empty Intent when there is none. Request
        // code 0 with FLAG_UPDATE_CURRENT makes every such notification share one PendingIntent,
        // whose extras are updated, and FLAG_IMMUTABLE gives the mutability that newer Android
        // versions require to be stated.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent == null ? new Intent() : intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.noty)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(type)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The id comes from the current second through getNotiId, so a notification posted within
        // the same second replaces the earlier one.
        manager.notify(getNotiId((int) (System.currentTimeMillis() / 1000)), builder.build());
    }

    public static RemoteViews getBigContentView(Context context, Notification notification) {
        // A view already set on the notification is returned as it is. From Android N a builder is
        // recovered from the notification to build one, and older versions without a view give
        // null.
        if (notification.bigContentView != null) {
            return notification.bigContentView;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Notification.Builder.recoverBuilder(context, notification).createBigContentView();
        }
        return null;
    }

    public static RemoteViews getContentView(Context context, Notification notification) {
        // Works like getBigContentView, for the normal-size view.
        if (notification.contentView != null) {
            return notification.contentView;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Notification.Builder.recoverBuilder(context, notification).createContentView();
        }
        return null;
    }

    // ---------------------------------------------------------------- appointment state

    /** Clears the call and slot flags before the appointment screen starts. */
    public static void initializeSettings() {
        // Only these flags are cleared. Others, such as booAppointment, booVideoCamera and
        // booTimeStamp, keep their values.
        booVideoCall = false;
        booVoiceCall = false;
        booConfVideoCall = false;
        booEmergencyVideoCall = false;
        booEmergencyVoiceCall = false;
        booSlotEmergencyVideoCall = false;
        booShowVideoDialogApt = false;
        AptError = false;
    }

    /** Starts a new slot choice: the location spinners start again on their first entry. */
    public static void setSlotSelection() {
        // Index 0 is the first entry of each location spinner.
        selected_todayItem = 0;
        selected_tomorrowItem = 0;
    }
}
