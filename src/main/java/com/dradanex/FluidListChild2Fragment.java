/*
 * Lists the built-in presets held in the static Preset.List, with icons looked up through
 * FluidResMap, so both must be filled before its view is created. Tapping a row stores that
 * preset's name under "DradaNexSettingsName", clears "DradaNexUserSettingsName" and opens
 * FluidActivity. The highlighted row is worked out once, from the stored name, when the view is
 * created; each resume only asks the adapter to redraw.
 */
package com.dradanex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsarex.zen.framework.utils.FastClickUtils;
import com.welsarex.zen.miniparticle.R;

import java.util.List;

public class FluidListChild2Fragment extends Fragment {

    private View mRootView;
    private RecyclerView preset_recycler_view;
    private MyAdapter myAdapter;
    private SharedPreferences mDefaultPreferences;
    /**
     * Position in Preset.List of the highlighted row, or -1 when no built-in name is stored.
     */
    private int selectedIndex = -1;

    public FluidListChild2Fragment() {
    }

    public static FluidListChild2Fragment newInstance() {
        return new FluidListChild2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fluid_list_child2, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("@@@@@", "onViewCreated: ");
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        preset_recycler_view = (RecyclerView) view.findViewById(R.id.preset_recycler_view);
        String settingsName = mDefaultPreferences.getString("DradaNexSettingsName", null);
        if (settingsName != null) {
            // Turns the stored name into a position in Preset.List, using the same lookup as the
            // user-preset list.
            selectedIndex = CustomFluidActivity.getPresetIndex(Preset.List, settingsName);
        } else {
            selectedIndex = -1;
        }
        bindListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, for example after a tap changed selectedIndex; the index
        // itself is not read again from preferences here.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    private void bindListener() {
        preset_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        preset_recycler_view.setDrawingCacheEnabled(true);
        // The adapter gets Preset.List directly and is attached at once, whereas the user list
        // attaches its adapter in onResume.
        myAdapter = new MyAdapter(Preset.List);
        preset_recycler_view.setAdapter(myAdapter);


        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Set before the throttle check, so a rejected tap still moves the highlight on
                // the next redraw.
                selectedIndex = position;
                if (FastClickUtils.isClickAllowed("particle")) {
                    Preset preset = Preset.List.get(position);
                    // Same pattern as the user list: storing the built-in name and clearing the
                    // user one keeps only one preset chosen across the two lists.
                    mDefaultPreferences.edit().putString("DradaNexSettingsName", preset.Name).commit();
                    mDefaultPreferences.edit().putString("DradaNexUserSettingsName", null).commit();
                    Intent intent = new Intent(getActivity(), FluidActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private class MyAdapter extends BaseQuickAdapter<Preset, BaseViewHolder> {

        public MyAdapter(List<Preset> data) {
            super(R.layout.fluid_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Preset preset) {
            TextView title = baseViewHolder.getView(R.id.name);
            title.setText(preset.Title);

            ImageView iconView = baseViewHolder.getView(R.id.icon);
            // The icon comes from the table built by FluidResMap.install, keyed by preset Name.
            iconView.setImageResource(FluidResMap.getIconResId(preset.Name));

            View background = baseViewHolder.getView(R.id.item_background);
            if (selectedIndex != -1) {
                // Compared by Name, so the row whose Name matches Preset.List.get(selectedIndex)
                // is highlighted.
                if (preset.Name.equals(Preset.List.get(selectedIndex).Name)) {
                    background.setBackgroundColor(getResources().getColor(R.color.item_background_selected));
                } else {
                    background.setBackgroundColor(getResources().getColor(R.color.item_background_normal));
                }
            }
        }
    }
}
