/*
 * Renders a preference row from the rateit layout and, when its image is tapped, opens a
 * market-scheme details page for the running app's own package.
 */
package com.bradavex.libpref;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Preference showing a "rate it" image that opens the app's market page.
 */
public class RateItPreference extends Preference implements View.OnClickListener {
	public RateItPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.rateit);
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView rateItView = (ImageView) view.findViewById(R.id.rateit);
		rateItView.setClickable(true);
		if (rateItView != null) {
			rateItView.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rateit) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// The package name is read from the context at click time, so the same class links to
			// whichever app includes it.
			i.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
			getContext().startActivity(i);
		}
	}
}
