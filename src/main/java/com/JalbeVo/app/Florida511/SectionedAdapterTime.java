/*
 * Feeds a sectioned list of travel-time rows, where each section is a header row followed by its
 * own adapter's items. getCount, getItem and getItemViewType walk the sections in the order they
 * were added to map a flat list position to a header or to an item inside one section. getView
 * does not do that walk. It reads a separate position array set through setPositionArray: Dict
 * entries become segment rows with a downloaded icon, and other entries are section indexes passed
 * to the subclass's getHeaderView.
 */
package com.JalbeVo.app.Florida511;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.longevitysoft.android.util.Stringer;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapterTime extends BaseAdapter {
  private final ImageDownloader imageDownloader = new ImageDownloader();
  Stringer stringer = new Stringer();
  TravelTimesActivity mLocalContext;
  private PList incidents;
  private ArrayList<Dict> positionsArray;
  private static final String TAG = "SectionedAdapter";
  private LayoutInflater mInflater;
  /**
   * The context must be a TravelTimesActivity, since it is cast to one; the downloader gets its
   * cache directory and mode before any row asks it for an icon.
   */
  public SectionedAdapterTime(Context context, PList incidents) {
    this.mInflater = LayoutInflater.from(context);
    this.incidents = incidents;
    this.mLocalContext = (TravelTimesActivity) context;
    this.mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.i95);
    this.positionsArray = null;
    imageDownloader.setCacheDir(context.getCacheDir());
    imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
  }

  public PList getIncidents() {
    return incidents;
  }

  /**
   * Replacing the incidents calls notifyDataSetChanged so visible rows are rebound against the new
   * data.
   */
  public void setIncidents(PList incidents) {
    this.incidents = incidents;
    notifyDataSetChanged();
  }

  class Section {
    String caption;

    Adapter adapter;

    Section(String caption, Adapter adapter) {
      this.caption = caption;
      this.adapter = adapter;
    }
  }

  private List<Section> sections = new ArrayList<Section>();

  private static int TYPE_SECTION_HEADER = 0;

  public void addSection(String caption, Adapter adapter) {
    sections.add(new Section(caption, adapter));
  }

  public void clear() {
    sections.clear();
  }

  /**
   * Example: sections of 2 and 3 items give header A at 0, A's items at 1 and 2, header B at 3 and
   * B's items at 4 to 6. For position 4, A's size of 3 is subtracted to leave 1 in B, which
   * returns B's item 0. Positions past the end return null.
   */
  public Object getItem(int position) {
    for (Section section : this.sections) {
      // position 0 of each section is its header
      if (position == 0) return section;
      int size = section.adapter.getCount() + 1;
      if (position < size) return section.adapter.getItem(position - 1);
      // otherwise jump into next section
      position -= size;
    }
    return null;
  }

  /**
   * The two sections from the example above give 3 + 4 = 7.
   */
  public int getCount() {
    // total together all sections, plus one for each section header
    int total = 0;
    for (Section section : this.sections) total += section.adapter.getCount() + 1;
    return total;
  }

  /**
   * Type 0 is reserved for headers and each section gets its own block of types above it, so the
   * count is one plus every section's type count.
   */
  @Override
  public int getViewTypeCount() {
    // assume that headers count as one, then total all sections
    int total = 1;
    for (Section section : this.sections) total += section.adapter.getViewTypeCount();
    return total;
  }

  /**
   * Item types are shifted past the types used by earlier sections: with two one-type sections,
   * A's items are 1, B's items are 2 and headers are 0. A position past the end gives -1.
   */
  @Override
  public int getItemViewType(int position) {
    int type = 1;
    for (Section section : this.sections) {
      if (position == 0) return TYPE_SECTION_HEADER;
      int size = section.adapter.getCount() + 1;
      if (position < size) return type + section.adapter.getItemViewType(position - 1);
      // otherwise jump into next section
      position -= size;
      type += section.adapter.getViewTypeCount();
    }
    return -1;
  }

  public boolean areAllItemsSelectable() {
    return false;
  }

  /**
   * Only rows of type 0, the headers, are disabled.
   */
  @Override
  public boolean isEnabled(int position) {
    return (getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View result = null;
    // Positions index positionsArray directly, so setPositionArray must be called before the list
    // draws, and the array must cover every position up to getCount. Only exact Dict entries
    // become rows; any other entry is cast to Integer.
    Object currentViewType = this.positionsArray.get(position);
    if (currentViewType.getClass() == Dict.class) {
      Dict event = (Dict) currentViewType;
    	ViewHolder holder;
      if (convertView == null) {
      	convertView = mInflater.inflate(R.layout.list_item_icon_text2, null);
        holder = new ViewHolder();
        holder.text = (TextView)convertView.findViewById(R.id.heading);
        holder.icon = (ImageView)convertView.findViewById(R.id.icon);
        holder.subText = (TextView)convertView.findViewById(R.id.subheading);
        convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();
          // A recycled view that has no holder tag is inflated afresh, so the holder's fields are
          // set before binding.
          if (holder == null) {
        	convertView = mInflater.inflate(R.layout.list_item_icon_text2, null);
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.heading);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.subText = (TextView)convertView.findViewById(R.id.subheading);
            convertView.setTag(holder);
          }
      }
      
      // Bind the data efficiently with the holder.
      if (incidents != null) {
      	String where = event.getConfiguration("segment").getValue();
      	String imgURL = event.getConfiguration("image").getValue();
      	String strTime = event.getConfiguration("travel_time").getValue();
      	String speedDescription = event.getConfiguration("speed_description").getValue();
      	String strLength = event.getConfiguration("length").getValue();
      	// Travel time and length are parsed as decimals and truncated. Example: "12.7" shows 12
      	// minutes and "1.9" shows "1 mile". An empty or non-numeric value shows as 0.
      	double tt = 0;
      	try {
      		tt = Double.parseDouble(strTime);
      	} catch (NumberFormatException e) { }
      	int iTime = (int)tt;
      	double l = 0;
      	try {
      		l = Double.parseDouble(strLength);
      	} catch (NumberFormatException e) { }
      	int iLength = (int)l;
      	holder.text.setText(where);
      	holder.subText.setText(String.valueOf(iTime) + " minutes, " + speedDescription + ", " + iLength + " mile" + (iLength == 1 ? "": "s"));
      	imageDownloader.download(imgURL, holder.icon);
      	holder.icon.setDrawingCacheEnabled(true);
      	result = convertView;
      }
    } else {
      // we are dealing with a new section
      int sectionnum = (Integer) currentViewType;
      Section section = this.sections.get(sectionnum);
      result = getHeaderView(section.caption, sectionnum, convertView, parent);
    }
    return result;
  }

  public long getItemId(int position) {
      return position;
  }
  
  private Bitmap						mIcon1;	

  
public void setPositionArray(ArrayList<Dict> positionsArray) {
		this.positionsArray = positionsArray;
}

  /**
   * Subclasses build each header row; index is the section's place in the order sections were
   * added.
   */
  protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

  /**
   * Stored as the row's tag so a recycled row skips the findViewById lookups.
   */
  class ViewHolder {	// cache of the children views for a list item
    TextView text;
    ImageView icon;
    TextView subText;
    View arrowView;
    ImageButton arrow;
  }
  
  
}
