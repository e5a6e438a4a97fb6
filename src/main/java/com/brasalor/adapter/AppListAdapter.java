/*
 * Backs a ListView of apps; each row shows an icon, a name and a description, and its open button
 * launches a web view on the app's URL. Rows are recycled through convertView, with the view
 * holder stored as the view's tag. Icons load through ImageLoader using one set of display options
 * built in the constructor and shared by every row.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.AppInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private Context context;
    private List<AppInfo> apps;
    private ImageLoader.DisplayOptions imageOptions;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;

        // Shared by every row: the default tag drawable is shown while loading and on failure, and
        // images are cached both in memory and on disk.
        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder
                = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.drawable.tag_default);
        builder.setPlaceholder(R.drawable.tag_default);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);

        this.imageOptions = builder.build();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This holder is filled and kept only when a new view is inflated; a recycled view
        // supplies the holder saved in its tag instead.
        AppViewHolder holder = new AppViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_app,
                    parent, false);

            holder.descText = (TextView) convertView.findViewById(R.id.text_desc);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_app_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.openButton = (Button) convertView.findViewById(R.id.button_open);

            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        AppInfo app = apps.get(position);
        ImageLoader.loadWithOptions(app.getPic_url(), holder.iconView, imageOptions);

        holder.nameText.setText(app.getName());
        holder.descText.setText(app.getDesc());

        // A new listener is set on each bind and replaces the one left from the row this view
        // showed before, so the tap acts on the current position.
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo app = apps.get(position);
                // Without a URL the tap does nothing; with one, the app name becomes the page
                // title.
                if (CommonUtils.hasValue(app.getUrl())) {
                    Intent intent = new Intent(context, SimpleWebViewActivity.class);
                    intent.putExtra("title", app.getName());
                    intent.putExtra("url", app.getUrl());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    static class AppViewHolder {
        ImageView iconView;

        TextView nameText;
        TextView descText;

        Button openButton;
    }
}
