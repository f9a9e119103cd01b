/*
 * Runs a report form on one screen. The user picks an opstina from a searchable bottom sheet and a
 * naselje and a meter type from spinners, types identifiers and readings, attaches one or two
 * photos from the gallery or camera, and sends it all as one JSON POST. onCreate wires every view
 * and listener, while getOpstine, getDP and getNaselja fill the choice lists and the dp values
 * from the same url, each with a cookie header read from the loginScreen preferences. Listeners
 * share state only through activity fields: the main finish button copies the inputs into them and
 * validates, the preview sheet shows them, and its send button posts them. When brziUnos is on,
 * sending also saves the name, location, identifiers, meter type and email, and the next onCreate
 * refills the form from them.
 */
package com.brinonia.edsrbije.activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.adapters.OpstinaAdapter;
import com.brinonia.edsrbije.adapters.OpstinaFIlterAdapter;
import com.brinonia.edsrbije.classes.ImageUtil;
import com.brinonia.edsrbije.classes.Opstina;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFormActivity extends AppCompatActivity
{

    /**
     * Request code attached to the single permission request made in requestPermissions.
     */
    public static final int REQUEST_PERMISSION_CODE = 1;
    ImageButton back;
    EditText fullname, adresa, mernomestno, edbroj, brojbrojila, vt, nt, potrosnja, email;
    RelativeLayout visaTarifa, nizaTarifa, edbrojLayout, mernomestoLayout, edbrojInfo, siframmInfo, brojBrojilaInfo, fullnameLayout,
            opstinaLayout, naseljeLayout, adresaLayout, brojbrojilaLayout, errorImageLayout, vtTarifa, ntTarifa, tarifa, datumLayout;
    /**
     * Decoded bitmaps of the first and second photo, replaced by each successful gallery or camera
     * result; the preview sheet loads them with Glide.
     */
    Bitmap galerijaSlika,galerijaSlika2;
    /**
     * ImageUtil.convert strings of the two bitmaps, set at the same moment as the bitmaps; the
     * first is sent as photo, the second as photo2 for DT only.
     */
    String galerijaBase64,galerija2Base64;

    /**
     * accessScreen takes the place of reportScreen when no network is found at start.
     */
    LinearLayout accessScreen, reportScreen;
    Button accessButton;
    ConstraintLayout reportMain;
    Button finish;
    /**
     * izabranaOpstina is set by the opstina list click or a restore, the naselje pair by its
     * spinner or getNaselja, izabraniTipBrojila by its spinner, datumFull by the date picker;
     * imeprezime and datumT are copied by the finish click.
     */
    String imeprezime,izabranaOpstina,izabranoNaselje, izabranoNaseljeKod, izabraniTipBrojila,datumT,datumFull;
    /**
     * Values copied from the EditTexts by the finish click; the finish click may also overwrite
     * one identifier with zeros and an empty email with "-" before validating.
     */
    String adresaM,mernoMesto,edBroj,brojBrojila,vtP,ntP,tarifaP,emailT;
    /**
     * "0" means no opstina has been chosen yet; the finish click zero-fills the hidden identifier
     * only after this changes through the list click or a restored form.
     */
    String izabranaOpstinaKod="0";
    TextView errorImage,opstinaNaziv,visaText,datum;
    /**
     * Set by the gallery and camera pickers. Validation requires slikaPrva for every meter type and
     * slikaDruga for two-tariff.
     */
    boolean slikaPrva=false, slikaDruga=false;
    /**
     * The check mark and its circle in the preview sheet's success state, shown and animated after
     * a successful send.
     */
    ImageView done,doneCircle;
    /**
     * Holds the check mark's drawable while its animation runs, in whichever of the two animated
     * classes the drawable turned out to be.
     */
    AnimatedVectorDrawableCompat avd;
    AnimatedVectorDrawable avd2;
    /**
     * Designation of the dp for the chosen opstina, set by the list click or by getDP; "BGD"
     * switches the form between the ED number and the merno mesto field, and dpNaziv is what the
     * preview shows.
     */
    String dp="";
    String dpNaziv="";
    Spinner naseljeSpinner, tipBrojilaSpinner;
    OpstinaAdapter naseljeAdapter,tipBrojilaAdapter;
    /**
     * Follows the brziUnos switch; it starts true, so inputs are saved on send unless the switch
     * is turned off.
     */
    boolean snimanjePodataka = true;
    SwitchMaterial brziUnos;
    /**
     * Private preferences file holding the popup flag, the value sent in every request's cookie
     * and, once saved, the last form's inputs.
     */
    SharedPreferences loginScreen;
    /**
     * Set when a gallery photo's size in whole megabytes passes its picker's threshold; nothing in
     * this class sets it back to false.
     */
    boolean velikaSlika=false;
    /**
     * Filterable adapter built over opstinaArrayList; the search box filters it and getOpstine
     * notifies it after appending.
     */
    OpstinaFIlterAdapter opstinaAdapter;
    /**
     * elapsedRealtime of the last accepted send tap, in milliseconds, used by the one-second
     * double-tap guard.
     */
    long mLastClickTime = 0;
    /**
     * Items of the three pickers; in each Opstina the code is what validation and the request use
     * and the name is what the user sees.
     */
    ArrayList<Opstina> opstinaArrayList, naseljeArrayList, tipBrojilaArrayList;
    /**
     * Each flag starts true and is reassigned by the checks that run for the current form; the
     * other meter type's flags are set true on each check.
     */
    boolean flagImePrezime=true,flagAdresa=true,flagNaselje=true,flagEdbroj=true,flagMernoMesto=true,flagBrojBrojila=true,flagDatum=true,flagTarifa=true,flagVt=true,flagNt=true,flagSlika=true,flagSlika2=true;
    /**
     * Single endpoint for all four request types; the funkcija key in each request body selects
     * the operation.
     */
    String url = "https://reports.example/apiv2/gateway.php";
    /**
     * Builds the whole screen in one pass. The order matters: the lists exist before the restore
     * branch adds first items, the upload sheet's launchers are registered while the activity is
     * being created, and the spinners get adapters only after their first items are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_form);

        // All persistent state of this form, including the cookie value sent with requests, is
        // kept in this one preferences file.
        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        reportMain = findViewById(R.id.reportMain);
        reportScreen = findViewById(R.id.reportScreen);

        accessScreen = findViewById(R.id.accessScreen);
        accessButton = findViewById(R.id.accessButton);
        back = findViewById(R.id.back);
        fullname = findViewById(R.id.fullname);
        adresa = findViewById(R.id.adresa);
        mernomestno = findViewById(R.id.mernomestno);
        edbroj = findViewById(R.id.edbroj);
        brojbrojila = findViewById(R.id.brojbrojila);
        vt = findViewById(R.id.vt);
        nt = findViewById(R.id.nt);
        potrosnja = findViewById(R.id.tarifa);

        visaTarifa = findViewById(R.id.visaTarifaLayout);
        nizaTarifa = findViewById(R.id.nizaTarifaLayout);
        edbrojLayout = findViewById(R.id.edbrojLayout);
        mernomestoLayout = findViewById(R.id.mernomestoLayout);
        visaText = findViewById(R.id.visaText);
        finish = findViewById(R.id.finish);
        email = findViewById(R.id.email);
        errorImage = findViewById(R.id.errorImage);
        opstinaNaziv = findViewById(R.id.opstinaNaziv);
        edbrojInfo = findViewById(R.id.edbrojInfo);
        siframmInfo = findViewById(R.id.siframmInfo);
        brojBrojilaInfo = findViewById(R.id.brojBrojilaInfo);

        fullnameLayout = findViewById(R.id.fullnameLayout);
        opstinaLayout = findViewById(R.id.opstinaLayout);
        naseljeLayout = findViewById(R.id.naseljeLayout);
        adresaLayout = findViewById(R.id.adresaLayout);
        brojbrojilaLayout = findViewById(R.id.brojbrojilaLayout);
        errorImageLayout = findViewById(R.id.errorImageLayout);
        vtTarifa = findViewById(R.id.vtTarifa);
        ntTarifa = findViewById(R.id.ntTarifa);
        tarifa = findViewById(R.id.tarifaLayout);
        datumLayout = findViewById(R.id.datumLayout);
        datum = findViewById(R.id.datum);
        naseljeSpinner = findViewById(R.id.naseljeSpinner);
        tipBrojilaSpinner = findViewById(R.id.tipBrojilaSpinner);
        brziUnos = findViewById(R.id.brziUnos);
        // Asks for storage and camera access up front; the answer is not waited for, and wiring of
        // the form carries on at once.
        requestPermissions();

        // Created here because the restore branch below and the adapters built later both use
        // these lists.
        opstinaArrayList = new ArrayList<>();
        naseljeArrayList = new ArrayList<>();
        tipBrojilaArrayList = new ArrayList<>();


        loginScreen.getString("secretReport", "");
        // snimljeno becomes true once a send has saved the form; popup becomes true once the
        // notice dialog has been approved.
        boolean snimljeno = loginScreen.getBoolean("snimljeno", false);
        boolean popup = loginScreen.getBoolean("popup", false);

        // With no usable network the form is swapped for an access screen whose button opens Wi‑Fi
        // settings; the rest of onCreate still runs, so the list requests below are still queued.
        if(!isNetworkAvailable(this)){
            reportScreen.setVisibility(View.GONE);
            accessScreen.setVisibility(View.VISIBLE);
            accessButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
        //popup u sredini ekrana
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReportFormActivity.this,R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflated against the content view only for layout parameters; attachToRoot is false, so
        // the dialog alone holds the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_popup, viewGroup, false);
        Button approve = dialogView.findViewById(R.id.approve);

        alertDialogBuilder.setView(dialogView);

        AlertDialog popupDialog = alertDialogBuilder.create();
        // Approving stores popup=true, so the notice opens on every launch until it has been
        // approved once.
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor = loginScreen.edit();
                editor.putBoolean("popup", true);
                editor.apply();
                popupDialog.dismiss();
            }
        });
        if(!popup)
            popupDialog.show();

        //ako su podaci ranije snimljeni, polja se popunjavaju iz sharedPref-a
        if (snimljeno)
        {

            // Restore path: each stored value defaults to an empty string when absent, and the
            // stored naselje and meter type become item 0 of their lists, so the spinners start on
            // the earlier choice without another tap.
            String imeprezimeTahom = loginScreen.getString("imeprezime", "");
            String opstinaTahom = loginScreen.getString("opstinaKod", "");
            String opstinaTahomN = loginScreen.getString("opstinaNaziv", "");
            String naseljeTahom = loginScreen.getString("naseljeKod", "");
            String naseljeTahomN = loginScreen.getString("naseljeNaziv", "");
            String adresaTahom = loginScreen.getString("adresa", "");
            String edbrojTahom = loginScreen.getString("edbroj", "");
            String mernomestoTahom = loginScreen.getString("mernomesto", "");
            String brojbrojilaTahom = loginScreen.getString("brojbrojila", "");
            String tipGM=loginScreen.getString("gm","");
            String tipBrojilaNaziv;
            // Only the stored code "JT" maps to the one-tariff label; any other stored code is
            // labelled two-tariff.
            if(tipGM.equals("JT"))
                tipBrojilaNaziv="Једнотарифно";
            else
                tipBrojilaNaziv="Двотарифно";
            String emailTahom = loginScreen.getString("email", "");

            // dp and dpNaziv are not saved, so getDP fetches them again for the stored opstina;
            // until it answers, dp stays at its initial empty value.
            getDP(opstinaTahom, opstinaTahomN);
            opstinaNaziv.setText(opstinaTahomN);
            // The saved naselje is placed first; getNaselja later appends the fetched naselja
            // after it, and its response sets the chosen naselje to item 0, which is this saved
            // entry.
            naseljeArrayList.add(new Opstina("naselja","arrow",naseljeTahom,naseljeTahomN));
            izabranaOpstina=opstinaTahomN;
            izabranaOpstinaKod=opstinaTahom;
            getNaselja(opstinaTahom);
            fullname.setText(imeprezimeTahom);
            adresa.setText(adresaTahom);
            edbroj.setText(edbrojTahom);
            mernomestno.setText(mernomestoTahom);
            brojbrojila.setText(brojbrojilaTahom);
            // The saved type is the first item, and the two fixed entries are appended below, so
            // that type appears twice in the spinner.
            tipBrojilaArrayList.add(new Opstina("brojilo","arrow",tipGM,tipBrojilaNaziv));
            email.setText(emailTahom);
        }
        else
        {
            // Fresh-form placeholders: naselje code "0" fails the finish check until a real
            // naselje is picked, and the empty meter code matches neither JT nor DT.
            naseljeArrayList.add(new Opstina("naselja", "arrow", "0", "*Изаберите насеље"));
            tipBrojilaArrayList.add(new Opstina("brojilo", "arrow", "","*Изаберите тип бројила"));
        }
        // The two fixed meter types follow whichever first item the branch above added.
        tipBrojilaArrayList.add(new Opstina("brojilo", "", "JT", "Једнотарифно"));
        tipBrojilaArrayList.add(new Opstina("brojilo", "", "DT", "Двотарифно"));
        // dijalog za upload slike
        BottomSheetDialog bottomSheetDialogUpload = new BottomSheetDialog(ReportFormActivity.this,R.style.BottomSheetDialogTheme);
        // The upload sheet closes only through its cancel card or a successful pick, each of which
        // calls cancel on it.
        bottomSheetDialogUpload.setCancelable(false);
        bottomSheetDialogUpload.setCanceledOnTouchOutside(false);

        // One upload view serves both photo slots; the slot clicks below swap which pair of
        // gallery and camera cards is visible.
        View bottomSheetViewUpload = LayoutInflater.from(ReportFormActivity.this).inflate(R.layout.bottom_upload_picture,findViewById(R.id.upload_layout));
        TextView titleUpload=bottomSheetViewUpload.findViewById(R.id.titleUpload);

        MaterialCardView gallery = bottomSheetViewUpload.findViewById(R.id.gallery);
        MaterialCardView gallery2 = bottomSheetViewUpload.findViewById(R.id.gallery2);
        MaterialCardView camera = bottomSheetViewUpload.findViewById(R.id.camera);
        MaterialCardView camera2 = bottomSheetViewUpload.findViewById(R.id.camera2);
        MaterialCardView cancelCard = bottomSheetViewUpload.findViewById(R.id.cancel);

        // First-photo gallery result: resolves the picked URI to a file path through the media
        // DATA column, checks the file size, decodes the bitmap from the URI and encodes it.
        ActivityResultLauncher<Intent> selectPicture =  registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result)
                    {
                        if(result.getResultCode() == Activity.RESULT_OK){
                            Intent data =result.getData();
                            Uri geleriaUri;
                            String imagePath;
                            // A cancelled or empty pick leaves any earlier photo, its string and
                            // slikaPrva as they were.
                            if(data!=null && data.getData()!=null)
                            {
                                geleriaUri = data.getData();

                                String[] projection = {MediaStore.Images.Media.DATA};
                                Cursor cursor = getContentResolver().query(geleriaUri, projection, null, null, null);

                                // No row, or no path in the row, leaves imagePath null, and the
                                // pick is then dropped with no message and the sheet left open.
                                if (cursor != null && cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    imagePath = cursor.getString(columnIndex);
                                } else {
                                    imagePath = null;
                                }
                                if (cursor != null) cursor.close();
                                if (imagePath != null)
                                {
                                    File file = new File(imagePath);
                                    // Integer division gives whole megabytes rounded down:
                                    // 5,000,000 bytes gives 4 and is not flagged, while 5,300,000
                                    // bytes gives 5 and sets velikaSlika. The string round trip
                                    // returns the same number.
                                    String fileSize = String.valueOf(file.length() / (1024 * 1024));
                                    long fileSizeInLong = Long.parseLong(fileSize);
                                    if(fileSizeInLong>4)
                                        velikaSlika=true;
                                    try
                                    {
                                        // The bitmap is decoded from the content URI, not from the
                                        // file path found above; an IOException is rethrown as an
                                        // unchecked exception.
                                        galerijaSlika = MediaStore.Images.Media.getBitmap(getContentResolver(), geleriaUri);
                                    }
                                    catch (IOException e)
                                    {
                                        throw new RuntimeException(e);
                                    }

                                    // Encoding right after decoding keeps the sent string and the
                                    // previewed bitmap from the same pick.
                                    galerijaBase64 = ImageUtil.convert(galerijaSlika);


                                    bottomSheetDialogUpload.cancel();
                                    Snackbar snackbar = Snackbar.make(reportMain, "Успешно додата слика", Snackbar.LENGTH_LONG).setBackgroundTint(color(R.color.black80)).setTextColor(color(R.color.white)).setActionTextColor(color(R.color.blue)).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                                    snackbar.getView().setElevation(0);
                                    snackbar.show();

                                    // Half opacity on the slot is the only sign on the form that
                                    // this photo is set; validation reads slikaPrva.
                                    visaTarifa.setAlpha(.5f);
                                    slikaPrva=true;
                                }
                            }
                        }
                    }
                });

        // Second-photo gallery result, with the same steps as the first but filling
        // galerijaSlika2, galerija2Base64 and slikaDruga.
        ActivityResultLauncher<Intent> selectPicture2 =  registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result)
                    {
                        if(result.getResultCode() == Activity.RESULT_OK)
                        {
                            Intent data =result.getData();
                            Uri geleriaUri;
                            String imagePath;
                            if(data!=null && data.getData()!=null)
                            {
                                geleriaUri = data.getData();

                                String[] projection = {MediaStore.MediaColumns.DATA};
                                Cursor cursor = getContentResolver().query(geleriaUri, projection, null, null, null);
                                // As in the first picker, a pick with no row or no path is dropped.
                                imagePath = cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : null;
                                if (cursor != null) cursor.close();
                                if (imagePath == null) return;

                                File file = new File(imagePath);
                                String fileSize = String.valueOf(file.length() / (1024 * 1024));
                                long fileSizeInLong = Long.parseLong(fileSize);
                                // This picker cuts off above 3 whole megabytes: 4,000,000 bytes
                                // gives 3 and passes, while 4,200,000 bytes gives 4 and sets
                                // velikaSlika.
                                if(fileSizeInLong>3)
                                    velikaSlika=true;
                                try
                                {
                                    galerijaSlika2 = MediaStore.Images.Media.getBitmap(getContentResolver(), geleriaUri);

                                    galerija2Base64 = ImageUtil.convert(galerijaSlika2);


                                    bottomSheetDialogUpload.cancel();
                                    // This message also appends the whole-megabyte size computed
                                    // above.
                                    Snackbar snackbar = Snackbar.make(reportMain, "Успешно додата слика "+fileSizeInLong, Snackbar.LENGTH_LONG).setBackgroundTint(color(R.color.black80)).setTextColor(color(R.color.white)).setActionTextColor(color(R.color.blue)).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                                    snackbar.getView().setElevation(0);
                                    snackbar.show();

                                    nizaTarifa.setAlpha(.5f);
                                    slikaDruga=true;
                                }
                                catch (IOException e)
                                {
                                    throw new RuntimeException(e);
                                }


                            }
                        }
                    }
                });
        // Camera result for the first photo: with no output URI in the intent, the camera app
        // returns a small bitmap in the "data" extra, which is encoded directly with no size
        // check.
        ActivityResultLauncher<Intent> takePicture =  registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result)
                    {
                        if(result.getResultCode()== Activity.RESULT_OK)
                        {
                            Intent data =result.getData();
                            galerijaSlika = (Bitmap) data.getExtras().get("data");
                            galerijaBase64 = ImageUtil.convert(galerijaSlika);

                            bottomSheetDialogUpload.cancel();
                            Snackbar snackbar = Snackbar.make(reportMain, "Успешно додата слика", Snackbar.LENGTH_LONG).setBackgroundTint(color(R.color.black80)).setTextColor(color(R.color.white)).setActionTextColor(color(R.color.blue)).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                            snackbar.getView().setElevation(0);
                            snackbar.show();
                            visaTarifa.setAlpha(.5f);
                            slikaPrva=true;
                        }

                    }
                });

        // Camera result for the second photo, filling the second-photo fields and slikaDruga.
        ActivityResultLauncher<Intent> takePicture2 =  registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result)
                    {
                        if(result.getResultCode()== Activity.RESULT_OK)
                        {
                            Intent data =result.getData();
                            galerijaSlika2 = (Bitmap) data.getExtras().get("data");
                            galerija2Base64 = ImageUtil.convert(galerijaSlika2);


                            bottomSheetDialogUpload.cancel();
                            Snackbar snackbar = Snackbar.make(reportMain, "Успешно додата слика", Snackbar.LENGTH_LONG).setBackgroundTint(color(R.color.black80)).setTextColor(color(R.color.white)).setActionTextColor(color(R.color.blue)).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                            snackbar.getView().setElevation(0);
                            snackbar.show();
                            nizaTarifa.setAlpha(.5f);
                            slikaDruga=true;
                        }

                    }
                });

        // Each card launches through its own launcher, so the result lands in the callback of the
        // matching slot.
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK over the external images collection returns a content URI for the
                // chosen image in the result's data.
                Intent choos = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                selectPicture.launch(choos);
            }
        });
        gallery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent choos = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                selectPicture2.launch(choos);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched without a file to write to, so the photo comes back only as the bitmap
                // extra read in the callback.
                Intent cameraPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.launch(cameraPicture);
            }
        });
        camera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture2.launch(cameraPicture);
            }
        });

        cancelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogUpload.cancel();
            }
        });


        //dijalog za visa tarifa
        visaTarifa.setOnClickListener(new View.OnClickListener()
        {
            // First photo slot: shows only the first-photo gallery and camera cards; for JT it
            // holds the single reading's photo and for DT the higher tariff's.
            @Override
            public void onClick(View view)
            {
                // The shared view is set as the sheet's content on every open, before showing it.
                bottomSheetDialogUpload.setContentView(bottomSheetViewUpload);
                bottomSheetDialogUpload.show();
                titleUpload.setText("Изаберите слику за вишу тарифу");
                gallery.setVisibility(View.VISIBLE);
                gallery2.setVisibility(View.GONE);
                camera.setVisibility(View.VISIBLE);
                camera2.setVisibility(View.GONE);
            }
        });

        //dijalog za nizatarifa
        nizaTarifa.setOnClickListener(new View.OnClickListener()
        {
            // Second photo slot, the mirror of the first, reachable only once DT has made it
            // visible.
            @Override
            public void onClick(View view)
            {
                bottomSheetDialogUpload.setContentView(bottomSheetViewUpload);
                bottomSheetDialogUpload.show();
                titleUpload.setText("Изаберите слику за нижу тарифу");
                gallery.setVisibility(View.GONE);
                gallery2.setVisibility(View.VISIBLE);
                camera.setVisibility(View.GONE);
                camera2.setVisibility(View.VISIBLE);
            }
        });

        BottomSheetDialog bottomSheetDialogOpstine = new BottomSheetDialog(ReportFormActivity.this, R.style.BottomSheetDialogTheme);

        // Expanded state plus a peek height equal to the full display height make the search list
        // open at full height instead of half way.
        bottomSheetDialogOpstine.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialogOpstine.getBehavior().setPeekHeight(getWindowHeight());

        View bottomSheetViewOpstine = LayoutInflater.from(ReportFormActivity.this).inflate(R.layout.bottom_izbor_opstine, findViewById(R.id.bottom_izbor_opstine_layout));
        // The minimum height keeps the sheet full height even when a search leaves few items.
        bottomSheetViewOpstine.setMinimumHeight(getWindowHeight());
        ImageButton closeOpstinaButton = bottomSheetViewOpstine.findViewById(R.id.closeDialog);
        EditText opstinaSearch = bottomSheetViewOpstine.findViewById(R.id.opstinaPretraga);
        ListView opstinaListView = bottomSheetViewOpstine.findViewById(R.id.listView);
        // Built over the still empty list; getOpstine fills it asynchronously and notifies the
        // adapter.
        opstinaAdapter = new OpstinaFIlterAdapter(this, opstinaArrayList);
        opstinaListView.setAdapter(opstinaAdapter);
        getOpstine();

        opstinaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change of the search text refilters the adapter by the typed text.
                opstinaAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        opstinaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Code, name and both dp values come from the tapped item; the naselja of the new
                // opstina are then cleared and fetched again, dropping the old naselje choice.
                opstinaNaziv.setText(Objects.requireNonNull(opstinaAdapter.getItem(i)).getName());
                bottomSheetDialogOpstine.cancel();
                izabranaOpstinaKod= opstinaAdapter.getItem(i).getCode();
                izabranaOpstina= opstinaAdapter.getItem(i).getName();
                dp= opstinaAdapter.getItem(i).getOznakaDP();
                dpNaziv= opstinaAdapter.getItem(i).getNazivDP();
                // Clearing also removes any placeholder or restored naselje, so once getNaselja
                // answers, its first result becomes the chosen naselje.
                naseljeArrayList.clear();
                getNaselja(izabranaOpstinaKod);
                // BGD except ЛАЗАРЕВАЦ shows the ED number; every other case, including an empty
                // dp, shows the merno mesto code. Both pairs are set each time, so the latest
                // choice decides which field shows.
                if(Objects.equals(dp, "BGD") && izabranaOpstina.equals("ЛАЗАРЕВАЦ"))
                {
                    edbrojLayout.setVisibility(View.GONE);
                    edbrojInfo.setVisibility(View.GONE);

                    mernomestoLayout.setVisibility(View.VISIBLE);
                    siframmInfo.setVisibility(View.VISIBLE);
                }
                else if(Objects.equals(dp, "BGD"))
                {
                    edbrojLayout.setVisibility(View.VISIBLE);
                    edbrojInfo.setVisibility(View.VISIBLE);

                    mernomestoLayout.setVisibility(View.GONE);
                    siframmInfo.setVisibility(View.GONE);
                }
                else
                {
                    edbrojLayout.setVisibility(View.GONE);
                    edbrojInfo.setVisibility(View.GONE);

                    mernomestoLayout.setVisibility(View.VISIBLE);
                    siframmInfo.setVisibility(View.VISIBLE);
                }


            }
        });
        closeOpstinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogOpstine.cancel();
            }
        });
        // One info sheet serves the three info buttons; each click swaps its title, text and
        // example image before showing it.
        BottomSheetDialog bottomSheetInfo = new BottomSheetDialog(ReportFormActivity.this, R.style.BottomSheetDialogTheme);
        bottomSheetDialogUpload.setCancelable(false);
        bottomSheetDialogUpload.setCanceledOnTouchOutside(false);

        View bottomSheetViewInfo = LayoutInflater.from(ReportFormActivity.this).inflate( R.layout.bottom_info, findViewById(R.id.info_layout));
        bottomSheetInfo.setContentView(bottomSheetViewInfo);

        TextView titleInfo=bottomSheetViewInfo.findViewById(R.id.titleInfo);
        TextView tekstInfo=bottomSheetViewInfo.findViewById(R.id.tekstInfo);
        ImageView infoPicture=bottomSheetViewInfo.findViewById(R.id.infoPicture);
        ImageButton zatvoriInfo = bottomSheetViewInfo.findViewById(R.id.zatvori);

        zatvoriInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetInfo.cancel();
            }
        });

        edbrojInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleInfo.setText("Где се налази ЕД број");
                tekstInfo.setText("Погледајте горњи леви угао на предњој страни рачуна.");
                infoPicture.setImageDrawable(getDrawable(R.drawable.edbrojprimer));
                bottomSheetInfo.show();
            }
        });

        siframmInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleInfo.setText("Где се налази шифра мерног места");
                tekstInfo.setText("Погледајте горњи леви угао на предњој страни рачуна.");
                infoPicture.setImageDrawable(getDrawable(R.drawable.siframmprimer));
                bottomSheetInfo.show();
            }
        });
        brojBrojilaInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleInfo.setText("Где се налази број бројила");
                tekstInfo.setText("Погледајте горњи десни угао на задњој страни рачуна.");
                infoPicture.setImageDrawable(getDrawable(R.drawable.brojbrojilaprimer));
                bottomSheetInfo.show();
            }
        });

        // The opstina sheet is opened only here; it closes through its close button or an item
        // tap.
        opstinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogOpstine.setContentView(bottomSheetViewOpstine);
                bottomSheetDialogOpstine.show();
            }
        });

        // Both spinners use OpstinaAdapter over their Opstina lists, created only after each list
        // has its first items.
        naseljeAdapter=new OpstinaAdapter(this,naseljeArrayList);
        naseljeSpinner.setAdapter(naseljeAdapter);

        tipBrojilaAdapter=new OpstinaAdapter(this,tipBrojilaArrayList);
        tipBrojilaSpinner.setAdapter(tipBrojilaAdapter);

        naseljeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Code and name are read by position from the backing list; the code is what the
                // finish check and the request use.
                izabranoNaseljeKod=naseljeArrayList.get(i).getCode();
                izabranoNaselje=naseljeArrayList.get(i).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        // Layout for the meter type is switched here and nowhere else in onCreate.
        tipBrojilaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only JT and DT change the layout; the empty placeholder code leaves the reading
                // rows and photo slots as they were.
                izabraniTipBrojila=tipBrojilaArrayList.get(i).getCode();
                // JT shows one reading field and one photo slot labelled for a single reading; DT
                // shows both tariff readings and both photo slots.
                if(izabraniTipBrojila.equals("JT")){
                    tarifa.setVisibility(View.VISIBLE);
                    vtTarifa.setVisibility(View.GONE);
                    ntTarifa.setVisibility(View.GONE);
                    visaTarifa.setVisibility(View.VISIBLE);
                    nizaTarifa.setVisibility(View.GONE);
                    visaText.setText("стања бројила");
                }
                else if(izabraniTipBrojila.equals("DT")){
                    tarifa.setVisibility(View.GONE);
                    vtTarifa.setVisibility(View.VISIBLE);
                    ntTarifa.setVisibility(View.VISIBLE);
                    visaTarifa.setVisibility(View.VISIBLE);
                    nizaTarifa.setVisibility(View.VISIBLE);
                    visaText.setText("виша тарифа");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });


        // The header back button goes through the dispatcher, so it takes the same path as the
        // system back action.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        // Back starts HomeActivity with a slide animation and then finishes this activity, instead
        // of only closing this one.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                startActivity(new Intent(ReportFormActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        datumLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ReportFormActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
                    {
                        // monthOfYear is zero-based, so 1 is added before padding: monthOfYear 2
                        // and dayOfMonth 7 display as 7.03.<year> and are sent as <year>-03-07.
                        // The display pads only the month, while datumFull pads both month and
                        // day.
                        if ((monthOfYear+1)<10) {
                            datum.setText(dayOfMonth+".0" + (monthOfYear+1) +"."+ year);
                            if(dayOfMonth<10)
                                datumFull=year+"-0"+(monthOfYear+1)+"-0"+dayOfMonth;
                            else
                                datumFull=year+"-0"+(monthOfYear+1)+"-"+dayOfMonth;
                        }
                        else {
                            datum.setText(dayOfMonth+"." + (monthOfYear+1) +"."+ year);
                            if(dayOfMonth<10)
                                datumFull=year+"-"+(monthOfYear+1)+"-0"+dayOfMonth;
                            else
                                datumFull=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        }
                    }
                }, year, month, day);
                // c1 is the current moment moved to day 1 of this month, which becomes the
                // earliest date the picker allows.
                Calendar c1 = Calendar.getInstance();
                c1.set(Calendar.DATE,1);
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.DATE,10);
                datePickerDialog.getDatePicker().setMinDate(c1.getTimeInMillis());
                // One second before now, so the latest pickable day is today and no future date
                // can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                datePickerDialog.show();
                // The main finish button is enabled as soon as the picker opens, whether or not a
                // date is then set; an empty date still fails the finish check.
                finish.setAlpha(1);
                finish.setEnabled(true);
            }
        });

        //prekidac za snimanje unetih podataka
        brziUnos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            // The switch state drives snimanjePodataka, which the send tap reads to decide whether
            // to save the form; the thumb turns edsBlue when on and red when off.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                if(checked)
                    brziUnos.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.edsBlue, getTheme())));
                else
                    brziUnos.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.red, getTheme())));
                snimanjePodataka = checked;
            }
        });
        //finish button

        BottomSheetDialog finishSheet = new BottomSheetDialog(ReportFormActivity.this, R.style.BottomSheetDialogTheme);

        // The preview sheet has two states, selectLayout with the values and the send and cancel
        // buttons, and successLayout shown after the server accepts the report.
        View bottomSheetView = LayoutInflater.from(ReportFormActivity.this).inflate(R.layout.bottom_finish_layout, findViewById(R.id.finishDialog));

        finishSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Neither back nor an outside touch closes it; it closes through the cancel button, or the
        // success close button leaves the activity.
        finishSheet.setCancelable(false);
        finishSheet.setCanceledOnTouchOutside(false);

        Button cancelButton = bottomSheetView.findViewById(R.id.cancel);
        Button finishBtn = bottomSheetView.findViewById(R.id.finish);
        Button closeSuccessButton = bottomSheetView.findViewById(R.id.closeBtnSuccess);

        TextView title = bottomSheetView.findViewById(R.id.title);

        TextView imeprezimePreview=bottomSheetView.findViewById(R.id.imeprezimePreview);
        TextView dpPreview=bottomSheetView.findViewById(R.id.dpPreview);
        TextView siframmPreview=bottomSheetView.findViewById(R.id.siframmPreview);
        TextView edbrojPreview=bottomSheetView.findViewById(R.id.edbrojPreview);
        TextView tipPreview=bottomSheetView.findViewById(R.id.tipPreview);
        TextView vtPreview=bottomSheetView.findViewById(R.id.vtPreview);
        TextView vtTekstPreview=bottomSheetView.findViewById(R.id.vtTekstPreview);
        TextView ntPreview=bottomSheetView.findViewById(R.id.ntPreview);
        TextView datumPreview=bottomSheetView.findViewById(R.id.datumPreview);
        TextView emailPreview=bottomSheetView.findViewById(R.id.emailPreview);
        ImageView vtImage=bottomSheetView.findViewById(R.id.vtImage);
        ImageView ntImage=bottomSheetView.findViewById(R.id.ntImage);
        LinearLayout edbrojL=bottomSheetView.findViewById(R.id.edbrojL);
        LinearLayout mernomL=bottomSheetView.findViewById(R.id.mernomL);
        LinearLayout nizaTarifaPreview=bottomSheetView.findViewById(R.id.nizaTarifaPreview);
        MaterialCardView nizaImageLayout=bottomSheetView.findViewById(R.id.nizaImageLayout);
        // These two layouts are swapped on a successful send.
        ConstraintLayout selectFinishLayout=bottomSheetView.findViewById(R.id.selectLayout);
        ConstraintLayout successLayout=bottomSheetView.findViewById(R.id.successLayout);
        done=bottomSheetView.findViewById(R.id.done);
        doneCircle=bottomSheetView.findViewById(R.id.doneCircle);

        // Cancel only closes the preview; the copied fields keep their values until the next
        // finish click.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishSheet.cancel();

            }
        });

        //loading before sending request to backend

        AlertDialog.Builder dialogBuilderLoading = new AlertDialog.Builder(ReportFormActivity.this);
        // Loading dialog that cannot be cancelled; it is shown on send and dismissed by each
        // response path below.
        View layoutViewLoading = getLayoutInflater().inflate(R.layout.loading_with_wait, findViewById(R.id.loadingLayoutWait));
        dialogBuilderLoading.setView(layoutViewLoading);
        dialogBuilderLoading.setCancelable(false);
        final AlertDialog dialogLoading = dialogBuilderLoading.create();


        // Send tap: guards against double taps, saves the form when asked, builds the request body
        // from the copied fields and posts it.
        finishBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps less than 1000 ms after the last accepted one are ignored, so a tap at
                // 10,400 ms after one at 9,800 ms returns here. Disabling the button below then
                // blocks further taps until a response arrives.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                finishBtn.setEnabled(false);
                finishBtn.setClickable(false);
                finishBtn.setAlpha(0.4f);
                dialogLoading.show();
                // Saving happens before the request is sent, so the inputs are kept even if
                // sending fails. Readings, date and photos are never saved.
                if(snimanjePodataka)
                {

                    SharedPreferences.Editor editor = loginScreen.edit();
                    editor.putBoolean("snimljeno", true);
                    editor.putString("imeprezime", imeprezime);
                    editor.putString("opstinaKod", izabranaOpstinaKod);
                    editor.putString("opstinaNaziv", izabranaOpstina);
                    editor.putString("naseljeKod", izabranoNaseljeKod);
                    editor.putString("naseljeNaziv", izabranoNaselje);
                    editor.putString("adresa", adresaM);
                    editor.putString("edbroj", edBroj);
                    editor.putString("mernomesto", mernoMesto);
                    editor.putString("brojbrojila", brojBrojila);
                    editor.putString("gm", izabraniTipBrojila);
                    editor.putString("email", emailT);
                    editor.apply();
                }

                // Body shape is funkcija plus a nested data object; new JSONObject(Map) turns the
                // inner HashMap into a nested JSON object.
                HashMap<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("funkcija", "kreiranjeTiketa");
                HashMap<String, String> jsonMap2 = new HashMap<>();
                jsonMap2.put("dp", dp);
                jsonMap2.put("imeprezime", imeprezime);
                jsonMap2.put("opstina", izabranaOpstinaKod);
                jsonMap2.put("naselje", izabranoNaseljeKod);
                jsonMap2.put("adresa", adresaM);
                jsonMap2.put("edbroj", edBroj);
                jsonMap2.put("mernomesto", mernoMesto);
                jsonMap2.put("brojbrojila", brojBrojila);
                jsonMap2.put("gm", izabraniTipBrojila);
                jsonMap2.put("datumcitanja",datumFull);
                jsonMap2.put("email", emailT);
                // The first photo is sent for every meter type; photo2 only when the code is DT.
                jsonMap2.put("photo", galerijaBase64);
                // Any code other than "DT" is sent as one-tariff: the single reading goes in vt
                // and nt is "0".
                if(izabraniTipBrojila.equals("DT"))
                {
                    jsonMap2.put("vt", vtP);
                    jsonMap2.put("nt", ntP);
                    jsonMap2.put("photo2", galerija2Base64);
                }
                else {
                    jsonMap2.put("vt", tarifaP);
                    jsonMap2.put("nt", "0");
                }

                jsonMap.put("data", jsonMap2);

                // A new Volley queue is created for each send, as in each of the three loaders.
                RequestQueue queue = Volley.newRequestQueue(ReportFormActivity.this);

                // Volley delivers both listeners on the main thread, so they update views
                // directly.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonMap), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject responseData2;
                        boolean success;

                        try {
                            // This reply carries Success inside the Data object, unlike the
                            // loaders; a missing key throws JSONException, which the catch below
                            // handles.
                            responseData2=response.getJSONObject("Data");
                            success = responseData2.getBoolean("Success");

                            // On success the send button stays disabled and the sheet switches to
                            // its success state, so the same report cannot be sent again from it.
                            if(success)
                            {
                                dialogLoading.dismiss();
                                title.setText("Ваша пријава је евидентирана");
                                selectFinishLayout.setVisibility(View.GONE);
                                successLayout.setVisibility(View.VISIBLE);
                                done.setVisibility(View.VISIBLE);
                                // The check mark is animated only if its drawable is one of the
                                // two animated classes; any other drawable is just shown.
                                Drawable drawable = done.getDrawable();
                                doneCircle.setVisibility(View.VISIBLE);
                                if (drawable instanceof AnimatedVectorDrawableCompat) {
                                    avd = (AnimatedVectorDrawableCompat) drawable;
                                    avd.start();
                                } else if (drawable instanceof AnimatedVectorDrawable) {
                                    avd2 = (AnimatedVectorDrawable) drawable;
                                    avd2.start();
                                }
                            }
                            else
                            {
                                // A refusal re-enables sending and shows the server's opis text,
                                // leaving the form and preview unchanged for another try.
                                finishBtn.setEnabled(true);
                                finishBtn.setClickable(true);
                                finishBtn.setAlpha(1f);
                                dialogLoading.dismiss();
                                String opis = responseData2.getString("opis");
                                AlertDialog.Builder dialogBuilderError = new AlertDialog.Builder(ReportFormActivity.this);

                                dialogBuilderError.setTitle("Пријаву није могуће послати");
                                dialogBuilderError.setMessage(opis);

                                dialogBuilderError.setNegativeButton("Уреду", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogBuilderError.show();
                            }


                        }
                        catch (JSONException e)
                        {
                            // A reply without the expected keys only re-enables the button and
                            // hides the loading dialog, with no message to the user.
                            e.printStackTrace();
                            finishBtn.setEnabled(true);
                            finishBtn.setClickable(true);
                            finishBtn.setAlpha(1f);
                            dialogLoading.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are logged and the button re-enabled, also with
                        // no message to the user.
                        Log.d("Error", error.toString());
                        finishBtn.setEnabled(true);
                        finishBtn.setClickable(true);
                        finishBtn.setAlpha(1f);
                        dialogLoading.dismiss();
                    }
                }) {
                    // Each request sends a cookie named PUBLIC whose value is read from
                    // preferences when the headers are built.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("cookie", "PUBLIC=" + loginScreen.getString("secretReport", ""));
                        return headers;
                    }

                };

                queue.add(request);

            }
        });

        // Leaving after success starts HomeActivity without the slide animation the back path
        // uses.
        closeSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReportFormActivity.this, HomeActivity.class));
                finish();
            }
        });

        //na klik da uzme sve podatke sa ekrana i otvori dijalog za finish
        finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies every text input into fields; later edits reach neither the preview nor
                // the send until this button is pressed again.
                imeprezime=fullname.getText().toString();
                adresaM=adresa.getText().toString();
                mernoMesto=mernomestno.getText().toString();
                edBroj=edbroj.getText().toString();
                brojBrojila=brojbrojila.getText().toString();
                vtP=vt.getText().toString();
                ntP=nt.getText().toString();
                tarifaP=potrosnja.getText().toString();
                datumT=datum.getText().toString();
                emailT=email.getText().toString();
                // An empty email is sent and saved as "-".
                if(emailT.isEmpty())
                    emailT="-";
                // The hidden identifier is overwritten by a zero string of exactly the length its
                // check wants, 12 for merno mesto and 9 for ED, so only the visible one can fail.
                // While the opstina code is still "0" neither is overwritten and both must pass.
                if(!izabranaOpstinaKod.equals("0")) {
                    // Same rule as the opstina list click: BGD except ЛАЗАРЕВАЦ uses the ED number
                    // and shows its preview row, anything else uses the merno mesto code.
                    if (dp.equals("BGD") && !izabranaOpstina.equals("ЛАЗАРЕВАЦ")) {
                        edbrojL.setVisibility(View.VISIBLE);
                        mernomL.setVisibility(View.GONE);
                        mernoMesto="000000000000";
                    } else {
                        edbrojL.setVisibility(View.GONE);
                        mernomL.setVisibility(View.VISIBLE);
                        edBroj="000000000";
                    }
                }



                //prvo proverava da li su popunjena sva obavezna polja, i ako nisu oznacava ih crveno
                if(imeprezime.length()<=3)
                {
                    // Reached for three characters or fewer, so a name needs at least four; adresa
                    // and broj brojila below follow the same rule.
                    fullnameLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagImePrezime=false;
                }
                else
                {
                    fullnameLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagImePrezime=true;
                }
                // Code "0" is the fresh-form placeholder; a restored or fetched naselje passes.
                if(izabranoNaseljeKod.equals("0"))
                {
                    naseljeLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagNaselje=false;
                }
                else
                {
                    naseljeLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagNaselje=true;
                }

                if(adresaM.length()<=3)
                {
                    adresaLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagAdresa=false;
                }
                else
                {
                    adresaLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagAdresa=true;
                }
                if(brojBrojila.length()<=3)
                {
                    brojbrojilaLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagBrojBrojila=false;
                }
                else
                {
                    brojbrojilaLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagBrojBrojila=true;
                }
                // Only the length is checked: any 9 characters pass, while an 8 or 10 character
                // entry fails.
                if(edBroj.length()!= 9)
                {
                    edbrojLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagEdbroj=false;
                }
                else
                {
                    edbrojLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagEdbroj=true;
                }
                // The merno mesto code must be exactly 12 characters, with content unchecked.
                if(mernoMesto.length()!= 12)
                {
                    mernomestoLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagMernoMesto=false;
                }
                else
                {
                    mernomestoLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagMernoMesto=true;
                }
                // The label text is checked here, not datumFull.
                if(datumT.isEmpty())
                {
                    datumLayout.setBackground(getDrawable(R.drawable.background_red_bottom));
                    flagDatum=false;
                }
                else
                {
                    datumLayout.setBackground(getDrawable(R.drawable.background_report_input));
                    flagDatum=true;
                }


                // The flags of the meter type not selected count as passed.
                flagTarifa=flagVt=flagNt=flagSlika2=true;
                //u zavisnosti da li je iabrano jednotarifno ili dvotarifno brojilo
                if(izabraniTipBrojila.equals("JT"))
                {
                    // One-tariff needs only the first photo; with it present the error row is
                    // hidden.
                    if(!slikaPrva)
                    {
                        errorImageLayout.setVisibility(View.VISIBLE);
                        errorImage.setText("Нисте унели слику стања бројила");
                        flagSlika=false;
                    }
                    else
                    {
                        errorImageLayout.setVisibility(View.GONE);
                        flagSlika=true;
                    }
                }
                else
                {
                    // Any code other than JT, including the empty placeholder, runs the two-photo
                    // checks, and each missing photo shows the same message.
                    if(!slikaPrva)
                    {
                        errorImageLayout.setVisibility(View.VISIBLE);
                        errorImage.setText("Проверите унос слика стања бројила");
                        flagSlika=false;
                    }
                    else
                    {
                        flagSlika=true;
                    }
                    if(!slikaDruga)
                    {
                        errorImageLayout.setVisibility(View.VISIBLE);
                        errorImage.setText("Проверите унос слика стања бројила");
                        flagSlika2=false;
                    }
                    else
                    {
                        flagSlika2=true;
                    }
                }

                // JT checks the single reading field; every other code checks both tariff
                // readings.
                if(izabraniTipBrojila.equals("JT"))
                {
                    if(tarifaP.isEmpty())
                    {
                        tarifa.setBackground(getDrawable(R.drawable.background_red_bottom));
                        flagTarifa=false;
                    }
                    else
                    {
                        tarifa.setBackground(getDrawable(R.drawable.background_report_input));
                        flagTarifa=true;
                    }
                }
                else
                {
                    if(vtP.isEmpty())
                    {
                        vtTarifa.setBackground(getDrawable(R.drawable.background_red_bottom));
                        flagVt=false;
                    }
                    else
                    {
                        vtTarifa.setBackground(getDrawable(R.drawable.background_report_input));
                        flagVt=true;
                    }
                    if(ntP.isEmpty())
                    {
                        ntTarifa.setBackground(getDrawable(R.drawable.background_red_bottom));
                        flagNt=false;
                    }
                    else
                    {
                        ntTarifa.setBackground(getDrawable(R.drawable.background_report_input));
                        flagNt=true;
                    }
                }

                // Every flag is tested. Those of the meter type not selected were set true above in
                // this click, so a failed check of the other type does not block this one.
                if(flagImePrezime && flagNaselje && flagEdbroj && flagMernoMesto && flagBrojBrojila && flagAdresa && flagTarifa && flagVt && flagNt && flagDatum && flagSlika && flagSlika2)
                {
                    // Both bitmaps are loaded even for JT, where the second image view is hidden
                    // below; eds_logo shows while loading and if loading fails.
                    Glide.with(ReportFormActivity.this).load(galerijaSlika).error(R.drawable.eds_logo).placeholder(R.drawable.eds_logo).into(vtImage);
                    Glide.with(ReportFormActivity.this).load(galerijaSlika2).error(R.drawable.eds_logo).placeholder(R.drawable.eds_logo).into(ntImage);

                    imeprezimePreview.setText(imeprezime);
                    dpPreview.setText(dpNaziv);
                    siframmPreview.setText(mernoMesto);
                    edbrojPreview.setText(edBroj);
                    vtPreview.setText(vtP);
                    ntPreview.setText(ntP);
                    datumPreview.setText(datumT);
                    emailPreview.setText(emailT);
                    // For JT the vt row is relabelled to show the single reading, and the nt row
                    // and second image are hidden.
                    if(izabraniTipBrojila.equals("JT"))
                    {
                        tipPreview.setText("Једнотарифно бројило");
                        vtTekstPreview.setText("Стање бројила");
                        vtPreview.setText(tarifaP);
                        nizaTarifaPreview.setVisibility(View.GONE);
                        nizaImageLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        tipPreview.setText("двотарифно бројило");
                        vtTekstPreview.setText("Виша тарифа");
                        vtPreview.setText(vtP);
                        ntPreview.setText(ntP);
                        nizaTarifaPreview.setVisibility(View.VISIBLE);
                        nizaImageLayout.setVisibility(View.VISIBLE);
                    }
                    // The same preview view is set as content each time before the sheet is shown.
                    finishSheet.setContentView(bottomSheetView);
                    finishSheet.show();
                }
                else
                {
                    // Any failed flag gives this one generic message; the red backgrounds set
                    // above show which fields failed.
                    AlertDialog.Builder dialogBuilderError = new AlertDialog.Builder(ReportFormActivity.this);

                    dialogBuilderError.setTitle("Обавештење");
                    dialogBuilderError.setMessage("Нису попуњена сва обавезна поља.");

                    dialogBuilderError.setNegativeButton("Уреду", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilderError.show();

                }


            }
        });
    }
    /**
     * Full display height in pixels from the system resources, not this window's own size; the
     * opstina sheet uses it for its peek and minimum height.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    /**
     * Resolves a color resource id to its ARGB value through ContextCompat, for the snackbar
     * colors.
     */
    private int color(int color){
        return ContextCompat.getColor(this,color);
    }

    /**
     * True when the active network reports cellular, Wi‑Fi or Ethernet transport on API 29 and up,
     * or when the older NetworkInfo says it is connected below that. A null context, manager or
     * capability set gives false. Only the transport is checked, not whether the internet is
     * reachable.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        if(context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) return false;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                {
                    return true;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                {
                    return true;
                } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }
        else
        {
            // Below API 29 the older NetworkInfo call is used instead of capabilities.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        // Reached only on API 29 and up when the active network has no capabilities.
        return false;
    }
    /**
     * Moves the day to the month's actual minimum, which is 1, and keeps the current time of day.
     */
    private Date getFirstDateOfCurrentMonth() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Loads the opstina list by posting spisakOpstinav2 with an empty data object and appending
     * each returned entry to opstinaArrayList. The list is not cleared first, so each call appends
     * to what is already there.
     */
    public void getOpstine(){

        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("funkcija", "spisakOpstinav2");
        HashMap<String, String> jsonMap2 = new HashMap<>();

        jsonMap.put("data", jsonMap2);
        RequestQueue queue = Volley.newRequestQueue(ReportFormActivity.this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject responseData2;
                boolean success;

                try {
                    // Here Success is a top-level key, and Data is an array on success but an
                    // object with Error and ErrorText on failure.
                    success = response.getBoolean("Success");

                    if(success)
                    {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        // An empty array leaves the list and the adapter unchanged.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject responseData = jsonArray.getJSONObject(i);
                                String kod=responseData.getString("kod");
                                String naziv=responseData.getString("naziv");
                                String nazivLat=responseData.getString("nazivLat");
                                String slug=responseData.getString("slug");
                                String slugLat=responseData.getString("slugLat");
                                String dpOznaka=responseData.getString("oznaka");
                                String naziDP=responseData.getString("dp");

                                // kod and naziv become the item's code and name; the oznaka and dp
                                // values are what the list click copies into dp and dpNaziv.
                                Opstina newOpstina = new Opstina("opstina","",kod,naziv);
                                newOpstina.setNameLat(nazivLat);
                                newOpstina.setSlug(slug);
                                newOpstina.setSlugLat(slugLat);
                                newOpstina.setNazivDP(naziDP);
                                newOpstina.setOznakaDP(dpOznaka);
                                opstinaArrayList.add(newOpstina);
                            }
                            // Notified once, after all entries are appended.
                            opstinaAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        responseData2=response.getJSONObject("Data");
                        // Error is read without using its value, so a failure reply lacking it
                        // throws before any dialog is built.
                        responseData2.getString("Error");
                        String errorString = responseData2.getString("ErrorText");
                        AlertDialog.Builder dialogBuilderError = new AlertDialog.Builder(ReportFormActivity.this);

                        dialogBuilderError.setTitle("Дошло је до грешке");
                        dialogBuilderError.setMessage(errorString);

                        dialogBuilderError.setNegativeButton("Уреду", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilderError.show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secretReport", ""));
                return headers;
            }

        };

        queue.add(request);
    }
    /**
     * Loads the naselja of one opstina by posting selektovanaOpstina with its code as sifra and
     * appending the results to naseljeArrayList. The caller decides what stays in front: the list
     * click clears the list first, while the restore path leaves the saved naselje at item 0.
     */
    public void getNaselja(String code){

        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("funkcija", "selektovanaOpstina");
        HashMap<String, String> jsonMap2 = new HashMap<>();

        jsonMap2.put("sifra", code);

        jsonMap.put("data", jsonMap2);
        RequestQueue queue = Volley.newRequestQueue(ReportFormActivity.this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject responseData2;
                boolean success;

                try {
                    success = response.getBoolean("Success");

                    if(success)
                    {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        // An empty result leaves the list and the chosen naselje as they were.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject responseData = jsonArray.getJSONObject(i);
                                String naselje=responseData.getString("naselje");
                                String naziv=responseData.getString("naziv");

                                naseljeArrayList.add(new Opstina("naselja", "", naselje, naziv));
                            }
                            // Item 0 is made the chosen naselje here directly: after a list click
                            // that is the first fetched naselje, after a restore it is the saved
                            // one.
                            izabranoNaselje = naseljeArrayList.get(0).getName();
                            izabranoNaseljeKod = naseljeArrayList.get(0).getCode();
                            naseljeAdapter.notifyDataSetChanged();
                            naseljeSpinner.setClickable(true);
                        }
                    }
                    else
                    {
                        // As in getOpstine, a failure reply shows its ErrorText in a dialog, and
                        // missing keys end in the catch below.
                        responseData2=response.getJSONObject("Data");
                        String errorCode = responseData2.getString("Error");
                        String errorString = responseData2.getString("ErrorText");
                        AlertDialog.Builder dialogBuilderError = new AlertDialog.Builder(ReportFormActivity.this);

                        dialogBuilderError.setTitle("Дошло је до грешке");
                        dialogBuilderError.setMessage(errorString);

                        dialogBuilderError.setNegativeButton("Уреду", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilderError.show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secretReport", ""));
                return headers;
            }

        };

        queue.add(request);
    }
    /**
     * Looks up the dp of an opstina by code with nadjiDP, sets dp and dpNaziv, then shows the ED
     * number pair or the merno mesto pair. It is called only from the restore path, where the list
     * click never ran; opstina is the display name compared with ЛАЗАРЕВАЦ.
     */
    public void getDP(String code, String opstina){

        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("funkcija", "nadjiDP");
        HashMap<String, String> jsonMap2 = new HashMap<>();

        jsonMap2.put("opstina", code);
        jsonMap.put("data", jsonMap2);
        RequestQueue queue = Volley.newRequestQueue(ReportFormActivity.this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject responseData;
                boolean success;

                try {
                    success = response.getBoolean("Success");
                    // Data is read before Success is checked, so a reply without Data ends in the
                    // catch on either outcome.
                    responseData = response.getJSONObject("Data");

                    if(success)
                    {
                        dp = responseData.getString("dp");
                        dpNaziv = responseData.getString("naziv");

                        // Same BGD and ЛАЗАРЕВАЦ rule as the list click, but only one pair is made
                        // visible and neither is hidden, so the other keeps its layout visibility.
                        if(Objects.equals(dp, "BGD") && !opstina.equals("ЛАЗАРЕВАЦ"))
                        {
                            edbrojLayout.setVisibility(View.VISIBLE);
                            edbrojInfo.setVisibility(View.VISIBLE);
                        }

                        else
                        {
                            mernomestoLayout.setVisibility(View.VISIBLE);
                            siframmInfo.setVisibility(View.VISIBLE);

                        }

                    }
                    else
                    {
                        String errorCode = responseData.getString("Error");
                        String errorString = responseData.getString("ErrorText");
                        AlertDialog.Builder dialogBuilderError = new AlertDialog.Builder(ReportFormActivity.this);

                        dialogBuilderError.setTitle("Дошло је до грешке");
                        dialogBuilderError.setMessage(errorString);

                        dialogBuilderError.setNegativeButton("Уреду", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilderError.show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secretReport", ""));
                return headers;
            }

        };

        queue.add(request);
    }
    /**
     * True when storage read access has been granted; camera access is not checked here.
     */
    public boolean checkPermissions(){
        return ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks for storage read access and the camera. The gallery path lookup reads the media DATA
     * column; the camera cards' ACTION_IMAGE_CAPTURE needs CAMERA, which the manifest declares.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, CAMERA}, REQUEST_PERMISSION_CODE);
    }

}
