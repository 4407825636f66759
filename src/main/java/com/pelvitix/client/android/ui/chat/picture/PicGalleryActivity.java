package com.pelvitix.client.android.ui.chat.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.adapter.PicGalleryAdapter;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.qiannuo.client.android.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one folder in a three-column grid. A tap returns the photo as a "file://" uri with
 * result code 1; with isSelect the photo is first previewed, and the preview's choice is returned.
 */
public class PicGalleryActivity extends QNActivity {

    private ArrayList<String> mPhotoPaths;

    public static void display(Activity activity, int requestCode, String title, List<String> photoPaths, boolean isSelect) {
        Intent intent = getLaunchIntent(activity, PicGalleryActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("photoPaths", new ArrayList<String>(photoPaths));
        intent.putExtra("isSelect", isSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_pic_gallery);
        initBackActionbar(getIntent().getStringExtra("title"));
        mPhotoPaths = getIntent().getStringArrayListExtra("photoPaths");

        GridView grid = (GridView) findViewById(R.id.pic_gallery_grid);
        // PicPickerActivity, which opens this screen, has set up the image loader.
        grid.setAdapter(new PicGalleryAdapter(this, mPhotoPaths, ImageLoader.getInstance()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getIntent().getBooleanExtra("isSelect", false)) {
                    ArrayList<String> uris = new ArrayList<String>();
                    for (String path : mPhotoPaths) {
                        uris.add("file://" + path);
                    }
                    PicShowActivity.display(PicGalleryActivity.this, uris, uris, getIntent().getIntExtra("requestCode", 0), true, position);
                } else {
                    setResult(1, new Intent().putExtra("uri", "file://" + mPhotoPaths.get(position)));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview returns 1 with the "uri" extra when the photo is chosen; otherwise the grid
        // stays open.
        if (resultCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }
}
