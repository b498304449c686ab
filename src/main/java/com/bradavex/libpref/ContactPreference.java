/*
 * Renders a preference row from the icons layout whose image buttons each open an outside
 * destination when tapped. The constructor picks the layout, onBindView makes this object the
 * click listener of each button it finds in the bound view, and onClick branches on the clicked
 * view's id. Three ids start a view intent for a fixed web address, and the share id builds a
 * plain-text send intent wrapped in a chooser.
 */
package com.bradavex.libpref;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Preference showing contact buttons (blog, Facebook, Twitter, share).
 */
public class ContactPreference extends Preference implements View.OnClickListener {
	public ContactPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be set before binding, since onBindView looks up the four button ids
		// inside it.
		setLayoutResource(R.layout.icons);
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageButton blogButton = (ImageButton) view.findViewById(R.id.blogButton);
		// A button missing from the layout is skipped, so binding still works when any id is
		// absent.
		if (blogButton != null) {
			blogButton.setOnClickListener(this);
		}
		ImageButton facebookButton = (ImageButton) view.findViewById(R.id.facebookButton);
		if (facebookButton != null) {
			facebookButton.setOnClickListener(this);
		}
		ImageButton twitterButton = (ImageButton) view.findViewById(R.id.twitterButton);
		if (twitterButton != null) {
			twitterButton.setOnClickListener(this);
		}
		ImageButton shareButton = (ImageButton) view.findViewById(R.id.shareButton);
		if (shareButton != null) {
			shareButton.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		Intent i = null;
		if (v.getId() == R.id.blogButton) {
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://examplestudio.example"));
			getContext().startActivity(i);
		} else if (v.getId() == R.id.facebookButton) {
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://www.facebook.com/examplestudioapps/"));
			getContext().startActivity(i);
		} else if (v.getId() == R.id.twitterButton) {
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://twitter.com/exampleStudioNet"));
			getContext().startActivity(i);
		} else if (v.getId() == R.id.shareButton) {
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String subjectValue = "Example Studio livewallpaper";
			// The running app's package name is appended, so the shared store link points at
			// whichever app embeds this preference.
			String textValue = "Hi, see this livewallpaper from EXAMPLE STUDIO! https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
			// Keeps the launched chooser out of the recent-tasks list.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectValue);
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, textValue);
			i = Intent.createChooser(sendIntent, "SHARE IT:");
			getContext().startActivity(i);
		}
	}
}
