/*
 * Lists the saved screenshots as a two-column grid and opens any of them in a full-screen image
 * viewer. It lets the user delete, share, repaint or set them as wallpaper. One folder scan in
 * onCreate builds two lists in the same order: ScreenshotInfo rows for the adapter and ViewData
 * entries for the viewer. Grid positions, viewer positions and list indexes are used
 * interchangeably, so any removal must be applied to both lists. The checked flag on each row
 * carries the multi-select state of edit mode and also marks the single target of a delete or
 * share. Popup menus are placed at the last touch-down point, which dispatchTouchEvent records.
 */
package com.welsarex.zen.magic3d;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.SafeHandler;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.popup.WechatPopup;
import com.welsarex.zen.miniparticle.R;
import com.welsarex.zen.utils.ItemOffsetDecoration;

import indi.liyi.viewer.ImageLoader;
import indi.liyi.viewer.ImageViewer;
import indi.liyi.viewer.ViewData;
import indi.liyi.viewer.listener.OnBrowseStatusListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ScreenshotListActivity extends AppCompatActivity {

    public static final String TAG = "ScreenshotListActivity";

    /**
     * Built over screenshotInfoList itself; getSelectedCount, hasChecked and selectNone read that
     * field rather than the adapter's own data.
     */
    private ScreenshotListAdapter myAdapter;

    /**
     * Sorted by file name, descending; its index i and viewDataList index i refer to the same
     * file.
     */
    private List<ScreenshotInfo> screenshotInfoList;

    /**
     * Viewer entries, one per screenshot path, in the same order as screenshotInfoList;
     * removeScreenshots prunes both by path.
     */
    private List<ViewData> viewDataList;

    private RecyclerView mRecyclerView;

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, used as the anchor point for both
     * popup menus.
     */
    private Point touchPoint = new Point();

    /**
     * Thumbnail cache from MyApplication, keyed by the full path that getImagePath returns.
     */
    private LruCache<String, Bitmap> mBitmapCache;

    /**
     * True while multi-select is active; it switches item clicks from opening the viewer to
     * toggling checked, and it decides whether the remove menu is inflated.
     */
    private boolean isEditMode;

    private Vibrator vibrator;
    private TextView tv_exit_edit;
    private TextView tv_select_count;
    private ImageViewer imageViewer;
    private Button menu_button;

    /**
     * Passed to startActivityForResult for painting; onActivityResult tests only the result code,
     * not this value.
     */
    public static final int PAINT_REQUEST_CODE = 100;

    /**
     * Hides both the status and navigation bars while the viewer's menu button is shown;
     * setSystemUiVisibility below keeps the bars visible and only lays content out behind them.
     */
    public void fullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void setSystemUiVisibility() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
    /**
     * Order matters here: screenshotInfoList must be filled before getImagePathList runs, because
     * that method reads the field to build the parallel viewer list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSystemUiVisibility();
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_video_list);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_activity_screenshot_list));
        tv_exit_edit = (TextView) findViewById(R.id.tv_exit_edit);
        tv_select_count = (TextView) findViewById(R.id.tv_select_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView01);
        imageViewer = (ImageViewer) findViewById(R.id.imageViewer);
        menu_button = (Button) findViewById(R.id.menu_button);
        mBitmapCache = MyApplication.getBitmapCache();

        // Also runs the one-time migration from the old screenshot folder, so moved files appear
        // in this first scan.
        screenshotInfoList = findScreenshotFromSD();
        viewDataList = getImagePathList();

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemViewCacheSize(5);
        mRecyclerView.setDrawingCacheEnabled(true);

        myAdapter = new ScreenshotListAdapter(screenshotInfoList);

        // Every item takes one span, so the two-column manager always shows two thumbnails per
        // row.
        myAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        // Spacing of 8 dp converted to pixels for the current screen density.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(YHUtils.dip2px(this, 8));
        mRecyclerView.addItemDecoration(itemDecoration);
        myAdapter.bindToRecyclerView(mRecyclerView);

        myAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Long click opens the item menu only outside edit mode; returning true consumes the event
        // so no regular click follows.
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (!isEditMode) {
                    showPopupMenu(view, position);
                }
                return true;
            }
        });
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ScreenshotInfo sInfo = myAdapter.getItem(position);

                // In edit mode the tapped row's view is restyled directly instead of being
                // rebound, and the checked flag is what later rebinds use.
                if (isEditMode) {
                    sInfo.checked = !sInfo.checked;
                    if (sInfo.checked) {
                        ((ImageView) view.findViewById(R.id.iv_check_mark)).setImageResource(R.drawable.ic_checked);
                        view.setBackgroundColor(getResources().getColor(R.color.item_check_background));
                    } else {
                        ((ImageView) view.findViewById(R.id.iv_check_mark)).setImageResource(R.drawable.ic_empty);
                        view.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // Unchecking the last selected item leaves edit mode; selectNone then
                        // finds nothing to clear and only rebinds.
                        if(!myAdapter.hasChecked()) {
                            exitEditMode(true);
                        }
                    }

                    // The count label is updated even after an exit, while it is hidden.
                    tv_select_count.setText(String.format("已选中%d项", myAdapter.getSelectedCount()));
                } else {
                    // Outside edit mode, position is used both as the adapter index and as the
                    // viewDataList index.
                    viewPicture(view, position);
                }
            }
        });

        tv_exit_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode(true);
            }
        });

        // Lifts the viewer's menu button above the navigation bar when the helper reports a
        // nonzero bar height; with zero the layout margin is left as inflated.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_button.getLayoutParams();
        int navMenuHeight = QMUIDisplayHelper.getNavMenuHeight(this);
        if (navMenuHeight > 0) {
            layoutParams.bottomMargin = navMenuHeight;
            menu_button.setLayoutParams(layoutParams);
        }
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicViewerMenu();

            }
        });

        // Status 4 or 0 hides the menu button and restores the translucent bars; status 3 shows
        // the button and hides the bars. onBackPressed uses the same status 3 to decide whether to
        // close the viewer.
        imageViewer.setOnBrowseStatusListener(new OnBrowseStatusListener() {
            @Override
            public void onBrowseStatus(int status) {
                if(status == 4 || status == 0) {
                    menu_button.setVisibility(View.GONE);
                    setSystemUiVisibility();
                    QMUIStatusBarHelper.translucent(ScreenshotListActivity.this);
                }

                if(status == 3) {
                    menu_button.setVisibility(View.VISIBLE);
                    fullScreen();
                }
            }
        });

        // The empty view is chosen once here and again after each removal, since those are the
        // only places the list changes.
        orShowEmptyView();
        // Runs only when the starting intent carries viewFirstOne set to true.
        viewFirstOne();

        Log.d(TAG, "screenshotInfoList: " + screenshotInfoList.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called again after each invalidateOptionsMenu from enterEditMode and exitEditMode, so the
     * remove item exists only while isEditMode is true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(isEditMode) {
            getMenuInflater().inflate(R.menu.menu_edit_mode, menu);

        }

        return true;
    }

    /**
     * Home goes through onBackPressed, and the remove item deletes every checked screenshot; any
     * other item returns false and is left to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(item.getItemId() == R.id.item_remove) {
            removeScreenshots();
            return true;

        }

        return false;
    }

    /**
     * Records the position before children see the event, so a long-click popup opened during the
     * same gesture already has this point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Coming back to the screen, for example after sharing, always drops edit mode and clears
     * every check.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isEditMode) {
            exitEditMode(true);
        }
    }

    /**
     * Back is handled in a fixed order: leave edit mode first, then close an open viewer, and only
     * then finish the activity.
     */
    @Override
    public void onBackPressed() {
        if(isEditMode) {
            exitEditMode(true);
        } else
        if(imageViewer.getViewStatus() == 3) {
            imageViewer.cancel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A saved painting changed a file on disk, so the viewer reloads the current picture and all
     * cached thumbnails are dropped. Rebinding every row then decodes fresh thumbnails on demand.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == PaintPictureActivity.RESULT_CODE_SAVE_PICTURE_OK) {
            imageViewer.watch(imageViewer.getCurrentPosition());
            mBitmapCache.evictAll();
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The viewer position is read on the UI thread when execute is called, and it indexes
     * viewDataList in the background. Decoding and setBitmap both run off the main thread.
     */
    private void setScreenshotAsWallpaper() {
        new AsyncTask<Integer, Void, Void>() {

            @Override
            protected Void doInBackground(Integer... integers) {
                Bitmap bitmap = null;

                try {
                    bitmap = BitmapUtils.loadImageFromFile((String) viewDataList.get(integers[0]).getImageSrc());
                    WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
                    wpm.setBitmap(bitmap);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                ToastUtils.showShort(ScreenshotListActivity.this, "设置成功");
            }
        }.execute(imageViewer.getCurrentPosition());
    }

    /**
     * The 300 ms delay gives the grid time to lay out, so a view holder exists at position 0 when
     * the picture opens; an empty list opens nothing.
     */
    private void viewFirstOne() {
        boolean viewFirstOne = getIntent().getBooleanExtra("viewFirstOne", false);
        if(viewFirstOne) {
            new SafeHandler(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (screenshotInfoList.size() > 0) {
                        viewPicture(
                                mRecyclerView.findViewHolderForPosition(0).itemView, 0);
                    }
                }
            }, 300);
        }
    }
    /**
     * Hides the title and up arrow and shows the exit and count labels; invalidateOptionsMenu then
     * rebuilds the action bar with the remove item.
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
     * Pass false when the checked rows have already been removed, so selectNone does not rebind
     * the list; the one-millisecond vibration is a tap cue on each exit.
     */
    private void exitEditMode(boolean clearSelection) {
        vibrator.vibrate(1);
        isEditMode = false;
        setTitle(getString(R.string.title_activity_screenshot_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_exit_edit.setVisibility(View.GONE);
        tv_select_count.setVisibility(View.GONE);
        if (clearSelection) {
            myAdapter.selectNone();
        }
        invalidateOptionsMenu();
    }

    /**
     * Returns an empty list when the folder does not exist or cannot be listed, because listFiles
     * then gives null. The filter admits names containing the prefix anywhere, and the loop then
     * keeps only regular files whose names start with it.
     */
    private List<ScreenshotInfo> findScreenshotFromSD() {
        moveFilesToNewFolder();

        List<ScreenshotInfo> screenshotInfos = new ArrayList<>();
        File screenshotFolder = new File(MyApplication.SCREENSHOT_DIR);
        File[] files;
        files = screenshotFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.indexOf(MyApplication.SCREENSHOT_NAME_PREFIX) >= 0;
            }
        });

        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(MyApplication.SCREENSHOT_NAME_PREFIX)) {
                    ScreenshotInfo info = new ScreenshotInfo();
                    info.absolutePath = file.getAbsolutePath();
                    info.name = file.getName();
                    info.lastModified = file.lastModified();
                    screenshotInfos.add(info);
                }
            }

            // 按文件名降序排列
            Collections.sort(screenshotInfos, new Comparator<ScreenshotInfo>() {
                @Override
                public int compare(ScreenshotInfo info0, ScreenshotInfo info1) {
                    return info1.name.compareTo(info0.name);
                }
            });
        }

        return screenshotInfos;
    }

    /**
     * 将旧的文件夹下的截图移动到新的文件夹下，只执行一次
     */
    private void moveFilesToNewFolder() {
        // The flag is written with commit before anything is moved. The migration therefore runs
        // at most once per stored preferences, even if a later step throws and is only logged.
        try {
            SharedPreferences settings = getSharedPreferences("upgrade", MODE_PRIVATE);

            boolean firstTime = settings.getBoolean("upgrade312", true);
            if (firstTime) {
                //---use commit to write the boolean value back---
                settings.edit().putBoolean("upgrade312", false).commit();

                // Creates the new folder first, since renameTo into a missing directory cannot
                // succeed.
                new File(MyApplication.SCREENSHOT_DIR).mkdirs();

                File oldFolder = new File(MyApplication.OLD_SCREENSHOT_DIR);
                if (oldFolder.exists() && oldFolder.isDirectory()) {
                    File[] files = oldFolder.listFiles();
                    for (File file : files) {
                        if (file.getName().startsWith(MyApplication.SCREENSHOT_NAME_PREFIX)) {
                            // Only files whose names start with the screenshot prefix are moved;
                            // everything else in the old folder stays.
                            file.renameTo(new File(MyApplication.SCREENSHOT_DIR + File.separator + file.getName()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-state text only when no screenshots remain; otherwise the view is hidden.
     */
    private void orShowEmptyView() {

        if (screenshotInfoList.size() == 0) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.empty_view)).setText("暂无截图");


        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    /**
     * Deletes every checked screenshot from disk and from both lists. It works both for a
     * multi-select batch and for the single item the long-click menu marks; with nothing checked
     * it does nothing.
     */
    private void removeScreenshots() {
        int selectedCount = 0;

        {
            for (ScreenshotInfo sinfo : screenshotInfoList) {
                if (sinfo.checked) {
                    selectedCount++;
                }
            }
        }
        if (selectedCount > 0) {
            List<String> removedScreenshotsPath = new ArrayList<>();
            for (Iterator<ScreenshotInfo> it = screenshotInfoList.iterator(); it.hasNext(); ) {
                ScreenshotInfo sinfo = it.next();
                if (sinfo.checked) {
                    // The adapter position is taken before it.remove, while indexOf still finds
                    // the item. Example: rows [a, b, c] with b checked and no header give position
                    // 1, and the list becomes [a, c].
                    int position = screenshotInfoList.indexOf(sinfo) + myAdapter.getHeaderLayoutCount();
                    myAdapter.notifyItemRemoved(position);
                    removedScreenshotsPath.add(sinfo.absolutePath);
                    it.remove();

                    File file = new File(sinfo.absolutePath);
                    final String fullPathToFile = file.getAbsolutePath();
                    // The file is deleted on the UI thread; only the media rescan of the
                    // now-missing path runs in the background, so other apps' media index can drop
                    // the entry.
                    file.delete();

                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            MediaScannerConnection.scanFile(ScreenshotListActivity.this,
                                    new String[]{fullPathToFile}, null, null);
                            return null;
                        }
                    }.execute();
                }
            }

            // Removes the same paths from the viewer list so that index i still names the same
            // file in both lists.
            for (Iterator<ViewData> it = viewDataList.iterator(); it.hasNext(); ) {
                ViewData viewData = it.next();
                if (removedScreenshotsPath.contains(viewData.getImageSrc())) {
                    it.remove();
                }
            }


            // Checked rows are already gone, so exit without selectNone's full rebind.
            if (isEditMode) {
                exitEditMode(false);
            }

            orShowEmptyView();
        }
    }

    /**
     * Viewer menu: item 0 paints, item 1 asks before setting the wallpaper, and item 2 shares. All
     * three act on the picture at the viewer's current position, which indexes screenshotInfoList
     * as well.
     */
    private void showPicViewerMenu() {
        List<String> dataList = new ArrayList<>();
        dataList.add("涂改");
        dataList.add("设为壁纸");
        dataList.add("分享");

        final WechatPopup listPopup = new WechatPopup(this, new ArrayAdapter<>(this, R.layout.simple_list_item, dataList));
        listPopup.create(QMUIDisplayHelper.dp2px(this, 180), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    Intent intent = new Intent();
                    ScreenshotInfo sInfo = screenshotInfoList.get(imageViewer.getCurrentPosition());
                    intent.putExtra("pictureName", sInfo.name);
                    intent.putExtra("pictureUri", getImagePath(sInfo.name));
                    intent.setClass(ScreenshotListActivity.this, PaintPictureActivity.class);
                    // The edit starts for a result so that onActivityResult can refresh the viewer
                    // and thumbnails after a save.
                    startActivityForResult(intent, PAINT_REQUEST_CODE);
                }

                if (position == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScreenshotListActivity.this);
                    builder.setTitle(null);
                    builder.setMessage("将这张图片设置为壁纸吗？")
                            .setCancelable(true)
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setScreenshotAsWallpaper();
                                        }
                                    }).setNegativeButton("否", null);

                    builder.create().show();
                }

                if (position == 2) {
                    // Marks the current picture as checked so shareScreenshots can find it;
                    // shareScreenshots clears the mark again.
                    myAdapter.getItem(imageViewer.getCurrentPosition()).checked = true;
                    shareScreenshots();
                }

                listPopup.dismiss();
            }
        });
        listPopup.setAnimStyle(WechatPopup.ANIM_AUTO);
        listPopup.show(menu_button, touchPoint);
    }

    /**
     * Long-click menu for one grid item: delete and share mark that item checked and reuse the
     * checked-based paths, and multi-select starts edit mode with the item pre-selected.
     */
    private void showPopupMenu(final View itemView, final int itemPosition) {

        List<String> dataList = new ArrayList<>();
        dataList.add("删除");
        dataList.add("分享");
        dataList.add("多选");

        final WechatPopup listPopup = new WechatPopup(this, new ArrayAdapter<>(this, R.layout.simple_list_item, dataList));
        listPopup.create(QMUIDisplayHelper.dp2px(this, 180), QMUIDisplayHelper.dp2px(this, 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    // The menu is reachable only outside edit mode, where exits have cleared every
                    // check. This item is therefore the only one removed.
                    myAdapter.getItem(itemPosition).checked = true;
                    removeScreenshots();
                }

                if (position == 1) {
                    myAdapter.getItem(itemPosition).checked = true;
                    shareScreenshots();
                }
                // The row view is restyled directly, like a click in edit mode, so the check shows
                // without a rebind.
                if (position == 2 && !isEditMode) {
                    enterEditMode();
                    myAdapter.getItem(itemPosition).checked = true;
                    ((ImageView) itemView.findViewById(R.id.iv_check_mark)).setImageResource(R.drawable.ic_checked);
                    itemView.setBackgroundColor(getResources().getColor(R.color.item_check_background));
                    tv_select_count.setText(String.format("已选中%d项", myAdapter.getSelectedCount()));

                }

                listPopup.dismiss();
            }
        });
        listPopup.setAnimStyle(WechatPopup.ANIM_AUTO);
        listPopup.show(itemView.findViewById(R.id.iv_thumb), touchPoint);
    }

    /**
     * Records the thumbnail's on-screen rectangle on the matching ViewData so the viewer can open
     * from and close back to that spot. Without the thumbnail view, nothing opens.
     */
    private void viewPicture(View itemView, int position) {
        View thumbView = itemView.findViewById(R.id.iv_thumb);
        if (thumbView == null) return;
        ViewData src = viewDataList.get(position);
        int[] screenLocation = new int[2];
        thumbView.getLocationOnScreen(screenLocation);
        src.setTargetX(screenLocation[0]);
        src.setTargetY(screenLocation[1]);
        src.setTargetWidth(thumbView.getWidth());
        src.setTargetHeight(thumbView.getHeight());
        // The whole viewer list and a fresh loader are set on every open, so entries pruned by
        // removeScreenshots are never shown.
        imageViewer
                .overlayStatusBar(false)
                .viewData(viewDataList)
                .imageLoader(new PictureLoader())
                .loadProgressUI(null)
                .watch(position);
    }

    /**
     * The loop keeps the last checked item in list order; only that one is unchecked before
     * sharing. An empty selection shows a prompt instead.
     */
    private void shareScreenshots() {
        // 一次只分享一个
        ScreenshotInfo sInfo = null;
        for (ScreenshotInfo si : screenshotInfoList) {
            if (si.checked) {
                sInfo = si;
            }
        }
        if (sInfo == null) {
            ToastUtils.showShort(this, "请选择一个截图");
        } else {
            sInfo.checked = false;
            // The share uses the path rebuilt from the screenshot folder and the file name, with
            // the app name passed as the title argument.
            YHShare share = YHShare.create(this, getImagePath(sInfo.name), getString(R.string.app_name),
                    "", "", getResources().getColor(R.color.colorWhite));
            share.shareTo();
        }
    }

    /**
     * One screenshot file as shown in the grid; name is both the sort key and the source for
     * getImagePath.
     */
    class ScreenshotInfo {
        String name;
        long duration;
        long lastModified;
        String absolutePath;

        // 编辑模式的状态
        boolean checked;

        @Override
        public String toString() {
            return "ScreenshotInfo{" +
                    "name='" + name + '\'' +
                    ", duration=" + duration +
                    ", lastModified=" + lastModified +
                    '}';
        }
    }

    /**
     * Builds the path from the screenshot folder and a file name; the thumbnail cache keys and the
     * tags on thumbnail views use this form.
     */
    private String getImagePath(String fileName) {
        return MyApplication.SCREENSHOT_DIR + File.separator + fileName;
    }

    /**
     * Called once in onCreate; it reads the screenshotInfoList field, so it must run after the
     * scan.
     */
    private List<ViewData> getImagePathList() {
        List<ViewData> viewDataList = new ArrayList<>();

        for (ScreenshotInfo screenshotInfo : screenshotInfoList) {
            viewDataList.add(new ViewData(screenshotInfo.absolutePath));
        }
        return viewDataList;
    }

    /**
     * Binds each ScreenshotInfo to a grid cell that shows a cached or asynchronously decoded
     * thumbnail, the file name and the check state.
     */
    private class ScreenshotListAdapter extends BaseQuickAdapter<ScreenshotInfo,
            BaseViewHolder> {
        public ScreenshotListAdapter(List<ScreenshotInfo> data) {
            super(R.layout.screenshot_list_item, data);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final ScreenshotInfo screenshotInfo) {
            final ImageView iv_check_mark = baseViewHolder.getView(R.id.iv_check_mark);
            final ImageView iv_thumb = baseViewHolder.getView(R.id.iv_thumb);
            TextView tv_name = baseViewHolder.getView(R.id.tv_name);

            // Tagging the view with its path lets the background load tell whether the holder
            // still shows this item when decoding ends.
            final String path = getImagePath(screenshotInfo.name);
            Bitmap bitmap = mBitmapCache.get(path);
            iv_thumb.setTag(path);

            if (bitmap == null) {
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... strings) {
                        Bitmap tmp = BitmapUtils.loadImageFromFile(strings[0]);
                        // A file that cannot be decoded gets no thumbnail.
                        if (tmp == null) return null;
                        // Thumbnails are cut to 320x480 and cached under the full path, so the
                        // full-size bitmap is recycled once the thumbnail exists; evictAll after
                        // painting forces these to be rebuilt. A picture already 320x480 is
                        // its own thumbnail and stays.
                        Bitmap thumb = ThumbnailUtils.extractThumbnail(tmp, 320, 480);
                        mBitmapCache.put(strings[0], thumb);
                        if (thumb != tmp) tmp.recycle();
                        return thumb;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // A holder rebound to another item meanwhile keeps that item's picture.
                        if (path.equals(iv_thumb.getTag())) iv_thumb.setImageBitmap(bitmap);
                    }
                }.execute(path);
            }
            // On a cache miss, bitmap is null here, which clears any picture left from the
            // holder's previous item until the background load sets the new one.
            iv_thumb.setImageBitmap(bitmap);
            tv_name.setText("" + screenshotInfo.name);

            // Check state is restored from the model on every bind, because recycled holders carry
            // the previous item's styling.
            if (screenshotInfo.checked) {
                iv_check_mark.setImageResource(R.drawable.ic_checked);

                baseViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.item_check_background));

            } else {
                baseViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_check_mark.setImageResource(R.drawable.ic_empty);

            }

        }

        /**
         * Counts over the activity's list on every call; it feeds the selected-count label.
         */
        public int getSelectedCount() {
            int selectedCount = 0;
            for(ScreenshotInfo sinfo : screenshotInfoList) {
                if (sinfo.checked) {
                    selectedCount++;
                }
            }

            return selectedCount;
        }

        /**
         * Stops at the first checked item; the edit-mode click handler uses it to decide whether
         * to exit.
         */
        public boolean hasChecked() {
            boolean hasChecked = false;
            for(ScreenshotInfo sinfo : screenshotInfoList) {
                if (sinfo.checked) {
                    hasChecked = true;
                    break;

                }
            }

            return hasChecked;
        }

        /**
         * Clears every flag and rebinds all rows, so views restyled directly by clicks are reset
         * too.
         */
        public void selectNone() {
            for(ScreenshotInfo sinfo : screenshotInfoList) {
                sinfo.checked = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Loads full-size pictures for the viewer by decoding the file off the main thread. These
     * bitmaps are not stored in the thumbnail cache, and src is expected to be the path String
     * held in each ViewData.
     */
    private class PictureLoader extends ImageLoader {
        @Override
        public void displayImage(Object src, final ImageView imageView, ImageLoader.LoadCallback callback) {
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... strings) {
                    return BitmapUtils.loadImageFromFile(strings[0]);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            }.execute((String) src);
        }
    }
}
