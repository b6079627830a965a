/*
 * An image view that always takes exactly the size its parent offers and scales its bitmap to
 * cover that area.
 */
package destiny.jsnposter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a cropped photo in a frame's slot. It is added without layout params, so it takes the
 * whole size that the slot offers and fills it with the photo.
 */
public class CropPreviewView extends ImageView {

	public CropPreviewView(Context context, Bitmap bitmap) {
		super(context);
		// CENTER_CROP keeps the aspect ratio, scales until both sides cover the view and trims
		// whatever overhangs.
		setScaleType(ScaleType.CENTER_CROP);
		setImageBitmap(bitmap);
	}

	/**
	 * Both sizes are taken whatever their mode, so an UNSPECIFIED spec of size 0 gives a
	 * zero-sized view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}
}
