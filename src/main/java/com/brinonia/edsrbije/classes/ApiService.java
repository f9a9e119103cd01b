/*
 * Sends a POST request to one fixed gateway endpoint through Volley. The request names a server
 * function chosen at construction and asks for a single large page of results. Each instance owns
 * its own request queue built from the given context. getDataFromAPI only enqueues the request, so
 * the result or error arrives later on the listeners the caller passes in. The request also
 * carries a cookie whose value is read from shared preferences.
 */
package com.brinonia.edsrbije.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiService {
    private RequestQueue requestQueue;
    private String function;
    private static final String URL = "https://magazine.distribution.example/api/gateway.php";

    public ApiService(Context context, String function) {
        this.requestQueue = Volley.newRequestQueue(context);
        this.function = function;
    }

    /**
     * Builds the JSON body {"funkcija": function, "data": {"page": 0, "limit": 999}}, wraps it in
     * a POST JsonObjectRequest and queues it. It returns at once and never calls the listeners
     * itself.
     */
    public void getDataFromAPI(final int type, final SharedPreferences prefs, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        final Map<String, Object> map = new HashMap<>();
        map.put("funkcija", function);
        Map<String, Object> data = new HashMap<>();
        // always requests the first page with a large limit
        data.put("page", 0);
        data.put("limit", 999);
        map.put("data", data);
        JSONObject parameters = new JSONObject(map);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, responseListener, errorListener){
            // Volley asks for headers when it runs the request, so the stored "secret" value is
            // read at send time, not when this method runs. A missing entry gives the cookie
            // "PUBLIC=" with an empty value.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("cookie", "PUBLIC=" + prefs.getString("secret", ""));
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }
}
