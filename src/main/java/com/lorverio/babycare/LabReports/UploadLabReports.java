/*
 * Runs a screen where the user picks one lab test from a paged, searchable list, attaches images
 * and PDF files, fills in a description, file name and test date, and submits a lab report.
 * Submitting starts a sequential chain: images in Constant.selectedImages go one at a time through
 * postImage, then PDF URIs picked below Android R go through postPdf, and each server reply adds
 * stored file names to arrayAttachId. uploadPost then builds the JSON report from those names and
 * the form and passes it to CreateLabReport, whose listener closes the screen on status 200. On
 * Android R and later, each PDF is instead uploaded as soon as it is chosen, through
 * MultipartUploadActivity, and its returned name is kept in pdfPaths. GetSearchLabTest fills
 * searchList, and the two adapters share searchList, selectList and tagTotalList to keep a chosen
 * test hidden in the results until it is removed.
 */
package com.lorverio.babycare.LabReports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lorverio.babycare.Async.Prescription.CreateLabReport;
import com.lorverio.babycare.Pdf.uploadfiles.MultipartUploadActivity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import nl.changer.polypicker.Config;
import nl.changer.polypicker.model.Image;
import nl.changer.polypicker.utils.ImageInternalFetcher;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the listener for the date dialog, so a chosen date arrives in
 * onDateSet and is written onto the date button.
 */
