/*
 * Exposes one private file through a content URI, so an app handed defaultUri can open it with the
 * mode it asks for. Only openFile and getType give answers. Query, insert, delete and update do
 * nothing and report no rows.
 */
package destiny.jsnposter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Where the camera writes its picture when external storage is not mounted: defaultUri leads to
 * temp_photo.jpg in this app's files folder, the tempPhoto that the crop step then reads.
 */
public class ImageDefaults extends ContentProvider {

	public static final Uri defaultUri = Uri
			.parse("content://destiny.jsnposter.imagedefaults/temp_photo.jpg");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// The URI is not inspected, so every URI under this authority opens the same file.
		// parseMode turns mode strings such as "w" or "rw" into open flags.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(),
				"temp_photo.jpg"), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		// There is nothing to set up; returning true reports the provider as loaded.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
