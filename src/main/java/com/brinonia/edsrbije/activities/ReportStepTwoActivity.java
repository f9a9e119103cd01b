/*
 * Runs the second step of a meter-reading report. It takes the account and meter-type data passed
 * in the Intent, collects a name, contact details, a reading date, one or two readings and one or
 * two photos, validates them, shows a summary sheet and forwards everything to
 * ReportStepTreeActivity. Photos come either from the gallery, decoded on a worker thread, or from
 * a CameraX sheet whose capture must be confirmed; both paths set slikaPrva or slikaDruga and
 * store a bitmap plus the string from ImageUtil.convert. The finish button recomputes validation
 * flags held in fields and opens the summary only when all of them are true. The summary's own
 * button then optionally saves the data in the "loginScreen" preferences and starts the next
 * activity, handing the image strings over through ExtendedDataHolder.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.ExtendedDataHolder;
import com.brinonia.edsrbije.classes.ImageUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * Everything is wired in onCreate; the upload sheet, the summary sheet and the camera sheet pass
 * results to each other only through the fields below, never through return values.
 */
public class ReportStepTwoActivity extends AppCompatActivity{

    TextView datum,visaText;
    Button finish,cancelButton,confirmButton;
    ImageButton back;
    EditText fullname,vt,nt,email,phone,tarifa;
    MaterialCardView prijavaProblema;
    /**
     * Most of these rows are shown or hidden by meter type in onCreate, and their background turns
     * red or back to normal on each finish click, depending on the validation result.
     */
    RelativeLayout nizaTarifa,fullnameLayout,datumLayout,visaTarifa,
            tarifaLayout,ntTarifa,vtTarifa,visaInfoLayout,errorImageLayout;
    /**
     * visaUspesno and nizaUspesno become visible, and the matching frame is dimmed to alpha 0.3,
     * once the first or second photo has been accepted.
     */
    FrameLayout visaUspesno,nizaUspesno,nizaFrame,visaFrame;
    SwitchMaterial brziUnos;
    ConstraintLayout reportTwoMain;
    ImageView visaUspesnoSlika,nizaUspesnoSlika,slikaVisa;
    boolean velikaSlika;
    TextView errorImage;
    private LinearLayout confirmLayout;
    /**
     * The first group comes from Intent extras. imeprezime through tarifaP, plus emailT and
     * phoneT, are read from the inputs at each finish click. galerijaBase64 and galerija2Base64
     * hold the converted photos, and datumFull holds the chosen date as year-month-day.
     */
    String again,tipBroja,izabraniTipBrojila,dp,dpNaziv,opstinaNaziv,opstinaKod,pod,datumT,emailT,phoneT,imeprezime,ntP,vtP,tarifaP,
            galerijaBase64,galerija2Base64,datumFull;
    /**
     * Maximum accepted length of every reading, in characters. It is read from the VELICINA extra
     * with 0 as the default, and with 0 no non-empty reading can pass validation.
     */
    int velicina;
    /**
     * Bitmaps shown in the summary sheet. After a gallery pick they hold the full decoded image;
     * after a confirmed camera capture they hold the reduced one.
     */
    Bitmap galerijaSlika,galerijaSlika2;
    SharedPreferences loginScreen;

    /**
     * slikaPrva and slikaDruga record whether the first and second photo were accepted.
     * snimanjePodataka mirrors the brziUnos switch. Each flag field holds the latest result of one
     * validation check.
     */
    boolean slikaPrva,slikaDruga, snimanjePodataka, flagImePrezime, flagTarifa, flagVt, flagDatum,flagNt,flagSlika,flagSlika2;

