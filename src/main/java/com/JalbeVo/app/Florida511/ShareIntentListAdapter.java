/*
 * Adapter over ResolveInfo entries for a share chooser. Rows are inflated from the given layout,
 * which must contain views with the ids icon and title, and a convertView handed back by the list
 * is reused.
 */
package com.JalbeVo.app.Florida511;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the apps to share with, ResolveInfo items shown with each app's icon and label.
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object> {
	private final Activity context;
	private final int layoutResId;

	public ShareIntentListAdapter(Activity context, int layoutResId, Object[] items) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = context.getLayoutInflater().inflate(layoutResId, parent, false);
		// Items are typed Object, so any entry that is not a ResolveInfo fails this cast.
		ResolveInfo info = (ResolveInfo) getItem(position);
		// Icon and label are loaded through the package manager each time a row is bound,
		// including when a row is reused.
		PackageManager pm = context.getPackageManager();
		((ImageView) row.findViewById(R.id.icon)).setImageDrawable(info.loadIcon(pm));
		((TextView) row.findViewById(R.id.title)).setText(info.loadLabel(pm));
		return row;
	}
}
