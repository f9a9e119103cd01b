/*
 * Fetches one page of news per call. getPagedNews builds the body from page and perPage, posts it
 * with a cookie from the loginScreen preferences, and turns each row of the answer into a
 * NewsEntity. The result arrives later through the LiveData it returns, not in the return value
 * itself.
 */
package com.brinonia.edsrbije.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.edsrbije.entity.NewsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages the news list from the gateway (topOstaleVesti), with the same row keys as the news
 * screens read.
 */
public class NewsRepository {
    String url = "https://backend.example/api/gateway.php";

    /**
     * Each call returns a new LiveData that gets one value: the page's rows, or an empty list when
     * the answer is a failure, cannot be read or does not arrive.
     */
    public LiveData<List<NewsEntity>> getPagedNews(int page, int perPage, Activity activity) {
        // A fresh object per call, so observers of an earlier page are not sent this page's rows.
        MutableLiveData<List<NewsEntity>> pagedNews = new MutableLiveData<>();
        SharedPreferences loginScreen = activity.getSharedPreferences("loginScreen", Context.MODE_PRIVATE);

        Map<String, Object> map = new HashMap<>();
        map.put("funkcija", "topOstaleVesti");
        // For page 2 and perPage 10 the body's data is {"page":2,"limit":10}.
        Map<String, Integer> data = new HashMap<>();
        data.put("page", page);
        data.put("limit", perPage);
        map.put("data", data);

        RequestQueue queue = Volley.newRequestQueue(activity);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Starts empty so a failure answer or a parse error still leaves something to
                // deliver.
                List<NewsEntity> news = new ArrayList<>();
                try {
                    if (response.getBoolean("Success")) {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // The keys map to the constructor arguments in order: slika to image,
                            // ime to name, datum to date, slug to slug and prvideo to first text.
                            news.add(new NewsEntity(item.getString("slika"), item.getString("ime"), item.getString("datum"), item.getString("slug"), item.getString("prvideo")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so a value is set whenever an answer arrives. Volley calls this
                // on the main thread, where setValue is allowed.
                pagedNews.setValue(news);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // To an observer, an empty list here looks the same as an empty page.
                pagedNews.setValue(new ArrayList<>());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read when the request is sent, from the secret key rather than the secretReport
                // key the report screen uses.
                headers.put("cookie", "PUBLIC=" + loginScreen.getString("secret", ""));
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
        return pagedNews;
    }
}
