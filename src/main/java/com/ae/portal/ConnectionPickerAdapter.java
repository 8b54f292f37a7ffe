/*
 * Fills a list of connection routes ordered by the profiler's sorted scores, labelling each row
 * with its route number, a poor, best or good rating and a marker for the route in use. The route
 * number comes from the position of the URL in a copy of the profiler's URL list made at
 * construction, while the rows follow the sorted entries.
 */
package com.ae.portal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConnectionPickerAdapter extends BaseAdapter {

    private Context context;
    private ConnectionProfiler connectionProfiler;
    private List<String> urls;
    private List<Map.Entry<String, Double>> sortResultMaps;
    private String currentUrl;
    private boolean isShowDebug = false;

    public ConnectionPickerAdapter(Context context, ConnectionProfiler connectionProfiler, String currentUrl) {
        this.context = context;
        this.connectionProfiler = connectionProfiler;
        this.currentUrl = currentUrl;
        // A copy, so route numbers stay fixed even if the profiler's list later changes.
        this.urls = new ArrayList<>(this.connectionProfiler.getUrls());
        sortResultMaps = this.connectionProfiler.getSortResultMap();
    }

    @Override
    public int getCount() {
        // Counts the profiler's URLs, not the sorted entries, so rows past the sorted list show as
        // blank text and getItem returns Unknown for them.
        return this.connectionProfiler.getUrls().size();
    }

    @Override
    public Object getItem(int i) {
        if(i < sortResultMaps.size()) {
            return sortResultMaps.get(i);
        }else {
            return "Unknown";
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setShowDebug(boolean debug) {
        this.isShowDebug = debug;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView text = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null, false);
        if(i < sortResultMaps.size()) {
            String url = sortResultMaps.get(i).getKey();
            Double profile = sortResultMaps.get(i).getValue();
            // The route number is one-based; a URL missing from urls gets indexOf -1 and shows as
            // 0.
            text.setText(context.getString(R.string.route_profile, this.urls.indexOf(url) + 1 , profile));
            text.setTextColor(Color.DKGRAY);
            text.append("  ");
            // A score of 1.0 or more is poor even for the best URL. Below that, the best URL is
            // labelled best and any other is labelled good.
            if(profile >= 1.0) {
                text.append(context.getString(R.string.route_poor));
            }else if(url.equalsIgnoreCase(this.connectionProfiler.getBestUrl())) {
                text.append(context.getString(R.string.route_best));
            }else if(profile < 1.0) {
                text.append(context.getString(R.string.route_good));
            }

            if(!TextUtils.isEmpty(currentUrl))
            {
                if(url.startsWith(currentUrl) || currentUrl.startsWith(url)) {
                    text.setTextColor(Color.BLUE);
                    text.append("  ");
                    text.append(context.getString(R.string.route_current));
                }
            }
            if(isShowDebug) {
                text.append("\n" + url.replace("https://", ""));
            }
        }
        return text;
    }
}
