/*
 * Lists fonts by asset path, with each row showing the word Text drawn in that font; rows are
 * reused through a holder stored as the view's tag.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontListAdapter extends BaseAdapter
{

	Activity activity;
	String fontPaths[];

	LayoutInflater inflater;

	public FontListAdapter(Activity activity, String fontPaths[])
	{
		this.fontPaths = fontPaths;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return fontPaths.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FontViewHolder holder;
		// A row is inflated and its holder tagged only when no view is passed in; recycled rows
		// get their holder back from the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.text_raw_item, null);
			holder = new FontViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.txtFont);
			convertView.setTag(holder);

		}
		else
		{
			holder = (FontViewHolder) convertView.getTag();
		}

		// Loads the font from the assets folder on every bind; createFromAsset throws a
		// RuntimeException when the path names no font asset.
		Typeface fontFamily = Typeface.createFromAsset(activity.getAssets(), fontPaths[position]);
		holder.label.setTypeface(fontFamily);
		holder.label.setText("Text");

		return convertView;
	}

	public static class FontViewHolder
	{
		public TextView	label ;
	}
}
