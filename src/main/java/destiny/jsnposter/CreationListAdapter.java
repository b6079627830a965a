/*
 * Lists saved image files by path, and each row shows the decoded image, the file name and a
 * delete button. The delete button opens a confirmation dialog; on confirm, it deletes the file
 * and drops its path from the list. deleteFile and the overridden remove do the same without
 * asking. Because paths is the list handed to the superclass, removing from it changes the rows
 * shown once notifyDataSetChanged runs.
 */
package destiny.jsnposter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class CreationListAdapter extends ArrayAdapter
{

	Context context;
	List<String> paths;

	LayoutInflater inflater;

	private SparseBooleanArray selectedItems = new SparseBooleanArray();

	public CreationListAdapter(Context context, int resource, List paths)
	{
		super(context, resource, paths);
		this.context = context;
		this.paths = paths;

		inflater = LayoutInflater.from(context);
	}

	public void deleteFile(String path)
	{
		// Matches by equals and removes the first equal path from the list before deleting the
		// file.
		paths.remove(path);
		File file = new File(path);
		file.delete();
		CreationListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		CreationViewHolder holder;
		
		
		
		if (convertView == null)
		{
			holder = new CreationViewHolder();
			convertView = inflater.inflate(R.layout.grid_mycreation_gridadpater, null);

			holder.photo = (ImageView) convertView.findViewById(R.id.myImage);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
			holder.caption = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);

		}
		else
		{
			holder = (CreationViewHolder) convertView.getTag();
		}

		// Bind caption and delete action on every call so recycled rows act on their current item
		currentPath = paths.get(position);
		
		// For /storage/pics/a.jpg the last slash is at index 13, so the caption is a.jpg; a path
		// with no slash gives -1 and keeps the whole path.
		int i=currentPath.lastIndexOf("/");
		String fileName=currentPath.substring(i+1);
		
		
		holder.caption.setText(fileName);
		holder.deleteButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder confirm = new AlertDialog.Builder(context);
				confirm.setTitle("Sure to Delete ?");
				confirm.setCancelable(true);
				confirm.setPositiveButton(context.getString(R.string.some_dialog_title_btn_positive),
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Uses the position captured when this row was last bound, and
									// reads the path from the list at click time.
									File imageDelete = new File(paths.get(position));
									if (imageDelete.exists())
									{
										// The toast, the list removal and the refresh happen only
										// when the file existed and delete returned true;
										// otherwise the dialog just closes.
										if (imageDelete.delete())
										{
											Toast.makeText(getContext(), "Image deleted", Toast.LENGTH_SHORT).show();
											paths.remove(position);
											CreationListAdapter.this.notifyDataSetChanged();
										}
									}

								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								dialog.dismiss();
							}

						});
				confirm.setNegativeButton(context.getString(R.string.some_dialog_title_btn_negative),
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
				confirm.create();
				confirm.show();
			}
		});

		// Decodes the file at full size on each bind; decodeFile returns null for a missing or
		// undecodable file, which leaves the image empty.
		holder.photo.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));

		return convertView;
	}

	@Override
	public void remove(Object object)
	{
		// Routes ArrayAdapter removal through deleteFile, so removing an item also deletes its
		// file from disk.
		deleteFile((String) object);
	}

	private String currentPath ;
	
	private class CreationViewHolder
	{
		ImageView	photo ;
		public ImageView	deleteButton;
		public TextView caption;
	}
}
