/*
 * Lets the user draw over an image read from the path given in the "pictureUri" extra, then writes
 * the result back to that same path. The Painting engine is built in initPaintView only after the
 * first global layout, because it is sized to the PaintView's measured width and height. Toolbar
 * clicks go through onClick to the brush and stroke-width popups, undo/redo and a save
 * confirmation. Saving runs SaveTask in the background: it renders the preview and scales it to
 * the original bitmap size. On success it sets RESULT_CODE_SAVE_PICTURE_OK and finishes.
 * Touch-down screen coordinates are kept in touchPoint so the popups open where the user tapped.
 */
package com.welsarex.zen.magic3d;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorravik.studio.paintorcore.paintor.PaintController;
import com.dorravik.studio.paintorcore.paintor.PaintView;
import com.dorravik.studio.painting.Painting;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.framework.utils.YHUtils;
import com.welsarex.zen.magic3d.popup.WechatPopup;
import com.welsarex.zen.miniparticle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 在导入的图片上绘图
 */
public class PaintPictureActivity extends PaintController implements View.OnClickListener {

    public static final int RESULT_CODE_SAVE_PICTURE_OK = 100;
    View undo_button, redo_button;
    View brush_button;  // 选择笔刷形状
    /**
     * Index into both paintStyle and brushNames; starts at 0.
     */
    int currentBrushIndex;
    View stroke_width_button; // 选择笔刷大小
    /**
     * Index into both strokeWidth and strokeWidthNames; starts at 2, which is 8 dp.
     */
    int currentStrokeWidthIndex;
    View save_button; // 确定保存上面画的内容
    ViewGroup bottom_action_bar;
    String pictureName;
    String pictureUri;
    Painting painting;
    PaintView paintView;
    Point touchPoint = new Point();
    Handler handler;
    /**
     * Recorded in initPaintView so saveBitmap can scale the view-sized preview back to the
     * picture's own dimensions.
     */
    int bitmapWidth, bitmapHeight; // 原始图片的宽高

