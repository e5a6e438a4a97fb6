/*
 * Lists the album folders held by AlbumCache, each with its image count and a thumbnail of its
 * first image, and opens AlbumDetailActivity for the tapped folder. onCreate registers a Handler
 * with the cache, and each message it receives builds a new AlbumAdapter from the cache's folder
 * map. The adapter constructor fills the activity's folderNames list. Adapter rows and the click
 * handler both index into that list, so row positions and click positions refer to the same order.
 */
package com.brasalor.activity.comstoncamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.BaseTitleActivity;
import com.brasalor.activity.R;
import com.brasalor.util.AppManager;
import com.brasalor.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LocalAlbumAcitivity extends BaseTitleActivity {

    ListView albumList;
    /**
     * Rebuilt by every AlbumAdapter constructor; null until the first cache message arrives.
     */
    List<String> folderNames;

    private ImageLoader.DisplayOptions displayOptions;

    @Override
    public void finish() {
        // Every finish path, including the item click, goes through this override and unregisters
        // from AppManager.
        AppManager.removeActivity(this);
        super.finish();
    }

    public void initTitleBar() {
        // Called from onCreate after albumList is found, because the registered handler sets the
        // adapter on albumList.
        AlbumCache.getInstance(this.getApplicationContext()).registerHandler(cacheHandler);

    }

    public void buildDisplayOptions() {
        // Thumbnails are cached in memory and on disk.
        ImageLoader.DisplayOptions.DisplayOptionsBuilder b = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        b.setCacheInMemory(true);
        b.setCacheOnDisk(true);
        displayOptions = b.build();
    }

    private void setActivityTitle() {
       titleBar.setTitle("选择相册");

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(2131427706);

        setActivityTitle();
        buildDisplayOptions();

        albumList = (ListView) findViewById(R.id.album_detail_list);
        initTitleBar();
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
                int index,
                long arg3) {
                // The list finishes before the detail screen starts, so going back from that
                // screen does not return here.
                LocalAlbumAcitivity.this.finish();
                Intent intent = new Intent(LocalAlbumAcitivity.this, AlbumDetailActivity.class);
                intent.putExtra("foldername", folderNames.get(index));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }


    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message rebuilds the adapter, which also resets folderNames and its order.
            albumList.setAdapter(new AlbumAdapter(LocalAlbumAcitivity.this, AlbumCache
                .getInstance(LocalAlbumAcitivity.this.getApplicationContext()).getFolderMap()));
        }
    };

    public class AlbumAdapter extends BaseAdapter {

        Context context;

        AlbumAdapter(Context context, Map<String, List<AlbumCache.AlbumImage>> folders) {
            this.folders = folders;
            this.context = context;
            folderNames = new ArrayList<String>();
            // Folder names come from the map passed in, but the sort below reads image counts back
            // from the cache.
            for (Map.Entry<String, List<AlbumCache.AlbumImage>> entry : folders.entrySet()) {
                String folderName = entry.getKey();
                folderNames.add(folderName);
            }
            Collections.sort(folderNames, new Comparator<String>() {

                @Override
                public int compare(String arg0, String arg1) {
                    Integer size1 =
                            AlbumCache.getInstance(LocalAlbumAcitivity.this.getApplicationContext())
                                .getFolderImages(arg0)
                                .size();
                    Integer size2 = AlbumCache
                        .getInstance(LocalAlbumAcitivity.this.getApplicationContext())
                        .getFolderImages(arg1)
                        .size();
                    // Comparing size2 to size1 sorts in descending order. Example: folders with
                    // 40, 3 and 12 images are listed 40, 12, 3.
                    return size2.compareTo(size1);
                }
            });
        }

        Map<String, List<AlbumCache.AlbumImage>> folders;

        @Override
        public int getCount() {
            // The count comes from the map while rows are named from folderNames; both hold one
            // entry per folder key.
            return folders.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem and getItemId carry no data; the click handler reads folderNames directly.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View v, ViewGroup arg2) {
            ViewHolder folder;
            // A recycled view without a ViewHolder tag is inflated fresh.
            if (v == null || v.getTag() == null) {
                folder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(2131427588, null);
                folder.thumbnail = (ImageView) v.findViewById(R.id.folder_thumbnail);
                folder.label = (TextView) v.findViewById(R.id.folder_name);
                v.setTag(folder);
            } else {
                folder = (ViewHolder) v.getTag();
            }

            String folderName = folderNames.get(index);
            List<AlbumCache.AlbumImage> images = folders.get(folderName);

            // The label is the folder name followed by its count; a folder of 12 images shows
            // name(12).
            folder.label.setText(folderName + "(" + images.size() + ")");

            // Empty folders get no thumbnail load.
            if (images.size() > 0) {
                ImageLoader.loadWithOptions(images.get(0).getPath(), folder.thumbnail,
                    displayOptions);
            }

            return v;
        }

        private class ViewHolder {
            ImageView thumbnail;
            TextView  label;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View arg0) {

    }

}