    /**
     * Validation flags start true because each finish click only recomputes the checks that apply
     * to the current meter type. A flag that a type never checks, such as flagVt for "JT", keeps
     * this value and does not block the final AND. Photos start as absent, and saving starts on
     * unless AGAIN is "0".
     */
    public ReportStepTwoActivity() {
        this.slikaPrva = false;
        this.slikaDruga = false;
        this.snimanjePodataka=true;
        this.flagImePrezime=true;
        this.flagDatum=true;
        this.flagTarifa=true;
        this.flagVt=true;
        this.flagNt=true;
        this.flagSlika=true;
        this.flagSlika2=true;
    }
    Uri cameraImageUri;
    private ActivityResultLauncher<Uri> takePictureLauncher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_report_step_two);
        // Pads the root by the system bar insets, because edge-to-edge drawing would otherwise
        // place content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.reportTwoMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The same preferences file is written by the summary sheet's confirm button, so data
        // saved from one report can prefill the next.
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);
        // Within this class, snimljeno is set true only by that confirm button, and only while
        // saving is on.
        boolean snimljeno = loginScreen.getBoolean("snimljeno",false);

        //CastView
        reportTwoMain = findViewById(R.id.reportTwoMain);
        fullnameLayout = findViewById(R.id.fullnameLayout);
        vtTarifa = findViewById(R.id.vtTarifa);
        ntTarifa = findViewById(R.id.ntTarifa);
        visaTarifa = findViewById(R.id.visaTarifaLayout);
        visaFrame = findViewById(R.id.visaFrame);
        nizaFrame = findViewById(R.id.nizaFrame);
        visaUspesno = findViewById(R.id.visaUspesno);
        nizaUspesno = findViewById(R.id.nizaUspesno);
        nizaTarifa = findViewById(R.id.nizaTarifaLayout);
        tarifaLayout = findViewById(R.id.tarifaLayout);
        errorImageLayout = findViewById(R.id.errorImageLayout);
        datumLayout = findViewById(R.id.datumLayout);
        visaInfoLayout = findViewById(R.id.visaInfoLayout);
        prijavaProblema = findViewById(R.id.prijavaProblema);
        fullname = findViewById(R.id.fullname);
        vt = findViewById(R.id.vt);
        nt = findViewById(R.id.nt);
        tarifa = findViewById(R.id.tarifa);
        datum = findViewById(R.id.datum);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        brziUnos = findViewById(R.id.brziUnos);
        finish = findViewById(R.id.finish);
        errorImage = findViewById(R.id.errorImage);
        visaText = findViewById(R.id.visaText);
        slikaVisa = findViewById(R.id.slikaVisa);
        visaUspesnoSlika = findViewById(R.id.visaUspesnoSlika);
        nizaUspesnoSlika = findViewById(R.id.nizaUspesnoSlika);

        //GetExtra
        dp=getIntent().getStringExtra("DP");
        dpNaziv=getIntent().getStringExtra("DPNAZIV");
        opstinaNaziv=getIntent().getStringExtra("OPSTINA");
        opstinaKod=getIntent().getStringExtra("OPSTINAKOD");
        pod=getIntent().getStringExtra("POD");
        tipBroja=getIntent().getStringExtra("TIPBROJA");
        izabraniTipBrojila=getIntent().getStringExtra("TIP");
        velicina=getIntent().getIntExtra("VELICINA", 0);
        again=getIntent().getStringExtra("AGAIN");
        // AGAIN "0" turns the switch off, paints its thumb red and disables saving. This happens
        // before the change listener is attached, so that listener does not run for this change.
        if(Objects.equals(again, "0")){
            brziUnos.setChecked(false);
            brziUnos.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.red, getTheme())));
            snimanjePodataka=false;
        }
        // Prefill happens only when data was saved earlier and AGAIN is "1". An email or phone
        // saved as "-" (the text stored for an empty field) comes back as that text.
        if(snimljeno && Objects.equals(again, "1")){
            String ime = loginScreen.getString("imeprezime","");
             String gm = loginScreen.getString("gm","");
             String emailL = loginScreen.getString("email","");
             String phoneL = loginScreen.getString("phone","");
            fullname.setText(ime);
            email.setText(emailL);
            phone.setText(phoneL);
        }
        // For "JT", only the single tarifa field and the first photo row are shown. For "DT", the
        // vt and nt fields and both photo rows are shown. "NON" and any other value leave the
        // layout's default visibility.
        if(izabraniTipBrojila.equals("JT")){
            tarifaLayout.setVisibility(View.VISIBLE);
            visaInfoLayout.setVisibility(View.GONE);
            vtTarifa.setVisibility(View.GONE);
            ntTarifa.setVisibility(View.GONE);
            visaTarifa.setVisibility(View.VISIBLE);
            nizaTarifa.setVisibility(View.GONE);
            visaText.setText("стања бројила");
        }else if(izabraniTipBrojila.equals("DT")){
            tarifaLayout.setVisibility(View.GONE);
            visaInfoLayout.setVisibility(View.VISIBLE);
            vtTarifa.setVisibility(View.VISIBLE);
            ntTarifa.setVisibility(View.VISIBLE);
            visaTarifa.setVisibility(View.VISIBLE);
            nizaTarifa.setVisibility(View.VISIBLE);
            visaText.setText("виша тарифа");
        }else if(izabraniTipBrojila.equals("NON")){

        }

        // The camera sheet binds the camera through CameraX, which needs CAMERA granted.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);

        //Upload Picture Dialog
        BottomSheetDialog bottomSheetDialogUpload = new BottomSheetDialog(ReportStepTwoActivity.this, R.style.BottomSheetDialogTheme);
        bottomSheetDialogUpload.setCancelable(false);
        bottomSheetDialogUpload.setCanceledOnTouchOutside(false);
        View bottomSheetViewUpload = LayoutInflater.from(ReportStepTwoActivity.this).inflate(R.layout.bottom_upload_picture, findViewById(R.id.upload_layout));

        TextView titleUpload = bottomSheetViewUpload.findViewById(R.id.titleUpload);
        MaterialCardView gallery=bottomSheetViewUpload.findViewById(R.id.gallery);
        MaterialCardView gallery2=bottomSheetViewUpload.findViewById(R.id.gallery2);
        MaterialCardView camera=bottomSheetViewUpload.findViewById(R.id.camera);
        MaterialCardView camera2=bottomSheetViewUpload.findViewById(R.id.camera2);
        MaterialCardView cancelUpload=bottomSheetViewUpload.findViewById(R.id.cancel);

        // Launcher for the first photo from the gallery. A result counts only with RESULT_OK and a
        // non-null data Uri; otherwise nothing changes and the sheet stays open.
        ActivityResultLauncher<Intent> selectPicture = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent resultIntent = result.getData();
                    if (resultIntent != null && resultIntent.getData() != null) {
                        Uri imageUri = resultIntent.getData();

                        // File reads and decoding run on a plain worker thread, and every view
                        // change is posted back with runOnUiThread. Any exception is only printed,
                        // which leaves slikaPrva unchanged and the sheet open.
                        new Thread(() -> {
                            try {
                                // The descriptor is opened only to read the file size, and it is
                                // closed before the stream is opened. A null descriptor gives size
                                // 0, which counts as a small file.
                                ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");
                                long fileSize = (fileDescriptor != null) ? fileDescriptor.getStatSize() : 0;
                                if (fileDescriptor != null) {
                                    fileDescriptor.close();
                                }

                                // Files over 4 * 1024 * 1024 = 4,194,304 bytes are decoded with
                                // inSampleSize 2, which halves both width and height. A file of
                                // about 5,242,880 bytes is therefore decoded at a quarter of its
                                // pixels, while a 3 MB file is decoded at full size.
                                boolean isLargeFile = fileSize > 4 * 1024 * 1024;

                                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = isLargeFile ? 2 : 1;
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                // Only the string is built from the reduced bitmap; the decoded
                                // bitmap itself is kept for the summary preview.
                                Bitmap reduced = ImageUtil.reduceSize(bitmap);
                                String base64Image = ImageUtil.convert(reduced);

                                runOnUiThread(() -> {
                                    bottomSheetDialogUpload.cancel();
                                    Snackbar customSnackbar = Snackbar.make(reportTwoMain, "Успешно додата слика", Snackbar.LENGTH_LONG)
                                            .setBackgroundTint(color(R.color.black80))
                                            .setTextColor(color(R.color.white))
                                            .setActionTextColor(color(R.color.blue))
                                            .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
                                    customSnackbar.getView().setElevation(0);
                                    customSnackbar.show();
                                    // The flag and fields are set on the UI thread after the sheet
                                    // is closed. As a result, the finish check sees slikaPrva true
                                    // only once galerijaBase64 is assigned.
                                    slikaPrva=true;
                                    visaFrame.setAlpha(0.3f);
                                    visaUspesno.setVisibility(View.VISIBLE);

                                    galerijaSlika = bitmap;
                                    galerijaBase64 = base64Image;
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
            }
        });
        // Same flow as selectPicture, but for the second photo. No snackbar is shown, and
        // galerijaSlika2 and galerija2Base64 are assigned on the worker thread before the UI
        // update is posted.
        ActivityResultLauncher<Intent> selectPicture2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent resultIntent = result.getData();
                    if (resultIntent != null && resultIntent.getData() != null) {
                        Uri imageUri = resultIntent.getData();

                        new Thread(() -> {
                            try {
                                ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");
                                long fileSize = (fileDescriptor != null) ? fileDescriptor.getStatSize() : 0;
                                if (fileDescriptor != null) {
                                    fileDescriptor.close();
                                }

                                boolean isLargeFile = fileSize > 4 * 1024 * 1024;

                                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = isLargeFile ? 2 : 1;
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                Bitmap reduced = ImageUtil.reduceSize(bitmap);
                                galerijaSlika2 = bitmap;
                                galerija2Base64 = ImageUtil.convert(reduced);

                                runOnUiThread(() -> {
                                    bottomSheetDialogUpload.cancel();
                                    slikaDruga = true;
                                    nizaFrame.setAlpha(0.3f);
                                    nizaUspesno.setVisibility(View.VISIBLE);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
            }
        });
        //Kamera
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent resultIntent = result.getData();
                    galerijaSlika = (Bitmap) resultIntent.getExtras().get("data");
                    Bitmap reducedBitmap = ImageUtil.reduceSizev2(galerijaSlika);
                    galerijaBase64 = ImageUtil.convert(reducedBitmap);
                    bottomSheetDialogUpload.cancel();
                    Snackbar customSnackbar = Snackbar.make(reportTwoMain, "Успешно додата слика", Snackbar.LENGTH_LONG)
                            .setBackgroundTint(color(R.color.black80))
                            .setTextColor(color(R.color.white))
                            .setActionTextColor(color(R.color.blue))
                            .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
                    customSnackbar.getView().setElevation(0);
                    customSnackbar.show();
                    slikaPrva=true;
                    visaFrame.setAlpha(0.3f);
                    visaUspesno.setVisibility(View.VISIBLE);
                }
            }
        });

        //Listeners
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images collection returns a content Uri in the
                // result's data, which selectPicture reads on RESULT_OK.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                selectPicture.launch(intent);

            }
        });
        gallery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                selectPicture2.launch(intent);

            }
        });
        // camera takes the first photo and camera2 the second, through the camera sheet.
        camera.setOnClickListener(view -> { kameraDruga = false; bottomSheetDialogUpload.cancel(); showCameraBottomSheet(); });
        // kameraDruga must be set before the camera sheet opens, because the confirm handler in
        // captureImage reads it to choose which photo the capture fills. The upload sheet is
        // closed first so only one sheet is showing.
        camera2.setOnClickListener(view -> { kameraDruga = true; bottomSheetDialogUpload.cancel(); showCameraBottomSheet(); });
        cancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogUpload.cancel();
            }
        });
        // Tapping the first photo row reopens the shared upload sheet with only the gallery and
        // camera options, so a pick or capture fills the first photo.
        visaTarifa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogUpload.setContentView(bottomSheetViewUpload);
                bottomSheetDialogUpload.show();
                titleUpload.setText("Изаберите слику за вишу тарифу");

                gallery.setVisibility(View.VISIBLE);
                gallery2.setVisibility(View.GONE);
                camera.setVisibility(View.VISIBLE);
                camera2.setVisibility(View.GONE);
            }
        });
        // Mirror of the first row: only gallery2 and camera2 are visible, so the result goes into
        // the second photo's fields.
        nizaTarifa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogUpload.setContentView(bottomSheetViewUpload);
                bottomSheetDialogUpload.show();
                titleUpload.setText("Изаберите слику за нижу тарифу");

                gallery.setVisibility(View.GONE);
                gallery2.setVisibility(View.VISIBLE);
                camera.setVisibility(View.GONE);
                camera2.setVisibility(View.VISIBLE);
            }
        });
        // Opens a date picker preset to today. Choosing a date fills datum for display and
        // datumFull for the next screen.
        datumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                 DatePickerDialog datePickerDialog = new DatePickerDialog(ReportStepTwoActivity.this,
                         new DatePickerDialog.OnDateSetListener() {
                             @Override
                             public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                 // DatePicker months are 0-based, hence the +1. Day 5 in month
                                 // index 2 becomes month 3: datum shows "5.03." followed by the
                                 // year, and datumFull is the year followed by "-03-05". The shown
                                 // day is never zero-padded, while datumFull's day always has two
                                 // digits.
                                 month += 1;
                                 if (month < 10) {
                                     datum.setText(dayOfMonth + ".0" + month + "." + year);
                                     if (dayOfMonth < 10) {
                                         datumFull = year + "-0" + month + "-" + "0" + dayOfMonth;
                                     } else {
                                         datumFull = year + "-0" + month + "-" + dayOfMonth;
                                     }
                                 } else {
                                     datum.setText(dayOfMonth + "." + month + "." + year);
                                     if (dayOfMonth < 10) {
                                         datumFull = year + "-" + month + "-" + "0" + dayOfMonth;
                                     } else {
                                         datumFull = year + "-" + month + "-" + dayOfMonth;
                                     }
                                 }
                             }
                         }, year, month, dayOfMonth);

                 Calendar minDateCalendar = Calendar.getInstance();
                 minDateCalendar.set(Calendar.DAY_OF_MONTH, 1); // Постави на први дан у месецу

                 Calendar maxDateCalendar = Calendar.getInstance();
                 maxDateCalendar.set(Calendar.DAY_OF_MONTH, 14); // Постави на 14. дан у месецу

                 // The selectable range runs from the first day of the current month, at the
                 // current time of day, up to one second before now, so future dates cannot be
                 // chosen.
                 datePickerDialog.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
                 datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

                 datePickerDialog.show();
                // The finish button is enabled as soon as the picker opens, whether or not a date
                // is then set.
                finish.setText("Провери пријаву");
                finish.setAlpha(1f);
                finish.setEnabled(true);
            }
        });
        // Only the thumb colour and snimanjePodataka change here; the value is read when the
        // summary sheet's confirm button is tapped.
        brziUnos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    brziUnos.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.edsBlue, getTheme())));
                } else
                    brziUnos.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.red, getTheme())));
                snimanjePodataka = isChecked;
                }
        });

        //BottomSheetFinish
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ReportStepTwoActivity.this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(ReportStepTwoActivity.this).inflate(R.layout.bottom_finish_layout, findViewById(R.id.finishDialog));
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        Button cancel =bottomSheetView.findViewById(R.id.cancel);
        Button finishBtn=bottomSheetView.findViewById(R.id.finish);
        TextView title=bottomSheetView.findViewById(R.id.title);
        TextView imeprezimetxt=bottomSheetView.findViewById(R.id.imeprezimePreview);
        TextView dpTxt=bottomSheetView.findViewById(R.id.dpPreview);
        TextView siframmTxt=bottomSheetView.findViewById(R.id.siframmPreview);
        TextView edbrojTxt=bottomSheetView.findViewById(R.id.edbrojPreview);
        TextView tip=bottomSheetView.findViewById(R.id.tipPreview);
        TextView vtPreview=bottomSheetView.findViewById(R.id.vtPreview);
        TextView vttext=bottomSheetView.findViewById(R.id.vtTekstPreview);
        TextView ntPreview=bottomSheetView.findViewById(R.id.ntPreview);
        TextView datumPreview=bottomSheetView.findViewById(R.id.datumPreview);
        TextView emailtxt=bottomSheetView.findViewById(R.id.emailPreview);
        TextView phonetxt=bottomSheetView.findViewById(R.id.phonePreview);
        ImageView vtImage=bottomSheetView.findViewById(R.id.vtImage);
        ImageView ntImage=bottomSheetView.findViewById(R.id.ntImage);
        LinearLayout edbrojL=bottomSheetView.findViewById(R.id.edbrojL);
        LinearLayout mernomL=bottomSheetView.findViewById(R.id.mernomL);
        LinearLayout nizaTarifaPreview=bottomSheetView.findViewById(R.id.nizaTarifaPreview);
        MaterialCardView nizaImageLayout = bottomSheetView.findViewById(R.id.nizaImageLayout);
        ConstraintLayout layout = bottomSheetView.findViewById(R.id.selectLayout);

        //Finish Listeners
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
        // Each click re-reads all inputs into fields, recomputes the validation flags, and then
        // shows either the summary or an alert. The summary's confirm button later uses these
        // captured values, not the live inputs.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               imeprezime=fullname.getText().toString();
               vtP=vt.getText().toString();
               ntP=nt.getText().toString();
               tarifaP=tarifa.getText().toString();
               datumT=datum.getText().toString();
               emailT=email.getText().toString();
               phoneT=phone.getText().toString();

                // Empty optional contact fields become "-". That text is what the summary shows,
                // what the next screen receives and, when saving is on, what is stored.
                if(emailT.isEmpty()){
                    emailT = "-";
                }
                if(phoneT.isEmpty()){
                    phoneT = "-";
                }

                //Validacija
                   if (imeprezime.length()>3){
                       fullnameLayout.setBackground(getDrawable(R.drawable.background_report_input));
                       flagImePrezime=true;
                   }
                   else{
                       fullnameLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                       flagImePrezime=false;
                   }
                   // The date counts as missing while datum shows exactly this string. Any other
                   // text, which only onDateSet produces, counts as a chosen date.
                   if (datumT.equals("*Датум очитавања")){
                       datumLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                       flagDatum=false;
                   }
                   else {
                       datumLayout.setBackground(getDrawable(R.drawable.background_report_input));
                       flagDatum=true;
                   }
                   // For "JT", only the first photo is required and flagSlika2 keeps its previous
                   // value. For any other type, both photos are required, and the same error text
                   // is used for a missing first or second photo.
                   if(izabraniTipBrojila.equals("JT")){
                       if(slikaPrva){
                           errorImageLayout.setVisibility(View.GONE);
                           flagSlika=true;
                       }
                       else{
                           errorImageLayout.setVisibility(View.VISIBLE);
                           errorImage.setText("Нисте унели слику стања бројила");
                           flagSlika=false;
                       }
                   }else {
                       if(slikaPrva){
                           flagSlika=true;
                       }
                       else{
                           errorImageLayout.setVisibility(View.VISIBLE);
                           errorImage.setText("Проверите унос слика стања бројила");
                           flagSlika=false;
                       }
                       if (slikaDruga){
                           flagSlika2=true;
                       }
                       else {
                           errorImageLayout.setVisibility(View.VISIBLE);
                           errorImage.setText("Проверите унос слика стања бројила");
                           flagSlika2=false;
                       }
                   }
                // A reading passes when it is non-empty and no longer than velicina; with velicina
                // 6, "123456" passes and "1234567" fails. For "JT" only tarifa is checked; for
                // other types vt and nt are checked, with their lengths measured after trim.
                if(izabraniTipBrojila.equals("JT")) {
                    if (!tarifaP.isEmpty() && tarifaP.length() <= velicina) {
                        tarifaLayout.setBackground(getDrawable(R.drawable.background_report_input));
                        flagTarifa = true;
                    } else {
                        tarifaLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                        flagTarifa = false;
                    }
                }else{
                    if (!vtP.isEmpty() && vtP.trim().length() <= velicina) {
                        vtTarifa.setBackground(getDrawable(R.drawable.background_report_input));
                        flagVt = true;
                    } else {
                        vtTarifa.setBackground(getDrawable(R.drawable.background_red_bottom));
                        flagVt = false;
                    }
                    if (!ntP.isEmpty() && ntP.trim().length() <= velicina) {
                        ntTarifa.setBackground(getDrawable(R.drawable.background_report_input));
                        flagNt = true;
                    } else {
                        ntTarifa.setBackground(getDrawable(R.drawable.background_red_bottom));
                        flagNt = false;
                    }
                }
                // All seven flags must be true; any false one shows the alert instead of the
                // summary.
                if(flagImePrezime && flagTarifa && flagVt && flagNt && flagDatum && flagSlika && flagSlika2) {
                    // Glide loads the bitmap fields into the preview images, showing eds_logo
                    // while loading and if loading fails.
                    Glide.with(ReportStepTwoActivity.this)
                            .load(galerijaSlika)
                            .error(R.drawable.eds_logo) // Slika ako dođe do greške
                            .placeholder(R.drawable.eds_logo) // Slika dok učitava
                            .into(vtImage);
                    Glide.with(ReportStepTwoActivity.this)
                            .load(galerijaSlika2)
                            .error(R.drawable.eds_logo) // Slika ako dođe do greške
                            .placeholder(R.drawable.eds_logo) // Slika dok učitava
                            .into(ntImage);
                    // Postavljanje podataka i prikazivanje bottom sheet-a
                    imeprezimetxt.setText(imeprezime);
                    dpTxt.setText(dpNaziv);
                    // tipBroja "edbroj" puts pod in the edbroj row and hides mernomL; any other
                    // value puts pod in the siframm row and hides edbrojL. Rows are only ever
                    // hidden here, which holds because tipBroja does not change during the
                    // activity.
                    if (Objects.equals(tipBroja, "edbroj")) {
                        edbrojTxt.setText(pod);
                        mernomL.setVisibility(View.GONE);
                    } else {
                        siframmTxt.setText(pod);
                        edbrojL.setVisibility(View.GONE);
                    }
                    vtPreview.setText(vtP);
                    ntPreview.setText(ntP);
                    datumPreview.setText(datumT);
                    emailtxt.setText(emailT);
                    phonetxt.setText(phoneT);

                    // For "JT", the first preview row is relabelled and shows tarifaP instead of
                    // vtP, and the second reading and photo rows are hidden.
                    if (izabraniTipBrojila.equals("JT")) {
                        tip.setText("Једнотарифно бројило");
                        vttext.setText("Стање бројила");
                        vtPreview.setText(tarifaP);
                        nizaTarifaPreview.setVisibility(View.GONE);
                        nizaImageLayout.setVisibility(View.GONE);
                    } else {
                        tip.setText("двотарифно бројило");
                        vttext.setText("Виша тарифа");
                        vtPreview.setText(vtP);
                        ntPreview.setText(ntP);
                        nizaTarifaPreview.setVisibility(View.VISIBLE);
                        nizaImageLayout.setVisibility(View.VISIBLE);
                    }

                    bottomSheetDialog.setContentView(bottomSheetView);
                    bottomSheetDialog.show();
                }else {
                    // Napravi i prikaži AlertDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReportStepTwoActivity.this);
                    builder.setTitle("Обавештење");
                    builder.setMessage("Нису попуњена сва обавезна поља.");
                    builder.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Confirming the summary saves data only when snimanjePodataka is true, then starts the
        // next step. The summary sheet itself is not dismissed here.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Provera da li je prekidač uključen ili isključen
                if (snimanjePodataka) {
                    // Ako je prekidač uključen, sačuvajte podatke u SharedPreferences
                    SharedPreferences.Editor editor = loginScreen.edit();
                    editor.putBoolean("snimljeno", true); // Obeležavanje da su podaci sačuvani
                    editor.putString("imeprezime", imeprezime);
                    editor.putString("dpKod", dp);
                    editor.putString("dpNaziv", dpNaziv);
                    editor.putString("opstinaKod", opstinaKod);
                    editor.putString("opstinaNaziv", opstinaNaziv);
                    editor.putString("tipbroja", tipBroja);
                    editor.putString("pod", pod);
                    editor.putString("gm", izabraniTipBrojila);
                    editor.putString("email", emailT);
                    editor.putString("phone", phoneT);
                    editor.putString("samocitac","da");
                    editor.apply();
                }

                // Prosledi podatke između aktivnosti
                Intent intent = new Intent(ReportStepTwoActivity.this, ReportStepTreeActivity.class);
                intent.putExtra("DP", dp);
                // Plain values travel as Intent extras. The OPSTINA extra sent on carries
                // opstinaKod, while the OPSTINA extra received by this activity held opstinaNaziv.
                intent.putExtra("OPSTINA", opstinaKod);
                intent.putExtra("POD", pod);
                intent.putExtra("TIP", izabraniTipBrojila);
                intent.putExtra("TIPBROJA", tipBroja);
                intent.putExtra("IMEPREZIME", imeprezime);

                // The image strings are handed over through the ExtendedDataHolder instance rather
                // than the Intent. "JT" puts only PIC; other types put PIC and PIC2.
                ExtendedDataHolder holder = ExtendedDataHolder.getInstance();

                if (izabraniTipBrojila.equals("JT")) {
                    intent.putExtra("TARIFA", tarifaP);
                    holder.putExtra("PIC", galerijaBase64);
                } else {
                    intent.putExtra("VISAT", vtP);
                    intent.putExtra("NIZAT", ntP);
                    holder.putExtra("PIC", galerijaBase64);
                    holder.putExtra("PIC2", galerija2Base64);
                }

                // datumFull is always set by this point, because validation passes only after
                // onDateSet has run.
                intent.putExtra("DATUM", datumFull);
                intent.putExtra("EMAIL", emailT);
                intent.putExtra("PHONE", phoneT);

                // Pokreni aktivnost
                startActivity(intent);
            }
        });
        // Opens the problem-report screen without finishing this one.
        prijavaProblema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prijava=new Intent(ReportStepTwoActivity.this, ReportProblemHomeActivity.class);
                startActivity(prijava);
            }
        });

        //Back Dugme
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Kreirajte AlertDialog sa Builder-om
                AlertDialog.Builder builder = new AlertDialog.Builder(ReportStepTwoActivity.this, R.style.CustomAlertDialog);

                // Uzmite root view iz aktivnosti
                ViewGroup root = findViewById(android.R.id.content);

                // Inicijalizujte svoj custom layout iz XML-a
                View dialogView = LayoutInflater.from(ReportStepTwoActivity.this)
                        .inflate(R.layout.bottom_cancel_layout, root, false);

                // Postavite custom layout na Builder
                builder.setView(dialogView);
                Button closeButton = dialogView.findViewById(R.id.closeButton);
                // A local view from the dialog layout, separate from the camera sheet's
                // cancelButton field.
                Button cancelButton = dialogView.findViewById(R.id.cancelButton);

                // Kreirajte i prikažite AlertDialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       alertDialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dashIntent=new Intent(ReportStepTwoActivity.this, DashboardActivity.class);
                        startActivity(dashIntent);
                        finish();
                    }
                });

            }
        });
    }

    //Kamera
    PreviewView previewView;
    Button captureButton;
    private ImageCapture imageCapture;
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private Bitmap lastCapturedBitmap;
    ImageView capturedImagePreview;
    BottomSheetDialog bottomSheetDialogCamera;
    /**
     * False for the first photo and true for the second. It is set by the camera and camera2
     * listeners and read when a capture is confirmed.
     */
    boolean kameraDruga;
    /**
     * Binds a back-camera preview and an ImageCapture once the provider future completes. The
     * listener runs on the main executor, so imageCapture is assigned on the UI thread and stays
     * null until then.
     */
    private void startCamera(PreviewView previewView) {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                Preview preview = new Preview.Builder().build();
                // CAPTURE_MODE_MINIMIZE_LATENCY favours a quick capture over image quality.
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build();

                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

                // Otključajte sve prethodno vezane kamere
                cameraProvider.unbindAll();
                // Bound to the activity's lifecycle, so CameraX starts and stops the camera with
                // the activity, not with the camera sheet.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                // IllegalArgumentException: the device has no back camera to bind.
            } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
                // Failures are only printed, and the preview stays empty.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }
    /**
     * Saves one photo to a temporary JPEG, then shows the reduced image with confirm and cancel
     * buttons; no photo is marked present until confirm is tapped. Returns at once while
     * imageCapture is null, which is the case before startCamera's listener has run.
     */
    private void captureImage() {
        if (imageCapture == null) return;

        try {
            // createTempFile gives each capture a unique cache-directory name starting with
            // "cameraX_" and ending in ".jpg", so repeated captures do not overwrite each other.
            File photoFile = File.createTempFile("cameraX_", ".jpg", getCacheDir());

            ImageCapture.OutputFileOptions outputOptions =
                    new ImageCapture.OutputFileOptions.Builder(photoFile).build();

            imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this),
                    new ImageCapture.OnImageSavedCallback() {
                        @Override
                        public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                            // The callback already runs on the main executor passed above, so
                            // runOnUiThread executes this block immediately.
                            runOnUiThread(() -> {
                                // Učitaj bitmap iz snimljene slike
                                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                                // decodeFile returns null for a file it cannot decode. That ends
                                // the flow with a toast and leaves the earlier photo state
                                // unchanged.
                                if (bitmap == null) {
                                    Toast.makeText(ReportStepTwoActivity.this, "Неуспешно учитавање слике", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Smanji sliku
                                Bitmap reduced = ImageUtil.reduceSize(bitmap);

                                // Konvertuj u base64
                                String base64 = ImageUtil.convert(reduced);

                                // Sačuvaj poslednji snimljeni bitmap
                                lastCapturedBitmap = reduced;

                                // Prikaži sliku u ImageView-u
                                capturedImagePreview.setImageBitmap(reduced);
                                capturedImagePreview.setVisibility(View.VISIBLE);
                                confirmLayout.setVisibility(View.VISIBLE);

                                // Both listeners are replaced on every capture, so confirm or
                                // cancel always acts on the latest one. Cancel hides the preview
                                // and calls startCamera again, which binds a fresh preview and
                                // imageCapture.
                                cancelButton.setOnClickListener(view -> {
                                    // Sakrij sliku
                                    capturedImagePreview.setVisibility(View.GONE);
                                    confirmLayout.setVisibility(View.GONE);

                                    // Otvori kameru opet (ako je već ugašena)
                                    startCamera(previewView);


                                });
                                // Only confirming accepts the capture, which marks the photo (the
                                // second one for camera2) as present and stores the bitmap and its Base64.
                                confirmButton.setOnClickListener(view -> {
                                    bottomSheetDialogCamera.dismiss();
                                    // For the second photo the handler returns early, so the first
                                    // photo's fields stay untouched.
                                    if (kameraDruga) {
                                        slikaDruga = true;
                                        nizaFrame.setAlpha(0.3f);
                                        nizaUspesno.setVisibility(View.VISIBLE);
                                        galerijaSlika2 = reduced;
                                        galerija2Base64 = base64;
                                        return;
                                    }
                                    slikaPrva=true;
                                    visaFrame.setAlpha(0.3f);
                                    visaUspesno.setVisibility(View.VISIBLE);

                                    galerijaSlika = reduced;
                                    galerijaBase64 = base64;


                                });
                            });
                        }

                        @Override
                        public void onError(@NonNull ImageCaptureException exception) {
                            // Capture errors print the exception and show a toast, and the sheet
                            // stays open for another try.
                            exception.printStackTrace();
                            runOnUiThread(() ->
                                    Toast.makeText(ReportStepTwoActivity.this, "Грешка при снимању слике", Toast.LENGTH_SHORT).show());
                        }
                    });
        } catch (IOException e) {
            // Of the calls above, only createTempFile declares IOException; when it throws, no
            // capture is attempted.
            e.printStackTrace();
            Toast.makeText(this, "Грешка при креирању фајла за слику", Toast.LENGTH_SHORT).show();
        }
    }

    // Pomoćna metoda za konverziju ImageProxy u Bitmap
    private Bitmap imageProxyToBitmap(ImageProxy image) {
        try {
            if (image.getPlanes().length == 0) return null;

            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Builds a new non-cancelable camera sheet on each call, starts the camera into its
     * PreviewView and wires the capture button. In the shown code, the sheet is closed only by
     * confirming a capture.
     */
    private void showCameraBottomSheet() {
        bottomSheetDialogCamera = new BottomSheetDialog(ReportStepTwoActivity.this, R.style.BottomSheetDialogTheme);
        bottomSheetDialogCamera.setCancelable(false);
        bottomSheetDialogCamera.setCanceledOnTouchOutside(false);
        bottomSheetDialogCamera.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        View v = LayoutInflater.from(this).inflate(R.layout.bottom_camera, findViewById(R.id.cameraView));
        previewView = v.findViewById(R.id.previewView);
        captureButton = v.findViewById(R.id.captureButton);
        capturedImagePreview = v.findViewById(R.id.capturedImagePreview);
        confirmLayout = v.findViewById(R.id.confirmLayout);
        cancelButton = v.findViewById(R.id.cancelButton);
        confirmButton = v.findViewById(R.id.confirmButton);

        // Pokreni kameru
        startCamera(previewView);

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });
        // The sheet is shown right after startCamera is requested. Binding completes
        // asynchronously, so the preview appears once the provider is ready.
        bottomSheetDialogCamera.setContentView(v);
        bottomSheetDialogCamera.show();
    }
    /**
     * Resolves a colour resource id through ContextCompat against this activity; used for the
     * snackbar colours.
     */
    private int color(int color){
        return ContextCompat.getColor(this, color);
    }
}
