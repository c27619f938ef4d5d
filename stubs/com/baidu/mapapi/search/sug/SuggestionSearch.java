// Replacement for Baidu's place suggestions over the shipped place list: the places in the city whose name
// contains the keyword, delivered on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    public boolean requestSuggestion(SuggestionSearchOption o) {
        if (o.keyword == null || o.city == null) {
            throw new IllegalArgumentException("option or keyword or city can not be null");
        }
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (Places.inCity(p, o.city) && p.name.contains(o.keyword.trim())) {
                SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
                s.key = p.name;
                s.city = p.city;
                found.add(s);
            }
        }
        SuggestionResult r = new SuggestionResult(found);
        main.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
