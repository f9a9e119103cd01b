/*
 * Collects the choices for a meter-reading report and hands them to the next step. onCreate builds
 * the municipality bottom sheet once, wires the search field, the list, the picker and the next
 * button, and last calls getOpstine to fill the list. Picking a municipality stores its code, name
 * and distributor and sets tipBroja. nextStep checks the entered number's length against tipBroja
 * before nadjiBrojilo asks the gateway for the meter. Both requests go through post, which adds
 * the cookie, and failure answers go to showError.
 */
package com.brinonia.edsrbije.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.adapters.OpstinaFIlterAdapter;
import com.brinonia.edsrbije.classes.Opstina;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of a meter-reading report. The user picks the municipality ("spisakOpstinav2") and
 * enters the ED number or the metering-point code, as the municipality's distributor asks. The
 * meter's type and reading length come from "nadjiBrojilo", and ReportStepTwoActivity gets all of
 * it as extras.
 */
public class ReportStepOneActivity extends AppCompatActivity {

    ImageButton back;
    RelativeLayout opstinaLayout;
    TextView opstinaNaziv, podTekst;
    EditText pod;
    Button nextStep;
    /**
     * Filled by getOpstine, which then tells opstinaAdapter, built with this list, that its data
     * changed.
     */
    ArrayList<Opstina> opstinaArrayList;
    OpstinaFIlterAdapter opstinaAdapter;
    /**
     * tipBroja is "edbroj" for an ED number and "mernomesto" for a metering-point code. It stays
     * null until a municipality is picked.
     */
    String dp, dpNaziv, izabranaOpstina, izabranaOpstinaKod, tipBroja;
    /**
     * Opened in onCreate before any request is made, since post's getHeaders reads it.
     */
    SharedPreferences loginScreen;
    String url = "https://gateway.example/apiv2/gateway.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_step_one);

        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        back = findViewById(R.id.back);
        opstinaLayout = findViewById(R.id.opstinaLayout);
        opstinaNaziv = findViewById(R.id.opstinaNaziv);
        podTekst = findViewById(R.id.podTekst);
        pod = findViewById(R.id.pod);
        nextStep = findViewById(R.id.nextStep);

        opstinaArrayList = new ArrayList<>();

        // Built once and afterwards only shown or cancelled, so the search text and the filter
        // stay as they were left between openings.
        BottomSheetDialog bottomSheetDialogOpstine = new BottomSheetDialog(ReportStepOneActivity.this, R.style.BottomSheetDialogTheme);
        // Set before the first show so the sheet opens fully expanded.
        bottomSheetDialogOpstine.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        View bottomSheetViewOpstine = LayoutInflater.from(ReportStepOneActivity.this).inflate(R.layout.bottom_izbor_opstine, findViewById(R.id.bottom_izbor_opstine_layout));
        bottomSheetDialogOpstine.setContentView(bottomSheetViewOpstine);
        ImageButton closeOpstinaButton = bottomSheetViewOpstine.findViewById(R.id.closeDialog);
        EditText opstinaSearch = bottomSheetViewOpstine.findViewById(R.id.opstinaPretraga);
        ListView opstinaListView = bottomSheetViewOpstine.findViewById(R.id.listView);
        opstinaAdapter = new OpstinaFIlterAdapter(this, opstinaArrayList);
        opstinaListView.setAdapter(opstinaAdapter);

        opstinaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change passes the whole current text, not just the typed character, to the
                // adapter's filter.
                opstinaAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        opstinaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are those of the list view, which may be filtered, so the item comes
                // from the adapter rather than from opstinaArrayList.
                Opstina opstina = opstinaAdapter.getItem(i);
                bottomSheetDialogOpstine.cancel();
                opstinaNaziv.setText(opstina.getName());
                izabranaOpstinaKod = opstina.getCode();
                izabranaOpstina = opstina.getName();
                // dp holds the distributor's mark (the response's oznaka key), which the BGD test
                // below compares; dpNaziv holds its name (the dp key).
                dp = opstina.getOznakaDP();
                dpNaziv = opstina.getNazivDP();
                // ReportFormActivity's rule: BGD asks for the ED number, except ЛАЗАРЕВАЦ, which
                // like every other distributor asks for the metering-point code.
                if (Objects.equals(dp, "BGD") && !izabranaOpstina.equals("ЛАЗАРЕВАЦ")) {
                    tipBroja = "edbroj";
                    podTekst.setText("*ЕД број (9 карактера)");
                } else {
                    tipBroja = "mernomesto";
                    podTekst.setText("*Шифра мерног места (12 карактера)");
                }
            }
        });
        closeOpstinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogOpstine.cancel();
            }
        });
        opstinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogOpstine.show();
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not trimmed, so a space counts toward the length checked next.
                String podT = pod.getText().toString();
                // The lengths ReportFormActivity checks: 9 characters for an ED number, 12 for a
                // metering-point code.
                if (tipBroja != null && podT.length() == (tipBroja.equals("edbroj") ? 9 : 12)) {
                    // Reached only with a municipality picked: when tipBroja is null the && stops
                    // before equals is called. For example, with tipBroja "edbroj" the entry
                    // "123456789" passes, and a 12-character entry falls to the notice below.
                    nadjiBrojilo(podT);
                } else {
                    // Shown both when no municipality is picked and when the length is wrong.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReportStepOneActivity.this);
                    builder.setTitle("Обавештење");
                    builder.setMessage("Изаберите општину и унесите исправан број.");
                    builder.setNegativeButton("Уреду", null);
                    builder.show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the dispatcher so this button behaves as the system back key would.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Called after the adapter is attached. Until the answer arrives the sheet's list is
        // empty, and a network error leaves it empty, since post only logs it.
        getOpstine();
    }

    /**
     * Fetches the municipality list ("spisakOpstinav2") with each municipality's distributor into
     * opstinaArrayList.
     */
    public void getOpstine() {
        post("spisakOpstinav2", new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success gives Data as an array of municipality objects; a failure gives an
                    // object with ErrorText.
                    if (response.getBoolean("Success")) {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject responseData = jsonArray.getJSONObject(i);
                            // kod and naziv become the code and name that the picker reads back
                            // through getCode and getName.
                            Opstina newOpstina = new Opstina("opstina", "", responseData.getString("kod"), responseData.getString("naziv"));
                            newOpstina.setNameLat(responseData.getString("nazivLat"));
                            newOpstina.setSlug(responseData.getString("slug"));
                            newOpstina.setSlugLat(responseData.getString("slugLat"));
                            newOpstina.setNazivDP(responseData.getString("dp"));
                            newOpstina.setOznakaDP(responseData.getString("oznaka"));
                            opstinaArrayList.add(newOpstina);
                        }
                        // Called once after the loop instead of once per row.
                        opstinaAdapter.notifyDataSetChanged();
                    } else {
                        showError(response.getJSONObject("Data").getString("ErrorText"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the meter of the entered number in the chosen municipality ("nadjiBrojilo"). Its type
     * (JT or DT) and reading length go to ReportStepTwoActivity with the choices made here.
     */
    public void nadjiBrojilo(String podT) {
        // izabranaOpstinaKod is set here, because nextStep only calls this with tipBroja set, and
        // the same pick sets both.
        HashMap<String, String> data = new HashMap<>();
        data.put("opstina", izabranaOpstinaKod);
        data.put("pod", podT);
        post("nadjiBrojilo", data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Data is read before the Success check because both answers carry an object
                    // there: tip and velicina on success, ErrorText on failure.
                    JSONObject responseData = response.getJSONObject("Data");
                    if (response.getBoolean("Success")) {
                        Intent intent = new Intent(ReportStepOneActivity.this, ReportStepTwoActivity.class);
                        intent.putExtra("DP", dp);
                        intent.putExtra("DPNAZIV", dpNaziv);
                        intent.putExtra("OPSTINA", izabranaOpstina);
                        intent.putExtra("OPSTINAKOD", izabranaOpstinaKod);
                        intent.putExtra("POD", podT);
                        intent.putExtra("TIPBROJA", tipBroja);
                        intent.putExtra("TIP", responseData.getString("tip"));
                        // VELICINA goes as an int. getInt throws when velicina is absent or not
                        // numeric, and the catch then only prints the trace.
                        intent.putExtra("VELICINA", responseData.getInt("velicina"));
                        // AGAIN is passed on unchanged, and is null when this screen was started
                        // without it.
                        intent.putExtra("AGAIN", getIntent().getStringExtra("AGAIN"));
                        startActivity(intent);
                        // Forward steps slide in from the right.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        // Step two's cancel leads home, so this step leaves the back stack.
                        finish();
                    } else {
                        showError(responseData.getString("ErrorText"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts {"funkcija": funkcija, "data": data} to the report gateway with the "secretReport"
     * cookie; a network error is only logged.
     */
    private void post(String funkcija, Map<String, String> data, Response.Listener<JSONObject> listener) {
        // Example body: {"funkcija":"nadjiBrojilo","data":{"opstina":code,"pod":number}}.
        // getOpstine sends an empty data map.
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("funkcija", funkcija);
        jsonMap.put("data", data);

        RequestQueue queue = Volley.newRequestQueue(ReportStepOneActivity.this);
        // An answer with Success false still arrives at the listener when its HTTP status is a
        // success; only network and HTTP errors reach the error listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonMap), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Read at send time, so the latest stored secretReport goes out with each request.
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secretReport", ""));
                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * Uses the platform AlertDialog. Its one button only closes it and leaves the screen as it
     * was, so the user can try again.
     */
    private void showError(String errorString) {
        AlertDialog.Builder dialogBuilderError = new AlertDialog.Builder(ReportStepOneActivity.this);
        dialogBuilderError.setTitle("Дошло је до грешке");
        dialogBuilderError.setMessage(errorString);
        dialogBuilderError.setNegativeButton("Уреду", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilderError.show();
    }
}
