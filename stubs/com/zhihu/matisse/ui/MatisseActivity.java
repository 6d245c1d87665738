// Stand-in for the image picker's screen: a grid of the device's images; a tap returns its path.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.engine.ImageEngine;

public class MatisseActivity extends Activity {
    private static final String TAG = "MatisseActivity";
    private static final int COLUMNS = 3;

    private final List<Long> ids = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        loadImages();

        final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return ids.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MatisseActivity.this);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids.get(position));
                ImageEngine engine = Matisse.getImageEngine();
                if (engine != null) {
                    engine.loadThumbnail(MatisseActivity.this, size, null, view, uri);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A single tap returns at once with one path, whereas Matisse's own screen lets
                // the user mark several items and confirm them with an apply button.
                ArrayList<String> chosen = new ArrayList<>();
                chosen.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_PATHS, chosen));
                finish();
            }
        });
        setContentView(grid);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Runs the media query synchronously on the main thread inside onCreate, whereas Matisse
        // loads its albums and media through a background cursor loader.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media._ID + " DESC")) {
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
                paths.add(c.getString(1));
            }
        } catch (SecurityException e) {
            Log.w(TAG, "cannot read images", e);
        }
    }
}
