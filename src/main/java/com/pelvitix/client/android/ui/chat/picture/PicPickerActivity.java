/*
 * Lets the user pick an image, either by browsing photo folders or by taking a new picture with
 * the camera. onCreate queries MediaStore for every image path, orders them by descending _id, and
 * groups them by parent folder name. The grid shows one cell per folder, using the folder's first
 * image as its cover and showing its image count. Tapping a folder opens PicGalleryActivity with
 * that folder's paths, and the menu action launches the camera to write into a timestamped file. A
 * non-cancelled result from either child is passed back to this activity's caller, and then this
 * activity finishes.
 */
package com.pelvitix.client.android.ui.chat.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.model.PicObject;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiannuo.client.android.ui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicPickerActivity extends QNActivity {

    private ImageLoader mImageLoader;
    private ActionBar mActionBar;
    @InjectView(R.id.pic_Gallery) GridView mPicGallery;
    private GridViewAdapter mAdapter;
    /**
     * Maps a folder name to its image paths, each list keeping the order of the loaded list.
     */
    private Map<String, List<String>> mPhotoMap;
    /**
     * Folder names in first-seen order; since the HashMap keeps no order, a grid position is an
     * index into this list.
     */
    private List<String> mKeys;
    /**
     * Target file of the last camera launch; null until onCamera runs or a saved state restores
     * it.
     */
    private Uri mUri = null;

    public static void display(Activity ctx) {
        display(ctx,false);
    }
    /**
     * isSelect is read again when a folder is tapped and forwarded to PicGalleryActivity.
     */
    public static void display(Activity ctx,boolean isSelect) {
        Intent intent = new Intent(ctx, PicPickerActivity.class);
        intent.putExtra("isSelect",isSelect);
        ctx.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_picker);
        ButterKnife.inject(this);
        // The camera's output file outlives a recreation while the camera is in front.
        if (savedInstanceState != null) {
            mUri = savedInstanceState.getParcelable("uri");
        }
        initActionBar();
        initView();
        // Must come after initView, because intoGroup hands its result to mAdapter, which initView
        // creates.
        loadPhotos();
    }

    private void loadPhotos(){
        List<String> list=new ArrayList<String>();
        String[] projection = new String[] { MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID };
        // Sorted by ascending _id here and reversed later, so the highest ids come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, null, null, "_id");
        if(cursor != null){
            if(cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String sdPath = cursor.getString(column_index);
                    list.add(sdPath);
                }
            }
            cursor.close();
        }
        // After reversing, each folder's first path, which is used as its cover, is its
        // highest-_id image.
        Collections.reverse(list);
        intoGroup(list);
    }

    // Groups image paths by their parent directory name
    private void intoGroup(List<String> list){
        mPhotoMap = new HashMap<String, List<String>>();
        mKeys = new ArrayList<String>();
        // The greedy first group backtracks to the last two slashes, so
        // "/sdcard/DCIM/Camera/a.jpg" yields "Camera". A path without two slashes does not match
        // and is skipped.
        Pattern pattern = Pattern.compile(".*/(.*)/");
        for(String path:list){
            Matcher matcher = pattern.matcher(path);
            if(matcher.find()){
                String key = matcher.group(1);
                List<String> value = null;
                // A name seen for the first time gets a fresh list and a place in mKeys; a
                // repeated name appends to its existing list.
                if(!mKeys.contains(key)){
                    mKeys.add(key);
                    value = new ArrayList<String>();
                }else {
                    value = mPhotoMap.get(key);
                }
                value.add(path);
                mPhotoMap.put(key,value);
            }
        }
        // One PicObject per folder, in mKeys order, carrying the folder name, the image count and
        // the first path.
        List<PicObject> objects = new ArrayList<PicObject>();
        for(String key:mKeys){
            PicObject object = new PicObject();
            object.directoryName = key;
            object.count = mPhotoMap.get(key).size();
            object.picPath = mPhotoMap.get(key).get(0);
            objects.add(object);
        }
        mAdapter.show(objects);
    }

    private void initView(){
        initImageLoader();
        mAdapter = new GridViewAdapter(getApplicationContext());
        // Pauses image loading while the grid scrolls and while it flings, then resumes.
        AbsListView.OnScrollListener listener = new PauseOnScrollListener(mImageLoader, true, true);
        mPicGallery.setOnScrollListener(listener);
        mPicGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond the known folders.
                if(position < mKeys.size()){
                    String titleName = mKeys.get(position);
                    PicGalleryActivity.display(PicPickerActivity.this,0,titleName,mPhotoMap.get(titleName),getIntent().getBooleanExtra("isSelect",false));
                }
            }
        });
        mPicGallery.setAdapter(mAdapter);
    }

    private void initImageLoader(){
        // Configures the global ImageLoader singleton every time this activity is created. It uses
        // an unlimited disc cache in this directory and weakly referenced memory entries. RGB_565
        // uses two bytes per pixel instead of four.
        String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.temp_tmp";
        new File(CACHE_DIR).mkdirs();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getBaseContext())
                .defaultDisplayImageOptions(defaultOptions)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        initBackActionbar(mContext.getString(R.string.select_pic));
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pic_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_settings menu item is the camera action.
        if (id == R.id.action_settings) {
            onCamera();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCamera(){
        Intent intent = new Intent();
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/qiannuo/pic");
        if(!fileDir.exists()) {
            fileDir.mkdirs();// 创建照片的存储目录
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // yyyyMMddHHmmss gives a 14-digit name, so two shots taken within the same second get the
        // same file name.
        String cameraName = sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
        File file = new File(fileDir, cameraName);
        mUri = Uri.fromFile(file);
        intent.putExtra("orientation", 0);
        // The camera writes the full image to this file, which is why a null data intent can still
        // be answered with mUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 1);// 调用前置摄像头
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);// 非全屏
        intent.putExtra("showActionIcons", false);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the process may be recreated while the camera is in front; onCreate reads
        // it back.
        outState.putParcelable("uri", mUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the camera and the gallery use request code 0, so any non-cancelled result is
        // forwarded. When data is null, the camera file's Uri string is returned under "uri".
        if(resultCode != Activity.RESULT_CANCELED){
            if(data != null){
                setResult(resultCode, data);
            }else {
                Intent intent = new Intent();
                intent.putExtra("uri",mUri.toString());
                setResult(resultCode, intent);
            }
            finish();
        }
    }

    /**
     * Holds one PicObject per folder; show replaces the whole list and refreshes the grid.
     */
    class GridViewAdapter extends BaseAdapter{
        private Context mContext;
        private List<PicObject> objects;

        public GridViewAdapter(Context context){
            this.mContext = context;
            objects = new ArrayList<PicObject>();
        }

        public void show(List<PicObject> objs){
            objects.clear();
            objects.addAll(objs);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Half of the screen width left after subtracting 30dp. If dp2px returns 90 on a
            // 1080px screen, each square cell is (1080-90)/2 = 495px.
            int pictureWidth = (width - AndroidUtil.dp2px(mContext,30.0f))/2;
            final PicObject object = objects.get(position);
            final ViewHolder holder;
            // The square size is applied only when a row view is created; recycled views keep it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.pic_picker_item, null);
                holder.pic_picture = (ImageView)convertView.findViewById(R.id.pic_picture);
                ViewGroup.LayoutParams pictureParams = holder.pic_picture.getLayoutParams();
                pictureParams.width = pictureWidth;
                pictureParams.height = pictureWidth;
                holder.pic_picture.setLayoutParams(pictureParams);
                holder.pic_directory = (TextView)convertView.findViewById(R.id.pic_directory);
                holder.pic_count = (TextView)convertView.findViewById(R.id.pic_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mImageLoader.displayImage("file://"+object.picPath,holder.pic_picture,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.pic_picture.setImageDrawable(new ColorDrawable(Color.parseColor("#303030")));
                }
            });
            holder.pic_directory.setText(object.directoryName);
            // Concatenation makes the count a string; passing the int itself to setText would
            // treat it as a resource id.
            holder.pic_count.setText(""+object.count);
            return convertView;
        }
        /**
         * Kept in the row view's tag so that recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            ImageView pic_picture;
            TextView pic_directory,pic_count;
        }
    }
}
