/*
 * Lists four particle entries plus a back button, all routed through one onClick on the fragment
 * itself. The views are looked up and bound in onViewCreated. The back button pops the host
 * activity's back stack. An entry tap launches ParticleActivity with its particleType extra, but
 * only when FastClickUtils allows a click under the "particle" key.
 */
package com.welsarex.zen.magic3d;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.jaltevo.ParticleActivity;
import com.welsarex.zen.framework.utils.FastClickUtils;
import com.welsarex.zen.miniparticle.R;

public class ParticleListFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private ImageButton button_backspace;
    private View particle_item1;
    private View particle_item2;
    private View particle_item3;
    private View particle_item4;
    private ViewGroup adContainer;

    public static ParticleListFragment newInstance() {
        return new ParticleListFragment();
    }

    public ParticleListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_particle_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        button_backspace = view.findViewById(R.id.button_backspace);
        particle_item1 = view.findViewById(R.id.particle_item1);
        particle_item2 = view.findViewById(R.id.particle_item2);
        particle_item3 = view.findViewById(R.id.particle_item3);
        particle_item4 = view.findViewById(R.id.particle_item4);
        adContainer = view.findViewById(com.welsarex.zen.framework.R.id.adContainer);
        bindListener();
    }

    /**
     * Must run after the lookups in onViewCreated, since each field is dereferenced here.
     */
    private void bindListener() {
        button_backspace.setOnClickListener(this);
        particle_item1.setOnClickListener(this);
        particle_item2.setOnClickListener(this);
        particle_item3.setOnClickListener(this);
        particle_item4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button is handled before the FastClickUtils check, so it is never gated by it.
        // The cast assumes the host is a MainTabActivity and throws ClassCastException otherwise.
        if (v == button_backspace) {
            ((MainTabActivity) (getActivity())).popBackStack();
            return;
        }
        // Entries map as item1 to "geoart", item2 to "triplea", item3 to "bigbang" and item4 to
        // "flas". A view matching none of them falls through without starting anything.
        if (FastClickUtils.isClickAllowed("particle")) {
            if (v == particle_item1) {
                Intent intent = new Intent(getActivity(), ParticleActivity.class);
                intent.putExtra("particleType", "geoart");
                startActivity(intent);
            }
            if (v == particle_item2) {
                Intent intent = new Intent(getActivity(), ParticleActivity.class);
                intent.putExtra("particleType", "triplea");
                startActivity(intent);
            }
            if (v == particle_item3) {
                Intent intent = new Intent(getActivity(), ParticleActivity.class);
                intent.putExtra("particleType", "bigbang");
                startActivity(intent);
            }
            if (v == particle_item4) {
                Intent intent = new Intent(getActivity(), ParticleActivity.class);
                intent.putExtra("particleType", "flas");
                startActivity(intent);
            }
        }
    }
}