    /**
     * Brush type codes passed to Painting.setBrushType, in the same order as brushNames. A popup
     * row index selects from both arrays, so the two must keep equal length and order.
     */
    int[] paintStyle = {
            53,
            624,
            131,
            39,
            96,
            129,
            785,
            784,
            528,
            272,
    };
    String[] brushNames = {
            "画笔1",
            "画笔2",
            "画笔3",
            "画笔4",
            "画笔5",
            "画笔6",
            "画笔7",
            "画笔8",
            "画笔9",
            "画笔10",
    };
    /**
     * Brush sizes in dp, in the same order as strokeWidthNames; they are converted to pixels
     * before being passed to Painting.setBrushSize.
     */
    float strokeWidth[] = {2, 4, 8, 16};
    String[] strokeWidthNames = {"小", "中", "大", "特大"};
    SaveTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_picture);
        pictureUri = getIntent().getStringExtra("pictureUri");
        handler = new Handler();

        brush_button = findViewById(R.id.brush_button);
        stroke_width_button = findViewById(R.id.stroke_width_button);
        undo_button = findViewById(R.id.undo_button);
        redo_button = findViewById(R.id.redo_button);
        save_button = findViewById(R.id.save_button);

        brush_button.setOnClickListener(this);
        stroke_width_button.setOnClickListener(this);
        undo_button.setOnClickListener(this);
        redo_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        currentBrushIndex = 0;
        currentStrokeWidthIndex = 2;

        paintView = (PaintView) findViewById(R.id.paintView);
        // Deferred to a layout callback because initPaintView reads paintView's width and height,
        // which are not measured yet during onCreate.
        YHUtils.onGlobalLayout(paintView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initPaintView();
            }
        });

        RelativeLayout.LayoutParams lp;
        bottom_action_bar = (ViewGroup) findViewById(R.id.bottom_action_bar);
        lp = (RelativeLayout.LayoutParams) bottom_action_bar.getLayoutParams();
        int bottomMenuHeight =  QMUIDisplayHelper.getNavMenuHeight(this);
        // Lifts the action bar above the navigation menu only when that menu has a positive
        // height.
        if(bottomMenuHeight > 0) {
            lp.bottomMargin = bottomMenuHeight;
            bottom_action_bar.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (painting != null) {
            painting.destroy();
            painting = null;
        }
        System.gc();
    }

    public void initPaintView() {
        painting = new Painting(this);
        painting.setHandler(paintHandler);
        painting.setHandler(handler);
        painting.setBrushSpacing(6);
        painting.setBrushType(paintStyle[currentBrushIndex]);
        painting.setBrushOpacity(255);
        // For example, the default index 2 gives 8 dp, converted here to device pixels.
        painting.setBrushSize(YHUtils.dip2px(this, strokeWidth[currentStrokeWidthIndex]));

        paintView.handler = handler;
        paintView.setTouchTolerance(8);
        paintView.setPainting(painting);

        // The path is read as a file, and its size is kept before the painting surface is sized to
        // the view rather than to the bitmap.
        Bitmap picture = BitmapUtils.loadImageFromFile(pictureUri);
        bitmapWidth = picture.getWidth();
        bitmapHeight = picture.getHeight();
        painting.setSize(paintView.getWidth(), paintView.getHeight());
        painting.setBackground(picture);
        painting.clearAll();
        paintView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // The checks are independent, but each view matches at most one of them.
        if (v == brush_button) {
            showBrushListMenu();
        }
        if (v == stroke_width_button) {
            showStrokeWidthListMenu();
        }
        if (v == undo_button) {
            undo();
        }
        if (v == redo_button) {
            redo();
        }
        if (v == save_button) {
            saveAlert();
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing drawn, back leaves at once; otherwise the user is asked whether to save
        // first.
        if(painting.isEmpty()) {
            finish();
        } else {
            exitAlert();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before child views get the event, so every touch-down anywhere in the window
        // updates touchPoint in raw screen coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) event.getRawX();
            touchPoint.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    private void undo() {
        try {
            // A null rectangle means there was nothing to undo. Otherwise only the changed region
            // is re-rendered, and any exception is just logged.
            Rect dirtyRect = painting.undo();
            if (dirtyRect == null)
                return;
            paintView.renderPainting(dirtyRect, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redo() {
        try {
            // Works the same way as undo: null means nothing to redo, otherwise only the dirty
            // region is redrawn.
            Rect dirtyRect = painting.redo();
            if (dirtyRect == null)
                return;
            paintView.renderPainting(dirtyRect, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(R.string.exit_painting)
                .setCancelable(true)
                .setPositiveButton(R.string.save_and_exit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                               // The activity closes only when SaveTask reports success; a failure
                               // shows a toast and leaves the user here.
                               save();
                            }
                        })
                .setNegativeButton(R.string.exit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void saveAlert() {
        // Nothing is offered for saving when the painting is empty.
        if(painting.isEmpty()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(R.string.save_painting)
                .setCancelable(true)
                .setPositiveButton(R.string.colorpicker_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                save();
                            }
                        })
                .setNegativeButton(R.string.colorpicker_dialog_cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void save() {
        if(saveTask != null) return; // 避免执行两次
        saveTask = new SaveTask();
        saveTask.execute();
    }

    private void saveBitmap(Bitmap bitmap, String path) throws Exception {
        // The format is chosen by suffix: a path ending in "png", such as "a.png", is written as
        // PNG, and any other path, such as "a.jpg", as JPEG at quality 100.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (path.endsWith("png"))
            format = Bitmap.CompressFormat.PNG;
        // Resizes the preview, which has the view's size, to the width and height recorded from
        // the loaded picture.
        bitmap = BitmapUtils.zoomImg(bitmap, bitmapWidth, bitmapHeight);
        File file = new File(path);
        FileOutputStream os = new FileOutputStream(file);
        bitmap.compress(format, 100, os);
        os.flush();
        os.close();
    }

    void showBrushListMenu() {
        int checkedIndex = currentBrushIndex;
        // The adapter marks the currently chosen row with a checkmark.
        CheckableItemListAdapter listAdapter = new CheckableItemListAdapter(this, Arrays.asList(brushNames), checkedIndex);
        int width = QMUIDisplayHelper.dp2px(this, 180);
        int height = QMUIDisplayHelper.dp2px(this, 480);
        WechatPopup listPopup = new WechatPopup(this, listAdapter);
        listPopup.create(width, height, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The row index picks the brush code from paintStyle, which is in the same order
                // as the displayed names.
                painting.setBrushType(paintStyle[index]);
                currentBrushIndex = index;
                listPopup.dismiss();
            }
        });

        listPopup.setAnimStyle(WechatPopup.ANIM_AUTO);
        // Anchored to the button, at the last touch-down point captured in dispatchTouchEvent.
        listPopup.show(brush_button, touchPoint);
    }

    void showStrokeWidthListMenu() {
        int checkedIndex = currentStrokeWidthIndex;
        CheckableItemListAdapter listAdapter = new CheckableItemListAdapter(this, Arrays.asList(strokeWidthNames), checkedIndex);
        int width = QMUIDisplayHelper.dp2px(this, 180);
        int height = QMUIDisplayHelper.dp2px(this, 300);
        WechatPopup listPopup = new WechatPopup(this, listAdapter);
        listPopup.create(width, height, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // For example, row 3 ("特大") gives 16 dp, converted to pixels for this device.
                painting.setBrushSize(YHUtils.dip2px(PaintPictureActivity.this,strokeWidth[index]));
                currentStrokeWidthIndex = index;
                listPopup.dismiss();
            }
        });

        listPopup.setAnimStyle(WechatPopup.ANIM_AUTO);
        listPopup.show(stroke_width_button, touchPoint);
    }

    /**
     * doInBackground returns "OK" on success or null on any exception, and onPostExecute treats a
     * non-null result as success.
     */
    private class SaveTask extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PaintPictureActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("正在保存");
            dialog.show();
        }

        @Override
        protected void onCancelled() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing the field lets save() start a new task after a failed attempt.
            saveTask = null;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (result != null) {
                setResult(RESULT_CODE_SAVE_PICTURE_OK);
                finish();
            } else {
                ToastUtils.showShort(PaintPictureActivity.this, "保存失败");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The preview is rendered and written on the background thread, which keeps
                // encoding and file I/O off the UI thread.
                Bitmap bitmap = painting.getPreview();
                saveBitmap(bitmap, pictureUri);
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Single-choice list rows for the popups, with a checkmark on the row at checkIndex.
     */
    private class CheckableItemListAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        int checkIndex;

        public CheckableItemListAdapter(Context context, List<String> objects, int checkIndex) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
            this.checkIndex = checkIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so only the row at checkIndex ever gets the
            // checkmark image.
            View view = inflater.inflate(R.layout.unlockable_item_layout, null);
            TextView textView;
            ImageView checkIcon;

            textView = (TextView) view.findViewById(cn.jzvd.R.id.text);
            String item = getItem(position);
            textView.setText(item);
            if (position == checkIndex) {
                checkIcon = (ImageView) view.findViewById(cn.jzvd.R.id.icon);
                checkIcon.setImageResource(R.drawable.ic_checkmark);
            }

            return view;
        }
    }
}