public class UploadLabReports extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * rv_labtest lists search results and rv_labtestselect lists the chosen tests; both use a
     * wrapping flexbox layout set up in onCreate.
     */
    public RecyclerView rv_labtest, rv_labtestselect;
    /**
     * Search results gathered across pages. A result of page 1 replaces this list with a new
     * object, and each entry's position field holds its index here, which the search click relies
     * on to replace the entry in place.
     */
    public ArrayList<GetSearchLogger> searchList = new ArrayList<>();
    /**
     * Chosen tests, backing selectAdapter; submit refuses to proceed while this list is empty.
     */
    public ArrayList<GetSearchLogger> selectList = new ArrayList<>();
    public FrameLayout frame;
    public RelativeLayout rl_eleven;
    public boolean booSearchAdapter = false;
    public SearchCustomAdapter searchAdapter;
    public SelectCustomAdapter selectAdapter;
    /**
     * Receives the outcome of CreateLabReport; assigned at the end of onCreate, before any submit
     * can reach uploadPost.
     */
    CreateLabReport.CreatingRoomListener<String> createRoomListener;
    public ImageInternalFetcher mImageFetcher;
    /**
     * Static, so these views are reachable through the class and are reassigned each time onCreate
     * runs.
     */
    public static EditText et_searchlabtest, et_filename;
    public static LinearLayout ll_imagecontainer, ll_pdfcontainer;
    /**
     * When true at onRestart, thumbnails for every image in Constant.selectedImages are added
     * again and the flag is cleared; being public static it can be set from outside this class.
     */
    public static boolean booRemoveview = false;
    /**
     * Index of the image and of the PDF currently being uploaded in the sequential chain; both are
     * reset to 0 before each submission.
     */
    public int uploadInt = 0, uploadPdf = 0;
    TextView tv_labtest, tv_count, tv_addreport, tv_description, tv_filename, tv_imagecontainer, tv_pdfcontainer;
    EditText et_desc, et_comments;
    Button btn_image, btn_pdf, btn_cancel, btn_add, btn_datepicker;
    /**
     * Filled from shared preferences in onCreate; the "" prefix turns a missing key into the text
     * "null" instead of a null reference.
     */
    String token = null, token_secret = null, recordId = null;
    String TAG = "Result";
    ProgressDialog progressDialog;
    /**
     * path and docpath hold profile image locations and are compared with "empty" and "null"
     * before any image is loaded.
     */
    String account_id = null, doctorEmail = null, path = null, docpath = null, doctor_id = null, imageType;
    Context context;
    Activity activity;
    Bitmap bitmapBaby;
    /**
     * Date dialog limited to the span from the stored birth date (or today) up to today.
     */
    DatePickerDialog datePicker;
    String dobText = null;
    Date dateOfBirth = null;
    /**
     * Server file names of all uploaded attachments, sent as the "report" array by uploadPost;
     * seeded from pdfPaths when a submission starts.
     */
    ArrayList<String> arrayAttachId = new ArrayList<>();
    /**
     * uris is sized to the number of selected images, and postImage compares uploadInt with
     * uris.length - 1 to detect the last image.
     */
    Uri[] uris;
    int[] orientations;
    /**
     * now caps the date dialog at today; old becomes its minimum and is moved to the birth date
     * when that parses.
     */
    Calendar now = Calendar.getInstance();
    Calendar old = Calendar.getInstance();
    /**
     * Both come from the search response; the scroll listener asks for currentPage + 1 only while
     * that page does not exceed totalPage.
     */
    int totalPage = 0;
    int currentPage = 1;
    ConnectionDetector connectionDetector = null;
    ViewFlipper viewFlipper;
    //to handle the result processing
    private static final int INTENT_REQUEST_GET_IMAGES = 183;
    /**
     * Request code for the system content chooser used to pick a PDF on Android R and later.
     */
    private static final int REQUEST_GALLERY_IMAGE = 178;
    /**
     * PDF URIs returned by the file picker below Android R; replaced as a whole on each pick and
     * uploaded by loopForuploadPdf.
     */
    private ArrayList<Uri> docPaths = new ArrayList<>();
    /**
     * Server file names of PDFs already uploaded through MultipartUploadActivity on Android R and
     * later; grows with every successful upload.
     */
    private ArrayList<String> pdfPaths = new ArrayList<>();

    /**
     * Names of the chosen tests. The search click adds only while this is empty, so it holds at
     * most one name, and uploadPost reads index 0 for both lab_test and title.
     */
    List<String> tagTotalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires up every view, starts the first search request, and defines the submit logic and
        // the report listener; nothing is uploaded until the add button is pressed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.labreport_upload);
        activity = this;
        context = this;

        connectionDetector = new ConnectionDetector(context);

        // Starts this screen with an empty set, so images picked for an earlier report are neither
        // shown nor counted nor uploaded here.
        Constant.selectedImages = new HashSet<>();

        // Session values are read from the "datefun" preferences file.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        account_id = "" + Constant.datee.getString("accountId", null);
        doctorEmail = "" + Constant.datee.getString("doctorId", null);

        // The same dialog is shown during uploads and dismissed by every failure path and by the
        // report listener.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
        path = "" + Constant.datee.getString("path", null);
        docpath = "" + Constant.datee.getString("docpath", null);
        doctor_id = "" + Constant.datee.getString("doctor_id", null);
        dobText = "" + Constant.datee.getString("bday", null);

        Log.d(TAG, dobText+" - dob");

        btn_datepicker = (Button)findViewById(R.id.lru_btndate);

        // Loads thumbnails for picked images off the main thread, applying each image's stored
        // orientation.
        mImageFetcher = new ImageInternalFetcher(this, 500);

        viewFlipper = (ViewFlipper) findViewById(R.id.lru_vf);
        // Starts on the flipper's first child.
        viewFlipper.setDisplayedChild(0);

        btn_pdf = (Button) findViewById(R.id.lru_btnpdf);
        btn_image = (Button) findViewById(R.id.lru_btnimage);
        btn_cancel = (Button) findViewById(R.id.lru_btncancel);
        btn_add = (Button) findViewById(R.id.lru_btnadd);

        et_desc = (EditText) findViewById(R.id.lru_etdescriptions);
        et_comments = (EditText) findViewById(R.id.lru_etcomments);
        et_comments.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ll_imagecontainer = (LinearLayout) findViewById(R.id.lru_llimagecontainter);
        ll_pdfcontainer = (LinearLayout) findViewById(R.id.lru_llpdfcontainter);

        tv_imagecontainer = (TextView) findViewById(R.id.lru_tvimagemsg);
        tv_pdfcontainer = (TextView) findViewById(R.id.lru_tvpdfmsg);
        tv_addreport = (TextView) findViewById(R.id.lru_tvaddreport);
        tv_description = (TextView) findViewById(R.id.lru_tvdescriptions);
        tv_labtest = (TextView) findViewById(R.id.lru_tvlabtest);
        tv_count = (TextView) findViewById(R.id.lru_tvcount);
        tv_filename = (TextView) findViewById(R.id.lru_tvfilename);

        rv_labtest = findViewById(R.id.lru_gridview);
        rv_labtestselect = findViewById(R.id.lru_gridviewtest);
        et_searchlabtest = findViewById(R.id.lru_editor);

        et_filename = (EditText) findViewById(R.id.lru_etfilename);

        rl_eleven = findViewById(R.id.lru_btns);
        frame = findViewById(R.id.lru_frame);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            rl_eleven.setVisibility(View.VISIBLE);
            frame.setVisibility(View.VISIBLE);
        } else {
            rl_eleven.setVisibility(View.VISIBLE);
            frame.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, dobText+" -  add");
        //Getting the two dates and setting its limit for the Date picker
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Parses the stored birth date in day-month-year form with numeric month; on a parse
        // failure the error is logged, dateOfBirth stays null and the minimum date stays at today,
        // leaving only today selectable.
        try {
            if(dobText !=  null)
                dateOfBirth = sdf.parse(dobText);
        } catch (ParseException e) {
            Log.e("dateConverionsEx", "" + e.getMessage());
        }

        // With a parsed birth date the selectable range becomes birth date up to today.
        if(dateOfBirth != null)
            old.setTime(dateOfBirth);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            datePicker = (DatePickerDialog)getFragmentManager().findFragmentByTag("Datepickerdialog");

        // A new dialog preset to today replaces whatever the lookup above returned, and its limits
        // are applied before it can be shown.
        datePicker = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePicker.setMaxDate(now);
        datePicker.setMinDate(old);

        SimpleDateFormat sdff = new SimpleDateFormat("dd-MMM-yyyy");

        // Shows the dialog under the tag "Datepickerdialog"; the picked date is written onto this
        // button by onDateSet, and uploadPost later parses that button text.
        btn_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePicker.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        // Each required field's label gets a red asterisk appended through HTML markup.
        tv_filename.setText(Html.fromHtml(getResources().getString(R.string.filename) + "<font color='#EE0000'>*</font>"));
        tv_addreport.setText(Html.fromHtml(getResources().getString(R.string.reportimage) + "<font color='#EE0000'>*</font>"));
        tv_description.setText(Html.fromHtml(getResources().getString(R.string.des) + "<font color='#EE0000'>*</font>"));
        tv_labtest.setText(Html.fromHtml(getResources().getString(R.string.labtests) + "<font color='#EE0000'>*</font>"));

        // Chosen tests appear as chips flowing left to right and wrapping onto new rows.
        selectAdapter = new SelectCustomAdapter(activity, selectList);
        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(this);
        layoutManager2.setFlexDirection(FlexDirection.ROW);
        layoutManager2.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager2.setFlexWrap(FlexWrap.WRAP);
        layoutManager2.setAlignItems(AlignItems.STRETCH);
        rv_labtestselect.setLayoutManager(layoutManager2);
        rv_labtestselect.setAdapter(selectAdapter);

        // Search results use the same wrapping chip layout; this adapter is replaced whenever page
        // 1 arrives because searchList is then a new object.
        searchAdapter = new SearchCustomAdapter(activity, searchList);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        rv_labtest.setLayoutManager(layoutManager);
        rv_labtest.setAdapter(searchAdapter);

        currentPage = 1;
        // Pages the search list when scrolling stops: if the last visible position is within one
        // of searchList.size(), the next page is requested with the current search text. Example:
        // 20 entries loaded, last visible position 19, so 19 + 1 == 20 and page currentPage + 1 is
        // fetched if it is not beyond totalPage.
        rv_labtest.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int firstVisibleItemPosition1 = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "SCROLL_STATE_IDLE = TRUE "+lastVisibleItemPosition+" - "+searchList.size());
                    if (searchList.size() + 1 == lastVisibleItemPosition || lastVisibleItemPosition + 1 == searchList.size() || searchList.size() == lastVisibleItemPosition) {
                        int page = currentPage + 1;
                        Log.d(TAG, "Page  " + page + " - " + totalPage);
                        if (page <= totalPage) {
                            new GetSearchLabTest(et_searchlabtest.getText().toString(), String.valueOf(page)).execute();
                        }
                    }
                }
            }
        });

        // Initial request for page 1 with an empty search term.
        new GetSearchLabTest("", String.valueOf(currentPage)).execute();

        //Back button
        ImageView ivBack = (ImageView) findViewById(R.id.lru_ivback);
        // Back arrow simply closes the screen without saving anything.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Profile pic
        CircleImageView ivChild = (CircleImageView) findViewById(R.id.lru_civchild);
        // Tapping the child's picture opens the profile screen with "type" set to "activity".
        ivChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);
            }
        });


        // Child picture: values containing "http" are reduced by Constant.getPath and prefixed
        // with Constant.imageAddress, values containing "img_" are only prefixed, and anything
        // else is treated as a local file and decoded to 100x100 if it exists.
        if (!path.contentEquals("empty") && !path.contentEquals("null")) {
            if ((path.contains("http") || path.contains("img_"))) {
                if (path.contains("http")) {
                    path = Constant.imageAddress + Constant.getPath(path);
                } else {
                    path = Constant.imageAddress + path;
                }
                Log.d(TAG, "IMAGE URL PROFILE " + path);
                // Remote pictures are fetched by Picasso and resized to 312x312 pixels before
                // display.
                Picasso.get()
                        .load(path)
                        .resize(312, 312)
                        .into(ivChild);
            } else {
                File imgFile = new File(path);
                if (imgFile.exists()) {
                    bitmapBaby = Constant.decodeBitmapPath(path, 100, 100);
                    CircleImageView cvBaby = (CircleImageView) findViewById(R.id.lru_civchild);
                    cvBaby.setImageBitmap(bitmapBaby);
                }
            }
        }

        // Doctor picture follows the same rules but uses Constant.getCover for "http" values and
        // has no local-file fallback.
        if (!docpath.contentEquals("empty") && !docpath.contentEquals("null")) {
            if ((docpath.contains("http") || docpath.contains("img_"))) {
                if (docpath.contains("http")) {
                    docpath = Constant.imageAddress + Constant.getCover(docpath);
                } else {
                    docpath = Constant.imageAddress + docpath;
                }
                Log.d(TAG, "IMAGE URL PROFILE " + docpath);
                Picasso.get()
                        .load(docpath)
                        .resize(312, 312)
                        .into((CircleImageView) findViewById(R.id.lru_civdoc));
            }
        }

        //Doctor profile pic
        CircleImageView ivdoc = (CircleImageView) findViewById(R.id.lru_civdoc);
        // Tapping the doctor's picture opens the doctor profile screen.
        ivdoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadLabReports.this, Doctor_ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Every change to the search text restarts paging at page 1; this also runs when a chosen
        // test clears the field, which reloads the results so the chosen name comes back disabled.
        et_searchlabtest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text requests all tests; the fresh list here is replaced again when page 1
                // arrives.
                if (s.length() == 0) {
                    searchList = new ArrayList<GetSearchLogger>();
                    currentPage = 1;
                    new GetSearchLabTest("", String.valueOf(currentPage)).execute();
                } else {
                    currentPage = 1;
                    new GetSearchLabTest(et_searchlabtest.getText().toString(), String.valueOf(currentPage)).execute();
                }
            }
        });


        // Shows how many of 250 characters remain, for example 40 typed characters leave 210.
        et_desc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int charCount = 250 - s.length();
                tv_count.setText("" + charCount);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Tapping the description clears the error that validation may have set on it.
        et_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_desc.setError(null);
            }
        });


        // Below Android R the third-party file picker is used; on R and later the system content
        // chooser is used instead.
        btn_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the chooser to application/pdf with single selection; the result comes
                // back under REQUEST_GALLERY_IMAGE and is uploaded at once.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    String[] mimeTypes = {"application/pdf"};

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        String mimeTypesStr = "";
                        for (String mimeType : mimeTypes) {
                            mimeTypesStr += mimeType + "|";
                        }
                        intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
                    } else {
                        intent.setType(mimeTypes[0]);
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "ChooseFile"),
                            REQUEST_GALLERY_IMAGE);
                } else {
                    // Allows up to 10 PDFs, preselects the current docPaths, and sorts by name;
                    // onActivityResult's SELECTED_DOCS branch is the one that fills docPaths.
                    Constant.hideSoftKeyboard(activity, v);

                    String[] imgArray = {"pdf"};
                    FilePickerBuilder.getInstance()
                            .setMaxCount(10)
                            .setSelectedFiles(docPaths)
                            .setActivityTitle("Please select Doc")
                            .enableDocSupport(true)
                            .enableSelectAll(true)
                            .addFileSupport("PDF", imgArray, R.drawable.dialog_pdf)
                            .sortDocumentsBy(SortingTypes.NAME)
                            .setButtonTitle(activity.getResources().getString(R.string.dones))
                            .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .pickFile(activity);
                }
            }
        });


        // Opens the image picker with custom colors; on return, onActivityResult rebuilds the
        // thumbnails from Constant.selectedImages rather than from the returned intent.
        btn_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(activity, v);
                // Launch picker to choose photos
                Intent intent = new Intent(activity, ImagePickerActivity.class);
                ImagePickerActivity.setConfig(new Config.Builder()
                        .setTabBackgroundColor(R.color.white)    // set tab background color.
                        .setTabSelectionIndicatorColor(R.color.blue) // set tab selection color.
                        .setCameraButtonColor(R.color.green)         // set camera button color.
                        .build());

                intent.putExtra("DocId", "id");
                intent.putExtra("imageId", "imageId");
                intent.putExtra("type", "new");

                activity.startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
            }

        });

        // Cancel hides the keyboard and closes the screen, discarding the form.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.hideSoftKeyboard(activity, view);
                finish();
            }
        });

        // Validates in order (internet, at least one attachment, a chosen test, description, file
        // name), stops at the first failure with a message, then checks the size limit and starts
        // the upload chain.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(activity, v);

                // True when there is neither an image nor a PDF; the PDF list checked depends on
                // the Android version because R and later keep uploaded names in pdfPaths and
                // older versions keep picked URIs in docPaths.
                boolean booConvert = false;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    booConvert = (Constant.selectedImages.size() == 0 && pdfPaths.size() == 0) ? true : false;
                }else {
                    booConvert = (Constant.selectedImages.size() == 0 && docPaths.size() == 0) ? true : false;
                }

                String des = et_desc.getText().toString();
                String filename = et_filename.getText().toString();

                if (!Constant.isConnnectInternet(context)) {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
                } else if (booConvert) {
                    // Reaching this branch means both lists are empty, so the message asking for
                    // an image or PDF is shown.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        if (Constant.selectedImages.size() == 0 || pdfPaths.size() == 0) {
                            setTextToast(getResources().getString(R.string.iamgeorpdf));
                        }
                    }else {
                        if (Constant.selectedImages.size() == 0 || docPaths.size() == 0) {
                            setTextToast(getResources().getString(R.string.iamgeorpdf));
                        }
                    }
                } else if (selectList.size() == 0) {
                    setTextToast(getResources().getString(R.string.selectlabtests));
                } else if (des.length() == 0) {
                    et_desc.setError(getResources().getString(R.string.enterdescription));
                } else if (filename.length() == 0) {
                    et_filename.setError(getResources().getString(R.string.plsenterfilename));
                } else {
                    // Resets the chain indexes, and seeds arrayAttachId with PDFs already uploaded
                    // on R and later so image and PDF names from this run are appended after them.
                    uploadInt = 0;
                    uploadPdf = 0;
                    arrayAttachId = new ArrayList<>(pdfPaths);
                    boolean booMaximumsize = false;
                    // total of the sizes reported in KB and in MB
                    float size = 0f;
                    float megabyteCount = 0f;

                    // Sums the sizes of the selected images, split by whether FileUtils reports
                    // them in KB or MB; a size reported in any other unit adds nothing.
                    for (Image file : Constant.selectedImages) {
                        uris = new Uri[Constant.selectedImages.size()];
                        uris[uploadInt] = file.mUri;

                        // Size is read from the file at the URI's path.
                        File file1 = new File(file.mUri.getPath());
                        long fileSizeInBytes = file1.length();
                        String readablesize = FileUtils.getReadableFileSize(Integer.parseInt(String.valueOf(fileSizeInBytes)));
                        if (FileUtils.getReadableFileSize(Integer.parseInt(String.valueOf(fileSizeInBytes))).contains("KB")) {
                            float kilobytecount = Float.parseFloat(readablesize.replace("KB", ""));
                            size = size + kilobytecount;
                            Log.d(TAG, "KB SIZE = " + size);
                        } else if (readablesize.contains("MB")) {
                            float megabytecount = Float.parseFloat(readablesize.replace("MB", ""));
                            megabyteCount = megabyteCount + megabytecount;
                            Log.d(TAG, "MB SIZE = " + megabyteCount);
                        }
                        uploadInt++;
                    }

                    // Below Android R the picked PDFs are measured too; on R and later they were
                    // already uploaded when chosen, so only images count here.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                        for (Uri pdfPath : docPaths) {
                            try {
                                // A URI that cannot be resolved to a file path dismisses the
                                // dialog and is left out of the total.
                                String actualPath = ContentUriUtils.INSTANCE.getFilePath(context, pdfPath);
                                Log.d(TAG, "PDF file = " + actualPath);
                                File file = new File(actualPath);
                                long fileSizeInBytes = file.length();
                                String readablesize = FileUtils.getReadableFileSize(Integer.parseInt(String.valueOf(fileSizeInBytes)));
                                if (FileUtils.getReadableFileSize(Integer.parseInt(String.valueOf(fileSizeInBytes))).contains("KB")) {
                                    float kilobytecount = Float.parseFloat(readablesize.replace("KB", ""));
                                    size = size + kilobytecount;
                                    Log.d(TAG, "KB SIZE = " + size);
                                } else if (readablesize.contains("MB")) {
                                    float megabytecount = Float.parseFloat(readablesize.replace("MB", ""));
                                    megabyteCount = megabyteCount + megabytecount;
                                    Log.d(TAG, "MB SIZE = " + megabyteCount);
                                }
                            } catch (URISyntaxException e) {
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        }
                    }

                    Log.d(TAG, "TOTAL 1ST = " + megabyteCount);
                    // First check uses the MB part alone against the 50 MB limit.
                    booMaximumsize = (megabyteCount > 50) ? true : false;


                    // Second check adds the KB part converted to MB. Example: images of 800 KB and
                    // 600 KB with a 49.5 MB PDF pass the first check, but 49.5 + 1400 / 1024 is
                    // about 50.87, so the submission is refused.
                    if (!booMaximumsize) {
                        Log.d(TAG, "KB SIZE = " + size);
                        Log.d(TAG, "MB SIZE = " + megabyteCount);
                        float total = megabyteCount + (size / 1024);
                        Log.d(TAG, "TOTAL  2ND = " + total);
                        booMaximumsize = (total > 50) ? true : false;
                    }

                    if (booMaximumsize) {
                        Constant.showresponsePopup(context, getResources().getString(R.string.imagepdfexceed));
                    } else {
                        // Starts the chain at its first stage: images if any, else picked PDFs
                        // below R, else straight to the report when only already-uploaded PDFs
                        // exist.
                        if (Constant.selectedImages.size() > 0) {
                            // Fresh arrays sized to the image count, so postImage can tell when
                            // the last image has been sent.
                            uris = new Uri[Constant.selectedImages.size()];
                            orientations = new int[Constant.selectedImages.size()];
                            try {
                                uploadInt = 0;
                                progressDialog.show();
                                loopForuploadImages(uploadInt);
                            } catch (IOException e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        } else if (docPaths.size() > 0) {
                            uploadPdf = 0;
                            progressDialog.show();
                            loopForuploadPdf(uploadPdf);
                        } else if (pdfPaths.size() > 0) {
                            uploadPost();
                        }
                    }
                }
            }
        });


        // Only status 200 with a non-null response clears the shared image set, returns RESULT_OK
        // and closes the screen; any other status just dismisses the dialog and leaves the form
        // for another try.
        createRoomListener = new CreateLabReport.CreatingRoomListener<String>() {
            @Override
            public void onCreatingRoomListener(String response, int statusCode) {
                if (statusCode == 200) {
                   if (response != null) {
                        setTextToast(getResources().getString(R.string.successfullreport));
                        Constant.selectedImages = new HashSet<>();
                        Constant.selectedImages.clear();

                        Constant.progressDialogDismiss(progressDialog, context);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        };

    }


    @Override
    protected void onRestart() {
        // After returning from another screen with booRemoveview set, one thumbnail per selected
        // image is added to the front of the container.
        super.onRestart();
        if (booRemoveview) {
            booRemoveview = false;

            for (final Image file : Constant.selectedImages) {
                View imageHolder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pp__list_item_selected_thumbnail, null);
                final ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.pp__selected_photo);
                imageHolder.setTag(file.mUri);
                mImageFetcher.loadImage(file.mUri, thumbnail, file.mOrientation);
                ll_imagecontainer.addView(imageHolder, 0);
                // 60 dp converted to pixels for the current screen; at density 2.0 this gives 120
                // px square thumbnails.
                final int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                        getResources().getDisplayMetrics());
                thumbnail.setLayoutParams(new FrameLayout.LayoutParams(side, side));

                if (Constant.selectedImages.size() >= 1) {
                    ll_imagecontainer.setVisibility(View.VISIBLE);
                    tv_imagecontainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows a short custom-layout toast centred vertically on the screen.
     */
    private void setTextToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(message);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Dispatches on request code: image picker, file picker result with SELECTED_DOCS, system
        // PDF chooser, and the multipart upload screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_REQUEST_GET_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                // Get a list of picked images
                ll_imagecontainer.removeAllViews();
                // Each selected image gets a thumbnail tagged with its URI; adding at index 0 puts
                // later entries of the iteration in front.
                for (final Image file : Constant.selectedImages) {
                    View imageHolder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pp__list_item_selected_thumbnail, null);
                    final ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.pp__selected_photo);
                    imageHolder.setTag(file.mUri);
                    mImageFetcher.loadImage(file.mUri, thumbnail, file.mOrientation);
                    ll_imagecontainer.addView(imageHolder, 0);
                    final int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                            getResources().getDisplayMetrics());
                    thumbnail.setLayoutParams(new FrameLayout.LayoutParams(side, side));

                    if (Constant.selectedImages.size() >= 1) {
                        ll_imagecontainer.setVisibility(View.VISIBLE);
                        tv_imagecontainer.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == 234) {
            // Replaces docPaths with the returned URIs and redraws one PDF icon per URI, each
            // tagged with its URI.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Uri> pdfArrayList = data.getParcelableArrayListExtra("SELECTED_DOCS");
                if (pdfArrayList != null) {
                    docPaths = new ArrayList<>();
                    docPaths.addAll(pdfArrayList);

                    ll_pdfcontainer.removeAllViews();
                    for (Uri pdfPath : docPaths) {
                        View imageHolder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pp__list_item_selected_thumbnail, null);
                        final ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.pp__selected_photo);
                        thumbnail.setBackgroundResource(R.drawable.dialog_pdf);
                        imageHolder.setTag(pdfPath);
                        ll_pdfcontainer.addView(imageHolder, 0);
                        final int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                                getResources().getDisplayMetrics());
                        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(side, side));

                        if (docPaths.size() >= 1) {
                            ll_pdfcontainer.setVisibility(View.VISIBLE);
                            tv_pdfcontainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_GALLERY_IMAGE) {
            // Only a chosen file whose MIME type maps to the "pdf" extension is sent on; the
            // content URI text, display name, part name "pdf" and upload address go to
            // MultipartUploadActivity, whose answer returns under the 211 request code.
            if (resultCode == RESULT_OK && data != null) {
                Log.d("pdf1", "inside1 , " + data.getData());
                Log.d("pdf3", "inside2");

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Uri uri = data.getData();
                    final File[] myFile = {new File(uri.toString())};

                    ContentResolver cR = activity.getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String pdf_name = mime.getExtensionFromMimeType(cR.getType(uri));

                    String filepath = uri.toString();
                    String filename = FileUtils.getFileName(activity, uri);
                    Log.d(TAG, pdf_name + " ---- pdf_name");
                    if (pdf_name.equals("pdf")) {
                        String attachmentName = "pdf";
                        String attachmentFileName = filename;
                        String requestURL = "" + Constant.pdfUploadAddress;
                        Intent intent1 = new Intent(activity, MultipartUploadActivity.class);
                        intent1.putExtra("filepath", filepath);
                        intent1.putExtra("filename", attachmentFileName);
                        intent1.putExtra("paramname", attachmentName);
                        intent1.putExtra("requesturl", requestURL);
                        startActivityForResult(intent1, 211);
                    }
                }
            }
        } else if (requestCode == 211) {
            // Parses the upload reply. A body with "error" or "h4", or an empty object, only
            // dismisses the dialog; otherwise each entry of the "pdf" array whose "success" is "1"
            // adds its "filename" to arrayAttachId and pdfPaths.
            if (resultCode == RESULT_OK) {
                String response = data.getExtras().getString("response");
                Log.d(TAG, "PDF = " + response);

                try {
                    ll_pdfcontainer.removeAllViews();

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("error") || jsonObject.has("h4")) {
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else if (jsonObject.length() == 0) {
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("pdf");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String booSuccess = null;
                                if (jsonObject1.has("success")) {
                                    booSuccess = jsonObject1.getString("success");
                                    if (booSuccess.contentEquals("1")) {
                                        String filename = jsonObject1.getString("filename");
                                        arrayAttachId.add(filename);
                                        pdfPaths.add(filename);
                                        Log.d(TAG, "" + filename);
                                    }
                                }
                            }
                        }
                    }

                    // Redraws one PDF icon for every name in pdfPaths, so earlier uploads stay
                    // visible after the container was cleared.
                    for (String pdfPath : pdfPaths) {
                        View imageHolder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pp__list_item_selected_thumbnail, null);
                        final ImageView thumbnail = (ImageView) imageHolder.findViewById(R.id.pp__selected_photo);
                        thumbnail.setBackgroundResource(R.drawable.dialog_pdf);
                        imageHolder.setTag(pdfPath);
                        ll_pdfcontainer.addView(imageHolder, 0);
                        final int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                                getResources().getDisplayMetrics());
                        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(side, side));

                        if (pdfPaths.size() >= 1) {
                            ll_pdfcontainer.setVisibility(View.VISIBLE);
                            tv_pdfcontainer.setVisibility(View.GONE);
                        }
                    }

                    Log.d(TAG, "pdfPaths size = " + arrayAttachId.size());

                    Log.d(TAG, " pdfPaths size = " + pdfPaths.size());
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }


    /**
     * Uploads the image at position uploadInt in the set's iteration order, so the set must not
     * change while the chain runs or entries could be skipped or repeated.
     */
    private void loopForuploadImages(final int uploadInt) throws IOException {
        // loop through images to upload
        int count = 0;
        for (Image file : Constant.selectedImages) {
            if (count == uploadInt) {
                // Records the URI and orientation at the same index that postImage later compares
                // against uris.length.
                uris[uploadInt] = file.mUri;
                orientations[uploadInt] = file.mOrientation;

                Log.d(TAG, file.mUri.toString());
                // Takes the text after the first dot of the URI; for a path ending in "IMG_1.jpg"
                // with no earlier dot this yields "jpg".
                imageType = file.mUri.toString().split("\\.")[1].toString();
                File filePath = new File(file.mUri.toString());

                Log.d(TAG, "ONE");
                // Starts the background upload; postImage continues the chain after it finishes.
                new postImage(filePath).execute();
                break;
            } else {
                count++;
            }
        }
    }

    @Override
    public void onResume() {
        // Reattaches this activity as the dialog's listener each time it resumes, so a date picked
        // in the dialog reaches onDateSet.
        super.onResume();

        if (datePicker != null)
            datePicker.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String month = String.valueOf(monthOfYear + 1);

        month = setMonth(month);

        btn_datepicker.setText(dayOfMonth + "-" + month + "-" + year);
    }

    /**
     * Maps a month number, with or without a leading zero, to its English three-letter name;
     * anything outside 1 to 12 returns null.
     */
    private String setMonth(String month) {
        String label = null;
        if (month.contentEquals("01") || month.contentEquals("1")) {
            label = "Jan";
        } else if (month.contentEquals("02") || month.contentEquals("2")) {
            label = "Feb";
        } else if (month.contentEquals("03") || month.contentEquals("3")) {
            label = "Mar";
        } else if (month.contentEquals("04") || month.contentEquals("4")) {
            label = "Apr";
        } else if (month.contentEquals("05") || month.contentEquals("5")) {
            label = "May";
        } else if (month.contentEquals("06") || month.contentEquals("6")) {
            label = "Jun";
        } else if (month.contentEquals("07") || month.contentEquals("7")) {
            label = "Jul";
        } else if (month.contentEquals("08") || month.contentEquals("8")) {
            label = "Aug";
        } else if (month.contentEquals("09") || month.contentEquals("9")) {
            label = "Sep";
        } else if (month.contentEquals("10")) {
            label = "Oct";
        } else if (month.contentEquals("11")) {
            label = "Nov";
        } else if (month.contentEquals("12")) {
            label = "Dec";
        }
        return label;
    }

    /**
     * Uploads the PDF at position uploadInt of docPaths and stores that index in uploadPdf, which
     * keeps the chain in step even when it is started from postImage with 0.
     */
    private void loopForuploadPdf(final int uploadInt) {
        // looping the PDF to upload
        int count = 0;
        for (Uri pdfPath : docPaths) {
            if (count == uploadInt) {
                try {
                    // When the URI cannot be turned into a file path, the dialog is dismissed and
                    // the chain ends here without reaching uploadPost.
                    String actualPath = ContentUriUtils.INSTANCE.getFilePath(context, pdfPath);
                    Log.d(TAG, "PDF file = " + actualPath);
                    uploadPdf = count;
                    File filePath = new File(actualPath);
                    new postPdf(filePath).execute();
                } catch (URISyntaxException e) {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
                break;
            } else {
                count++;
            }
        }
    }

    /**
     * Builds the report JSON from the form and the uploaded file names and sends it through
     * CreateLabReport, whose result goes to createRoomListener.
     */
    private void uploadPost() {
        try {
            String des = et_desc.getText().toString();
            String comments = et_comments.getText().toString();
            String filename = et_filename.getText().toString();

            Calendar calendarnow = Calendar.getInstance();
            SimpleDateFormat sdfYYYY = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            String date = "";
            String dateFromUser = btn_datepicker.getText().toString();

            // With no text on the date button the report uses today; otherwise the button text is
            // converted from day-Mon-year to year-month-day for the server.
            if (dateFromUser.length()==0){
                date = sdfYYYY.format(calendarnow.getTime());
            } else if(dateFromUser.length()>0){
                date = sdfYYYY.format(sdf.parse(dateFromUser));
            }

            Log.d(TAG, "DATE - "+date);

            JSONObject reports = new JSONObject();

            // Sends exactly one test name, the first in tagTotalList, which is also used as the
            // title.
            JSONArray lab_test = new JSONArray();
            for (int i = 0; i < 1; i++) {
                lab_test.put(i, tagTotalList.get(i));
            }

            // Every collected attachment name goes into "report", with surrounding spaces trimmed.
            JSONArray attachedReports = new JSONArray();
            for (String id : arrayAttachId) {
                attachedReports.put(id.trim());
            }

            reports.put("lab_test", lab_test);
            reports.put("report", attachedReports);
            reports.put("title", tagTotalList.get(0));
            reports.put("test_taken_on", date);
            reports.put("lab_testpack", "");
            reports.put("description", des);
            reports.put("comments", comments);
            reports.put("doctor_id", doctor_id);
            reports.put("file_name", filename);

            new CreateLabReport(context, progressDialog, token, token_secret, account_id, reports, createRoomListener, null).execute();

        } catch (JSONException | ParseException e) {
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, context);
        }
    }


    /**
     * Sends one PDF to the PDF upload address and, when the reply is handled, moves the chain to
     * the next PDF or to uploadPost.
     */
    public class postPdf extends AsyncTask<String, String, String> {
        File imageFile;
        /**
         * Status of the HTTP reply, kept for onPostExecute; it stays 0 when the request fails.
         */
        int statusCode = 0;

        public postPdf(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // let's consume the API.
                Log.d(TAG, "PDF Upload API = " + Constant.pdfUploadAddress);
                HttpPost httppost = new HttpPost(
                        Constant.pdfUploadAddress);
                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                // Browser-compatible mode is set for this multipart body.
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                FileInputStream fileInputStream = new FileInputStream(imageFile);
                InputStreamBody inputStreamBody = new InputStreamBody(fileInputStream, "application/pdf", imageFile.getName());
                multipartEntity.addPart("pdf", inputStreamBody);

                httppost.setEntity(multipartEntity.build());

                // Now sign the request
                consumer.sign(httppost);

                // Send the request;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // The request is signed before it is sent, so the signature covers the prepared
                // request.
                HttpResponse httpResponse = httpClient.execute(httppost);
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "PDF Upload StatusCode = " + statusCode);

                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);

            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (statusCode == 200) {
                if (result != null) {
                    Log.d(TAG, "PDF Upload Output = " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("error") || jsonObject.has("h4")) {
                            Constant.progressDialogDismiss(progressDialog, context);
                        } else if (jsonObject.length() == 0) {
                            Constant.progressDialogDismiss(progressDialog, context);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("pdf");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String booSuccess = null;
                                    if (jsonObject1.has("success")) {
                                        booSuccess = jsonObject1.getString("success");
                                        if (booSuccess.contentEquals("1")) {
                                            String filename = jsonObject1.getString("filename");
                                            arrayAttachId.add(filename);
                                            Log.d(TAG, "" + filename);
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, " uploadInt = " + uploadPdf);
                        Log.d(TAG, " array size = " + docPaths.size());

                        // With 3 PDFs: uploadPdf 0 and 1 schedule the next file after 2000 ms, and
                        // at uploadPdf 2, equal to size - 1, the report is sent.
                        if ((docPaths.size() - 1) == uploadPdf) {
                            uploadPost();
                        } else if (uploadPdf < docPaths.size()) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    uploadPdf = uploadPdf + 1;
                                    loopForuploadPdf(uploadPdf);
                                }
                            }, 2000);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            } else {
                // A status other than 200 or an empty body dismisses the dialog and ends the
                // chain.
                Constant.progressDialogDismiss(progressDialog, context);
            }
        }
    }


    /**
     * Sends one image to the image upload address and, when the reply is handled, moves on to the
     * next image, to the PDF chain, or to uploadPost.
     */
    public class postImage extends AsyncTask<String, String, String> {
        File imageFile;

        public postImage(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // let's consume the API.
                HttpPost httppost = new HttpPost(
                        Constant.imageUploadAddress);

                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                FileInputStream fileInputStream = new FileInputStream(imageFile);
                InputStreamBody inputStreamBody = new InputStreamBody(fileInputStream, "image/jpeg", imageFile.getName());
                multipartEntity.addPart("photo", inputStreamBody);


                httppost.setEntity(multipartEntity.build());

                // Now sign the request
                consumer.sign(httppost);

                // Send the request;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httppost);

                HttpEntity resultentity = httpResponse.getEntity();
                result = EntityUtils.toString(resultentity);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(TAG, result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("error") || jsonObject.has("h4")) {
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else if (jsonObject.length() == 0) {
                        Constant.progressDialogDismiss(progressDialog, context);
                    } else {
                        // Entries of the "image" array with "success" "1" add their file names to
                        // arrayAttachId.
                        JSONArray jsonArray = jsonObject.getJSONArray("image");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String booSuccess = null;
                                if (jsonObject1.has("success")) {
                                    booSuccess = jsonObject1.getString("success");
                                    if (booSuccess.contentEquals("1")) {
                                        String filename = jsonObject1.getString("filename");
                                        arrayAttachId.add(filename);
                                        Log.d(TAG, "" + filename);
                                    }
                                }
                            }
                        }
                    }

                    // Sets the shared lab-upload flag in Constant once an image reply has been
                    // parsed.
                    Constant.boo_labUpload = true;

                    Log.d(TAG, "uris lenght = " + uris.length);
                    Log.d(TAG, " uploadInt = " + uploadInt);

                    // With 2 images uris.length is 2: after image 0 the next one is scheduled, and
                    // after image 1 the chain moves to picked PDFs starting at index 0, or
                    // straight to the report.
                    if ((uris.length - 1) == uploadInt) {
                        if (docPaths.size() > 0) {
                            loopForuploadPdf(0);
                        } else if (pdfPaths.size() > 0) {
                            uploadPost();
                        } else if (Constant.selectedImages.size() > 0) {
                            uploadPost();
                        }
                    } else if (uploadInt < uris.length) {
                        // The 2000 ms pause comes before the next image; uploadInt here is the
                        // activity's field, which is incremented before the next call.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                uploadInt = uploadInt + 1;
                                try {
                                    loopForuploadImages(uploadInt);
                                } catch (IOException e) {
                                    Log.e(TAG, "" + e.getMessage());
                                }
                            }
                        }, 2000);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches one page of lab tests matching a search term and merges it into searchList on the
     * main thread.
     */
    public class GetSearchLabTest extends AsyncTask<String, String, String> {
        String pageno = null, alphabet = null;
        /**
         * Status of the search reply, checked in onPostExecute; stays 0 when the request fails.
         */
        int statusCode2 = 0;

        public GetSearchLabTest(String alphabet, String pageno) {
            this.alphabet = alphabet;
            this.pageno = pageno;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                // let's consume the API.
                alphabet = URLEncoder.encode(alphabet, "UTF-8");
                String url = Constant.digitalAddress + "accounts/" + account_id + "/profile/patient/investigation/?page_no=" + pageno + "&alphabet=" + alphabet;

                Log.d(TAG, "Get SearchLabTest API = " + url);
                HttpGet httppost = new HttpGet(url);
                // Asks the server for a JSON reply.
                httppost.setHeader("response_format", "application/json");

                consumer.sign(httppost);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httppost);

                statusCode2 = httpResponse.getStatusLine().getStatusCode();
                Log.d(TAG, "Get SearchLabTest Statuscode = " + statusCode2);

                HttpEntity resultentity = httpResponse.getEntity();
                result = EntityUtils.toString(resultentity);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    Log.d(TAG, "Get SearchLabTest Output = " + result);
                    if (statusCode2 == 200) {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.getString("success").contains("1")) {
                            // Paging state is taken from the server, so the scroll listener's next
                            // request follows the page actually returned.
                            totalPage = Integer.parseInt(jsonObject.getString("total_page"));
                            currentPage = Integer.parseInt(jsonObject.getString("current_page"));

                            // Page 1 starts a new list, so a new search does not append to old
                            // results.
                            if (currentPage == 1) {
                                searchList = new ArrayList<GetSearchLogger>();
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String investigation_id = jsonObject2.getString("investigation_id");
                                String is_question = jsonObject2.getString("is_question");
                                String id = jsonObject2.getString("id");
                                String name = jsonObject2.getString("name");

                                // Tests whose name is already in tagTotalList are added disabled,
                                // which hides them in the results. The entry's index in
                                // searchList is stored as its position.
                                boolean booAvailable = false;
                                for(int j=0;j<tagTotalList.size();j++){
                                    if(tagTotalList.get(j).contentEquals(name)){
                                        booAvailable = true;
                                    }
                                }

                                if(booAvailable){
                                    GetSearchLogger getSearchLogger = new GetSearchLogger(id, name, investigation_id, is_question, false, searchList.size());
                                    searchList.add(getSearchLogger);
                                }else {
                                    GetSearchLogger getSearchLogger = new GetSearchLogger(id, name, investigation_id, is_question, true, searchList.size());
                                    searchList.add(getSearchLogger);
                                }
                            }

                            // The adapter keeps a reference to the list it was created with, so
                            // after page 1 replaced searchList a new adapter is needed; later
                            // pages only notify.
                            if (currentPage == 1) {
                                searchAdapter = new SearchCustomAdapter(activity, searchList);
                                rv_labtest.setAdapter(searchAdapter);
                            }
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows search results as chips; only enabled entries are visible, and tapping one makes it
     * the chosen test.
     */
    public class SearchCustomAdapter extends RecyclerView.Adapter<SearchCustomAdapter.MyViewHolder> {
        Activity activity;
        List<GetSearchLogger> logList;
        String TAG = "Result";

        public SearchCustomAdapter(Activity activity, List<GetSearchLogger> logList) {
            this.activity = activity;
            this.logList = logList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_search, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final GetSearchLogger searchItem = logList.get(position);
            Log.d(TAG, "Enable = "+logList.get(position).getEnable()+", POSITION = "+position+", Name = "+searchItem.get_name());
            if(logList.get(position).getEnable()) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(searchItem.get_name());

                holder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only one test may be chosen; with one already in tagTotalList the tap
                        // shows the limit message instead.
                        if (tagTotalList.size() < 1) {
                            Log.d(TAG, "Name = " + searchItem.get_name());

                            Log.d(TAG, "SIZE = " + tagTotalList.size());

                            Log.d(TAG, "Remove = " + searchList.get(searchItem.getPosition()).getEnable());

                            tagTotalList.add(searchItem.get_name());

                            // An enabled copy goes to selectList, and a disabled copy replaces the
                            // tapped entry at its stored position so it disappears from the
                            // results.
                            GetSearchLogger getSearchLogger = new GetSearchLogger(searchItem.get_id(), searchItem.get_name(), searchItem.get_investigation_id(), searchItem.get_is_question(), true, searchItem.getPosition());
                            selectList.add(getSearchLogger);
                            // A new select adapter is created over the same selectList and
                            // attached below.
                            selectAdapter = new SelectCustomAdapter(activity, selectList);

                            GetSearchLogger getSearchLogger1 = new GetSearchLogger(searchItem.get_id(), searchItem.get_name(), searchItem.get_investigation_id(), searchItem.get_is_question(), false, searchItem.getPosition());
                            searchList.set(searchItem.getPosition(), getSearchLogger1);
                            searchAdapter.notifyDataSetChanged();

                            rv_labtestselect.setAdapter(selectAdapter);
                            selectAdapter.notifyDataSetChanged();
                            // Clearing the field fires the search watcher, which reloads page 1
                            // with the chosen name marked disabled.
                            et_searchlabtest.setText("");
                        } else {
                            setTextToast(getResources().getString(R.string.limitlabtest));
                        }
                    }
                });
            }else {
                Log.d(TAG, "DISABLE POSITION = "+position);
                holder.tv_name.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        /**
         * Holds the single text view that shows a test name.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.card_searchEditor);
            }
        }
    }

    /**
     * Shows the chosen tests as chips; a long press removes the test and makes it visible again in
     * the results.
     */
    public class SelectCustomAdapter extends RecyclerView.Adapter<SelectCustomAdapter.MyViewHolder> {
        Activity activity;
        List<GetSearchLogger> logList;
        String TAG = "Result";

        public SelectCustomAdapter(Activity activity, List<GetSearchLogger> logList) {
            this.activity = activity;
            this.logList = logList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_search, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final GetSearchLogger searchItem = logList.get(position);

            holder.tv_name.setText(searchItem.get_name());
            holder.tv_name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.d(TAG, "Select Name = " + searchItem.get_name());

                    GetSearchLogger getSearchLogger1 = new GetSearchLogger(searchItem.get_id(), searchItem.get_name(), searchItem.get_investigation_id(), searchItem.get_is_question(), true, searchItem.getPosition());
                    for (int k = 0; k < searchList.size(); k++) {
                        if (searchList.get(k).get_id().contentEquals(searchItem.get_id())) {
                            getSearchLogger1.setPosition(k);
                            searchList.set(k, getSearchLogger1);
                            break;
                        }
                    }
                    searchAdapter.notifyDataSetChanged();

                    logList.remove(position);
                    tagTotalList.remove(searchItem.get_name());
                    selectAdapter.notifyDataSetChanged();

                    // Any names still left in tagTotalList are dropped by replacing it with an
                    // empty list, so a new test can be chosen.
                    if(tagTotalList.size()>0){
                        tagTotalList = new ArrayList<>();
                    }
                    // Returns false, leaving the long press unconsumed.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }

        /**
         * Holds the single text view that shows a chosen test name.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.card_searchEditor);
            }
        }
    }

    /**
     * One lab test from the search reply; booenable decides whether it shows in the results, and
     * position is its index in searchList when it was created.
     */
    public class GetSearchLogger {
        String id, name, investigation_id, is_question;
        boolean booenable;
        int position = 0;

        public GetSearchLogger(String id, String name, String investigation_id, String is_question, boolean booenable, int position) {
            this.id = id;
            this.name = name;
            this.investigation_id = investigation_id;
            this.is_question = is_question;
            this.booenable = booenable;
            this.position = position;
        }

        /**
         * Returned boxed; callers use it directly in conditions.
         */
        public Boolean getEnable() {
            return this.booenable;
        }

        public void setEnable(boolean booenable) {
            this.booenable = booenable;
        }

        /**
         * Index used by the search click to replace this entry in searchList; the select long
         * press resets it to the index it finds by id.
         */
        public Integer getPosition() {
            return this.position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String get_id() {
            return id;
        }

        public void set_id(String id) {
            this.id = id;
        }

        public String get_name() {
            return name;
        }

        public void set_name(String name) {
            this.name = name;
        }

        public String get_investigation_id() {
            return investigation_id;
        }

        public void set_investigation_id(String investigation_id) {
            this.investigation_id = investigation_id;
        }

        public String get_is_question() {
            return is_question;
        }

        public void set_is_question(String is_question) {
            this.is_question = is_question;
        }
    }
}
