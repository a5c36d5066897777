/*
 * Binds a list of FileItem entries to rows inflated from one layout, each showing an icon, the
 * name and the details text. getView reuses recycled rows through a ViewHolder kept in the view
 * tag. It picks the icon from the details label, or for files from a drawable named after the
 * extension.
 */
package com.bit.pmcrg.dispatchclient.ui.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.res.DrawableRes;
import com.bit.pmcrg.dispatchclient.res.IdRes;
import com.bit.pmcrg.dispatchclient.ui.FileChooserActivity;
import com.bit.pmcrg.dispatchclient.ui.FileItem;
import com.bit.dispatchclient.util.FilePathUtils;

import java.util.List;

/**
 * List adapter that will display the file list
 */

@SuppressLint("DefaultLocale")
public class FileListAdapter extends ArrayAdapter {
  /**
   * The list passed to the constructor and also given to ArrayAdapter; getEntry and getView index
   * into it directly.
   */
  private List<FileItem> items;
  private Context context;
  private int layoutResId;
  String folderLabel = "Folder";
  String parentLabel = "ParentDirectory";

  public FileListAdapter(Context context, int textViewResourceId,  List items) {
    super(context, textViewResourceId, items);
    this.context = context;
    this.layoutResId = textViewResourceId;
    this.items = items;
  }

  /**
   * Gets the file entry at a position
   * 
   * @param position
   *            position of the entry in the file list
   * @return File entry
   */
  public FileItem getEntry(int position) {
    return items.get(position);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getItem(int position) {
    return getEntry(position);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;
	  // A new row is inflated and its views are looked up once; a recycled row gets them back from
	  // its tag.
	  if(convertView==null){
		  convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
		  		inflate(layoutResId, null);
		  holder = new ViewHolder(this);
	      holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
	      holder.name = (TextView) convertView.findViewById(IdRes.name);
	      holder.details = (TextView) convertView.findViewById(IdRes.details);
	      convertView.setTag(holder);
	  }else{
		  holder = (ViewHolder)convertView.getTag();
	  }
    FileItem e = items.get(position);
    // For a null item the row keeps whatever a recycled view last showed.
    if (e != null) {
      // Folder and parent rows are recognised by their details text, compared case-insensitively
      // with FileChooserActivity's labels.
      if (e.getDetails().equalsIgnoreCase(FileChooserActivity.folderLabel)) {
        holder.icon.setImageResource(DrawableRes.file_icon_tmp);
      } else if (e.getDetails().equalsIgnoreCase(FileChooserActivity.parentLabel)) {
        holder.icon.setImageDrawable(null);
      }else {
        String extesnion = FilePathUtils.getExtension( e.getName());
        // Looks up a drawable named file_icon_ plus the extension in MessageService's package, so
        // an extension that FilePathUtils gives as pdf resolves file_icon_pdf. A result of 0 means
        // there is no such drawable, and the unknown icon is used.
        int resourceId = this.context.getResources().getIdentifier("file_icon_" + extesnion, "drawable", MessageService.class.getPackage().getName());
        if(resourceId != 0){
          holder.icon.setImageResource(resourceId);
        } else {
          holder.icon.setImageResource(DrawableRes.file_icon_unknown);
        }
      }
      holder.name.setText(e.getName());
      holder.details.setText(e.getDetails());
    }
    return convertView;
  }

}
