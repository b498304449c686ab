/*
 * Shows a two-column grid of presets and opens CustomFluidActivity for the one tapped.
 * onCreateView inflates the layout, then onViewCreated finds the views and calls bindListener.
 * bindListener builds the list, with a blank "default" entry first and then Preset.List, attaches
 * the adapter and wires both click handlers. Choosing a preset or pressing the back button pops
 * the back stack of the hosting MainTabActivity. onResume redraws the cells.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsarex.zen.framework.utils.FastClickUtils;
import com.welsarex.zen.magic3d.MainTabActivity;
import com.welsarex.zen.miniparticle.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTemplateFragment extends Fragment {
    private SharedPreferences mDefaultPreferences;
    private List<Preset> data;
    private MyAdapter myAdapter;
    private RecyclerView recycler_view;
    private ImageButton button_backspace;
    private View mRootView;

    public static SelectTemplateFragment newInstance() {
        return new SelectTemplateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_select_template, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        button_backspace = view.findViewById(R.id.button_backspace);
        Log.e("@@@@@", "onViewCreated: ");
        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        recycler_view = view.findViewById(R.id.recycler_view);
        bindListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers the case where bindListener has not yet created the adapter;
        // otherwise every cell is rebound on return to this screen.
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
    }

    private void bindListener() {
        // The blank entry built from fresh Settings sits at position 0, so grid positions are
        // offset by one from Preset.List; for example, tapping position 1 opens Preset.List
        // element 0.
        data = new ArrayList<>();
        data.add(new Preset(new Settings(), "default", "空", false));
        data.addAll(Preset.List);

        recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        myAdapter = new MyAdapter(data);
        recycler_view.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are throttled under the "particle" key, so a tap that follows too quickly
                // is ignored.
                if (!FastClickUtils.isClickAllowed("particle")) {
                    return;
                }
                // The adapter was given this same list, so the click position indexes it directly.
                Preset preset = data.get(position);
                Intent intent = new Intent(getActivity(), CustomFluidActivity.class);
                // Only the preset's Name and Title travel as extras, not the Preset object itself.
                intent.putExtra("presetName", preset.Name);
                intent.putExtra("presetTitle", preset.Title);
                // The host activity must be a MainTabActivity, or the cast on the next line throws
                // ClassCastException.
                startActivity(intent);
                ((MainTabActivity)getActivity()).popBackStack();
            }
        });
        button_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity)getActivity()).popBackStack();
            }
        });
    }

    /**
     * Inflates fluid_grid_item for each preset; convert shows the Title and an icon that
     * FluidResMap resolves from the preset's Name.
     */
    private class MyAdapter extends BaseQuickAdapter<Preset, BaseViewHolder> {

        public MyAdapter(List<Preset> list) {
            super(R.layout.fluid_grid_item, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Preset item) {
            ((TextView) helper.getView(R.id.name)).setText(item.Title);
            ((ImageView) helper.getView(R.id.icon)).setImageResource(FluidResMap.getIconResId(item.Name));
        }
    }
}
