/*
 * Lists recorded videos from MyApplication.VIDEO_DIR in a two-column grid. A tap plays the video
 * in VideoPlayerActivity. A long press opens a popup with delete, share and multi-select.
 * Multi-select turns on edit mode, which shows check marks, a selected-count label and a remove
 * menu item. The flag isEditMode and each VideoInfo.checked flag are the state shared by the click
 * handlers, the popup, removeVideos and shareVideos. touchPoint, captured in dispatchTouchEvent,
 * places the popup. Thumbnails are extracted off the main thread into an app-wide LRU cache.
 */
package com.welsarex.zen.magic3d;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.popup.WechatPopup;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.utils.ItemOffsetDecoration;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoListActivity extends AppCompatActivity {
    public static final String TAG = "VideoListActivity";

    /**
     * The exit label and the count label are visible only in edit mode and are hidden again by
     * exitEditMode.
     */
    private TextView tv_exit_edit;
    private TextView tv_select_count;
    private RecyclerView mRecyclerView;
    private VideoListAdapter myAdapter;
    /**
     * Switches item taps between playing a video and toggling its selection, and also decides what
     * back, resume and the options menu do.
     */
    private boolean isEditMode;
    /**
     * Raw screen coordinates of the most recent finger-down, used as the popup's anchor point.
     */
    private Point touchPoint = new Point();
    /**
     * The cache comes from MyApplication and is keyed by each video's absolute path, so thumbnails
     * survive across instances of this activity.
     */
    private LruCache<String, Bitmap> mBitmapCache;
    /**
     * Source list for selection counting, removal and sharing; updateVideoList replaces it with a
     * fresh scan.
     */
    private List<VideoInfo> videoInfoList;
    private Vibrator vibrator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //布局内容全屏
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_video_list);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R. string. title_activity_video_list));

        tv_exit_edit = findViewById(R.id.tv_exit_edit);
        tv_select_count = findViewById(R.id.tv_select_count);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView01);
        mBitmapCache = MyApplication.getBitmapCache();
        //获取视频列表
        videoInfoList = findVideoFromSD();
        //创建布局管理
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(5);

        mRecyclerView.setDrawingCacheEnabled(true);
        myAdapter = new VideoListAdapter(videoInfoList);
        // Every item gets a span size of 1, so each cell takes one of the grid's two columns.
        myAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                  return 1;
            }
        });
        // Spacing of 8dp, converted to pixels for the current screen density.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(YHUtils.dip2px(this,8));
        mRecyclerView.addItemDecoration(itemOffsetDecoration);

        myAdapter.bindToRecyclerView(mRecyclerView);
        myAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Long presses are ignored in edit mode, but true is still returned so the press
                // counts as handled either way.
                if (!isEditMode){

                    showPopupMenu(view,position);
                }
                return true;
            }
        });
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoInfo videoInfo = myAdapter.getItem(position);
                // In edit mode the tap flips the flag and repaints only the tapped view directly,
                // without notifying the adapter.
                if (isEditMode){
                    videoInfo.checked = !videoInfo.checked;
                    if (videoInfo.checked){
                        ((ImageView)view.findViewById(R.id.iv_check_mark)).setImageResource(R.drawable.ic_checked);
                        view.setBackgroundColor(getResources().getColor(R.color.item_check_background));
                    }else{
                        ((ImageView)view.findViewById(R.id.iv_check_mark)).setImageResource(R.drawable.ic_empty);
                        view.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // Unchecking the last selected item leaves edit mode; exitEditMode(true)
                        // also clears the flags and redraws the list.
                        if (!myAdapter.hasChecked()){
                            exitEditMode(true);
                        }
                    }
                    // The count comes from getSelectedCount, which scans videoInfoList; it is
                    // written even when the label was just hidden by leaving edit mode.
                    tv_select_count.setText(String.format("已选中%d项",myAdapter.getSelectedCount()));
                }else {
                    playVideo(position);
                }
            }
        });


        tv_exit_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode(true);
            }
        });
        orShowEmptyView();
        Log.d(TAG, "videoInfoList: "+videoInfoList.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isEditMode) {
            // The menu is filled only in edit mode. enterEditMode and exitEditMode call
            // invalidateOptionsMenu so this method runs again and adds or drops the remove item.
            getMenuInflater().inflate(R.menu.menu_edit_mode, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so it also leaves edit mode before
        // closing the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.item_remove) {
            removeVideos();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger-down is recorded before dispatch, so when a long press fires touchPoint
        // already holds where it began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from another screen, such as the player, always starts outside edit mode
        // with nothing selected.
        if (isEditMode) {
            exitEditMode(true);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode the first back press only leaves edit mode; a second press closes the
        // activity.
        if (isEditMode) {
            exitEditMode(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only switches the screen chrome; the caller marks the first item checked and repaints it.
     */
    private void enterEditMode() {
        isEditMode = true;
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        tv_exit_edit.setVisibility(View.VISIBLE);
        tv_select_count.setVisibility(View.VISIBLE);


        invalidateOptionsMenu();
    }

    /**
     * When selectNone is true, every flag is cleared and the whole list is redrawn. When it is
     * false, flags and adapter are left alone; removeVideos uses this after its checked items are
     * already gone.
     */
    private void exitEditMode(boolean selectNone) {
        // A 1 ms vibration acts as tactile feedback on each exit from edit mode.
        vibrator.vibrate(1);
        isEditMode = false;
        setTitle(getString(R.string.title_activity_video_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_exit_edit.setVisibility(View.GONE);
        tv_select_count.setVisibility(View.GONE);
        if (selectNone)myAdapter.selectNone();
        invalidateOptionsMenu();
    }

    /**
     * Shows or hides empty_view from the current list size; it is called after the first load and
     * after each removal.
     */
    private void orShowEmptyView(){
        if (videoInfoList.size() == 0){
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.empty_view)).setText("暂无视频，去录制一个吧！");
        }else{
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty list rather than null when the directory is missing or cannot be listed,
     * because listFiles then gives null.
     */
    private List<VideoInfo> findVideoFromSD() {
        List<VideoInfo> result = new ArrayList<VideoInfo>();
        File file = new File(MyApplication.VIDEO_DIR);
        File[] subFile = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // 判断是否为视频文件
                return (name.indexOf(MyApplication.VIDEO_NAME_PREFIX) >= 0);
            }
        });
        if (subFile != null){
            Log.d(TAG, "findVideoFromSD: "+subFile.length);
            try{
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                for(File f:subFile){
                    Log.d(TAG, "findVideoFromSD: "+f.getAbsolutePath());
                    if (f.isFile() && f.getName().startsWith(MyApplication.VIDEO_NAME_PREFIX)){
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.name = f.getName();
                        videoInfo.lastModified = f.lastModified();
                        try{
                            // If the duration can't be read, the file is deleted from disk and
                            // skipped. This happens when the retriever throws, or when a missing
                            // key makes parseLong(null) throw NumberFormatException.
                            retriever.setDataSource(this, Uri.fromFile(f));
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            videoInfo.duration = Long.parseLong(duration);
                        }catch(Exception ex){
                            ex.printStackTrace();
                            f.delete();
                            continue;
                        }
                        result.add(videoInfo);
                    }
                }

                //排序，按文件名降序
                Collections.sort(result, new Comparator<VideoInfo>() {
                    @Override
                    public int compare(VideoInfo o1, VideoInfo o2) {
                        // Compares with String.compareTo, so order is by character code, not by
                        // number. For example, a name ending in "9" comes before one ending in
                        // "10", because '9' is greater than '1'.
                        return o2.name.compareTo(o1.name);
                    }
                });
                // A single retriever serves every file in the loop and is released once
                // afterwards.
                retriever.release();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Re-reads the directory and hands the new list to the adapter; reassigning videoInfoList
     * keeps the selection helpers reading the same list.
     */
    private void updateVideoList() {
        videoInfoList = findVideoFromSD();
        myAdapter.setNewData(videoInfoList);
    }

    private void removeVideos(){
        // A first pass only counts checked items, so a removal with nothing selected ends in the
        // toast without touching the list.
        int selectedCount = 0;
        for (VideoInfo videoInfo : videoInfoList) {
            if (videoInfo.checked){
                selectedCount++;
            }
        }
        if (selectedCount > 0) {
            for (Iterator<VideoInfo> it = videoInfoList.iterator();it.hasNext();){
                final VideoInfo videoInfo = it.next();
                if (videoInfo.checked){
                    // The position is taken before it.remove(), because indexOf can no longer find
                    // the item afterwards. The header count is added because adapter positions
                    // include header views.
                    int removeIndex = videoInfoList.indexOf(videoInfo) + myAdapter.getHeaderLayoutCount();
                    myAdapter.notifyItemRemoved(removeIndex);
                    it.remove();


                    // The file is deleted on the main thread. The media scanner is then asked from
                    // a background task to rescan that path, so the system's media index reflects
                    // the deletion.
                    File videoFile = new File(MyApplication.VIDEO_DIR,videoInfo.name);
                    final String fullPathToFile = videoFile.getAbsolutePath();
                    videoFile.delete();

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(final Void... params) {
                            MediaScannerConnection.scanFile(VideoListActivity.this, new String[]{fullPathToFile}, null, null);
                            return null;
                        }
                    }.execute();
                }
            }
            // Passing false skips selectNone, because every checked item has just been removed.
            // This also avoids notifyDataSetChanged redrawing the whole list over the per-item
            // removal animations.
            if (isEditMode) exitEditMode(false);

            orShowEmptyView();
        }else{
            ToastUtils.showShort(this, "请选择一个或多个视频");
        }

    }

    /**
     * Builds a three-entry popup (index 0 delete, 1 share, 2 multi-select), 180 by 240 dp, opened
     * from the pressed item's thumbnail at touchPoint.
     */
    private void showPopupMenu(final View itemView, final int itemPosition) {
        List<String> data = new ArrayList<>();
        data.add("删除");
        data.add("分享");
        data.add("多选");
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, data);
        final WechatPopup listPopup = new WechatPopup(this, adapter);

        listPopup.create(QMUIDisplayHelper.dp2px(this, 180), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delete and share reuse the selection-based paths. The popup opens only outside
                // edit mode, so marking the pressed item checked makes it the entry those paths
                // act on.
                if (position == 0) {
                    VideoInfo videoInfo = myAdapter.getItem(itemPosition);
                    videoInfo.checked = true;
                    removeVideos();
                }
                if (position == 1) {
                    VideoInfo videoInfo = myAdapter.getItem(itemPosition);
                    videoInfo.checked = true;
                    shareVideos();
                }
                // Multi-select enters edit mode with the pressed item already checked, and paints
                // it directly on its view.
                if (position == 2 && !isEditMode) {
                    enterEditMode();
                    VideoInfo videoInfo = myAdapter.getItem(itemPosition);
                    videoInfo.checked = true;
                    ((ImageView) itemView.findViewById(R.id.iv_check_mark)).setImageResource(R.drawable.ic_checked);
                    itemView.setBackgroundColor(getResources().getColor(R.color.item_check_background));
                    tv_select_count.setText(String.format("已选中%d项", myAdapter.getSelectedCount()));
                }
                listPopup.dismiss();
            }
        });
        listPopup.setAnimStyle(WechatPopup.ANIM_GROW_FROM_CENTER);
        listPopup.show(itemView.findViewById(R.id.iv_thumb), touchPoint);
    }


    /**
     * Passes the absolute file path as "uri" and the formatted modification time as "title", the
     * two extras VideoPlayerActivity reads.
     */
    private void playVideo(int position){
        VideoInfo videoInfo = myAdapter.getItem(position);
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("uri", new File(MyApplication.VIDEO_DIR,videoInfo.name).getAbsolutePath());
        SimpleDateFormat sdf = new SimpleDateFormat("录制时间yyyy-MM-dd HH:mm");

        intent.putExtra("title", sdf.format(new Date(videoInfo.lastModified)));
        startActivity(intent);
    }

    /**
     * Picks the last checked item in list order, unchecks it and shares only that file. With
     * nothing checked it shows a toast. Share errors are caught and only logged.
     */
    private void shareVideos(){
        VideoInfo videoInfo = null;
        for (VideoInfo info : this.videoInfoList) {
            if (info.checked){
                videoInfo = info;
            }
        }
        if (videoInfo == null) {
            ToastUtils.showShort(this, "请选择一个视频");
        } else {
            videoInfo.checked = false;
            try {
                YHShare.shareVideoTo(this,new File(MyApplication.VIDEO_DIR,videoInfo.name), getString(com.qq.e.R.string.app_name));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * The selection helpers below iterate the activity's videoInfoList rather than the adapter's
     * own data.
     */
    private class VideoListAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
        public VideoListAdapter( List<VideoInfo> data) {
            super(R.layout.video_list_item, data);
        }

        public int getSelectedCount() {
            int count = 0;
            for (VideoInfo videoInfo : videoInfoList) {
                if (videoInfo.checked){
                    count++;
                }
            }
            return count;
        }

        public boolean hasChecked() {
            for (VideoInfo videoInfo : videoInfoList) {
                if (videoInfo.checked){
                    return true;
                }
            }
            return false;
        }

        public void selectNone() {
            for (VideoInfo videoInfo : videoInfoList) {
                videoInfo.checked = false;
            }
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, VideoInfo item) {
            final ImageView checkMark = (ImageView) helper.getView(R.id.iv_check_mark);
            final ImageView iv_thumb = (ImageView) helper.getView(R.id.iv_thumb);
            TextView tv_duration = (TextView) helper.getView(R.id.tv_duration);
            TextView tv_record_time = (TextView) helper.getView(R.id.tv_record_time);

            // The path is both the cache key and the ImageView's tag; the tag records which video
            // this recycled holder shows now.
            String videoPath = new File(MyApplication.VIDEO_DIR,item.name).getAbsolutePath();
            Bitmap videoThumbnail = mBitmapCache.get(videoPath);
            iv_thumb.setTag(videoPath);
            // On a cache miss, a mini-size frame is extracted in the background and cached under
            // the same path.
            if (videoThumbnail== null) {
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Images.Thumbnails.MINI_KIND);
                        // A video with no frame to extract gets no thumbnail.
                        if (thumbnail != null) mBitmapCache.put(params[0],thumbnail);
                        return thumbnail;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // A holder rebound to another video meanwhile keeps that video's picture.
                        if (videoPath.equals(iv_thumb.getTag())) iv_thumb.setImageBitmap(result);
                    }
                }.execute(videoPath);
            }
            // On a miss this sets null, which clears any picture left by a recycled holder until
            // the background task fills it in.
            iv_thumb.setImageBitmap(videoThumbnail);

            // Formats the duration as mm:ss, each part padded to two digits. For example, 125000
            // ms gives 2 minutes and 125 s, and 125 % 60 = 5, so the text is "02:05". Minutes are
            // not capped, so 6000000 ms shows "100:00".
            long minutes = TimeUnit.MILLISECONDS.toMinutes(item.duration);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(item.duration);
            String duration = ((minutes < 10) ? "0" + minutes : "" + minutes) +
                    ":" +
                    ((seconds % 60 < 10) ? "0" + seconds % 60 : "" + seconds % 60);
            tv_duration.setText(duration);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv_record_time.setText("" + sdf.format(new Date(item.lastModified)));

            // Views are recycled, so the check mark and background are always set from the flag,
            // in both branches.
            if (item.checked) {
                checkMark.setImageResource(R.drawable.ic_checked);
                helper.itemView.setBackgroundColor(getResources().getColor(R.color.item_check_background));
            } else {
                helper.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
                checkMark.setImageResource(R.drawable.ic_empty);
            }
        }
    }

    /**
     * The name is the file name inside VIDEO_DIR, and full paths are rebuilt from it. The
     * modification time is in epoch milliseconds. The checked flag is left out of toString.
     */
    class VideoInfo {
        String name;
        long duration;//时长,毫秒
        long lastModified;
        boolean checked;

        @Override
        public String toString() {
            return "VideoInfo{" +
                    "name='" + name + '\'' +
                    ", duration=" + duration +
                    ", lastModified=" + lastModified +
                    '}';
        }
    }

}
