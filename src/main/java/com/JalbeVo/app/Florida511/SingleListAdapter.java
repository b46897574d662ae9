/*
 * Array adapter that shows one string per row and colors each row by the list's checked state:
 * blue with white text when the row is checked, white with black text otherwise.
 */
package com.JalbeVo.app.Florida511;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SingleListAdapter extends ArrayAdapter<String> {
	 
    private final Activity context;
    private final String[] names;
 
    public SingleListAdapter(Activity context, String[] names) {
        super(context, R.layout.single_list, names);
        this.context = context;
        this.names= names;
        
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.single_list, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        txtTitle.setText(names[position]);

        // A fresh row is never selected itself: the list tells which row is chosen.
        if (((ListView) parent).isItemChecked(position)){
            txtTitle.setBackgroundColor(Color.BLUE);
            txtTitle.setTextColor(Color.WHITE);
        }
        else {
        	txtTitle.setBackgroundColor(Color.WHITE);
        	txtTitle.setTextColor(Color.BLACK);
        }
 
        return rowView;
    }
}
