/*
 * Shows the user's own saved fluid presets in a list with a create button at the top, and reloads
 * the presets and their thumbnail bitmaps from SettingsStorage on every resume. Tapping a row
 * stores that preset's name under "DradaNexUserSettingsName", clears "DradaNexSettingsName" and
 * opens FluidActivity. A long press opens a two-entry popup that either opens CustomFluidActivity
 * to edit the preset or removes it. The click handlers and the adapter share selectedIndex, which
 * marks the highlighted row or holds -1 when there is none. bindListener runs from onViewCreated
 * and must come before onResume, because onResume hands data to the adapter that bindListener
 * builds.
 */
package com.dradanex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.welsarex.zen.framework.utils.FastClickUtils;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.magic3d.MainTabActivity;
import com.welsarex.zen.magic3d.popup.WechatPopup;
import com.welsarex.zen.miniparticle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FluidListChild1Fragment extends Fragment {

    private View mRootView;
    private RecyclerView my_recycler_view;
    private MyAdapter myAdapter;
    private SharedPreferences mDefaultPreferences;
    /**
     * Holds the user presets as last loaded in onResume; click and menu positions index straight
     * into this list, and the create button compares its size against USER_CREATE_LIMIT.
     */
    private List<Preset> data;
    private Map<String, Bitmap> thumbMap;
    private View createFluidButton;
    /**
     * Index into data of the highlighted row, or -1 for none.
     */
    private int selectedIndex = -1;
    /**
     * Cap checked by the create button: with 49 presets one more may be created, and at 50 a toast
     * is shown instead.
     */
    public static final int USER_CREATE_LIMIT = 50;

    public FluidListChild1Fragment() {
    }

    public static FluidListChild1Fragment newInstance() {
        return new FluidListChild1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fluid_list_child1, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Inflated with no parent because it becomes the adapter's header view, not part of this
        // layout.
        createFluidButton = View.inflate(getContext(), R.layout.create_fluid_view, null);
        bindListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on each resume so that presets created, edited or removed in other screens show
        // up on return.
        data = SettingsStorage.getUserSettingsFromFile(getContext());
        thumbMap = SettingsStorage.getUserSettingsThumb(getContext());
        String userPresetName = mDefaultPreferences.getString("DradaNexUserSettingsName", null);

        if (userPresetName != null) {
            // The stored value is a name, not a position, so it is resolved against the freshly
            // loaded list.
            selectedIndex = CustomFluidActivity.getPresetIndex(data, userPresetName);
        } else {
            selectedIndex = -1;
        }

        // The new data goes to the adapter before the adapter is attached, so the first layout
        // already draws the current list and highlight.
        myAdapter.setNewData(data);
        my_recycler_view.setAdapter(myAdapter);
    }

    private void bindListener() {
        createFluidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.size() < USER_CREATE_LIMIT) {
                    ((MainTabActivity) getActivity()).startSelectCreateTemplateFragment();
                } else {
                    ToastUtils.showShort(getActivity(), "最多只能创建" + USER_CREATE_LIMIT + "个流体");
                }
            }
        });

        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        my_recycler_view.setDrawingCacheEnabled(true);
        myAdapter = new MyAdapter(null);
        // Added as a header, so the button sits above the presets and scrolls with them.
        myAdapter.addHeaderView(createFluidButton);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight index changes even when the throttle below rejects the click.
                selectedIndex = position;
                if (FastClickUtils.isClickAllowed("particle")) {
                    Preset preset = data.get(position);
                    // Storing the user preset name and clearing the built-in one leaves only this
                    // preset recorded as chosen; commit writes synchronously, so both values are
                    // stored before FluidActivity starts.
                    mDefaultPreferences.edit().putString("DradaNexUserSettingsName", preset.Name).commit();
                    mDefaultPreferences.edit().putString("DradaNexSettingsName", null).commit();
                    Intent intent = new Intent(getActivity(), FluidActivity.class);
                    startActivity(intent);
                }
            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showPopupMenu(view, position);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }


    /**
     * 长按显示长按菜单
     */
    private void showPopupMenu(View view, int itemPosition) {
        // Entry 0 edits and entry 1 deletes; onItemClick below matches on these positions.
        final List<String> menuData = new ArrayList<>();
        menuData.add("修改");
        menuData.add("删除");
        final WechatPopup listPopup = new WechatPopup(getContext(), new ArrayAdapter(getContext(),
                R.layout.simple_list_item, menuData));
        listPopup.create(QMUIDisplayHelper.dp2px(getContext(), 180), QMUIDisplayHelper.dp2px(getContext(), 160), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(position == 0) {
                    Preset preset = data.get(itemPosition);
                    Intent intent = new Intent(getActivity(), CustomFluidActivity.class);
                    intent.putExtra("presetName", preset.Name);
                    intent.putExtra("presetTitle", preset.Title);
                    intent.putExtra("isNew", false);
                    startActivity(intent);
                }
                if (position == 1) {
                    Preset preset = data.get(itemPosition);
                    // The name and the list the adapter shows are passed together, then the list
                    // is redrawn; selectedIndex is reset because the old index may no longer point
                    // at the same preset.
                    SettingsStorage.removeUserSettings(getContext(), preset.Name, data);
                    selectedIndex = -1;
                    myAdapter.notifyDataSetChanged();
                }
                listPopup.dismiss();
            }
        });
        listPopup.setAnimStyle(WechatPopup.ANIM_AUTO);
        // The popup is placed at the point MainTabActivity returns from getTouchPoint.
        listPopup.show(view, ((MainTabActivity) getActivity()).getTouchPoint());
    }

    /**
     * Binds each Preset to fluid_list_item, showing its Title and its thumbnail from thumbMap.
     */
    private class MyAdapter extends BaseQuickAdapter<Preset, BaseViewHolder> {

        public MyAdapter(List<Preset> data) {
            super(R.layout.fluid_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Preset preset) {
            TextView title = baseViewHolder.getView(R.id.name);
            title.setText(preset.Title);

            ImageView iconView = baseViewHolder.getView(R.id.icon);
            // A preset with no thumbnail gets null from the map here, which leaves the icon empty.
            iconView.setImageBitmap(thumbMap.get(preset.Name));

            View background = baseViewHolder.getView(R.id.item_background);
            // With no selection, every row gets the normal background.
            if (selectedIndex != -1) {
                // Rows are matched by Name, not by position: with selectedIndex 2, the row whose
                // Name equals data.get(2).Name is highlighted and all others get the normal color.
                if (preset.Name.equals(data.get(selectedIndex).Name)) {
                    background.setBackgroundColor(getResources().getColor(R.color.item_background_selected));
                } else {
                    background.setBackgroundColor(getResources().getColor(R.color.item_background_normal));
                }
            } else {
                background.setBackgroundColor(getResources().getColor(R.color.item_background_normal));
            }
        }
    }
}
