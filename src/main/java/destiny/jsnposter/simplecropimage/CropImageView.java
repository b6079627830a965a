/*
 * Keeps the crop in picture coordinates and converts with one scale and one offset. fit computes
 * them from the view and bitmap sizes, onDraw maps picture to view, and onTouchEvent maps view to
 * picture. setImageBitmap resets the crop to the whole picture, and getCroppedBitmap cuts from the
 * full-resolution bitmap. The drag mode is chosen on touch-down and kept in dragging until the
 * gesture ends.
 */
package destiny.jsnposter.simplecropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted and centred, with a crop rectangle over it. A drag inside the rectangle
 * moves it, a drag from a corner resizes it; the rectangle always stays inside the picture.
 */
public class CropImageView extends View {

	/**
	 * Bit flags. A corner drag is one horizontal and one vertical flag ORed together, for example
	 * LEFT | TOP = 3. MOVE is used alone.
	 */
	static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
	/** How near a corner, in view pixels, a touch must land to resize. */
	static final float HANDLE = 24f;
	/** The smallest side of the rectangle, in picture pixels. */
	static final float MIN_SIDE = 8f;

	Bitmap bitmap;
	/** The crop rectangle, in picture pixels. */
	final RectF crop = new RectF();
	/** Picture to view: the scale and the offset of the fitted picture. */
	float scale = 1f, offsetX, offsetY;
	/**
	 * The flags of the current gesture, or 0 when the touch began outside the rectangle and away
	 * from its corners.
	 */
	int dragging;
	/**
	 * The previous event's position in picture pixels, used by MOVE to get the step between
	 * events.
	 */
	float lastX, lastY;
	private final Paint shade = new Paint(), border = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3f);
	}

	/** Shows the picture with the whole of it chosen. */
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		fit();
		invalidate();
	}

	/** The region of the picture inside the rectangle. */
	public Bitmap getCroppedBitmap() {
		// Each edge is rounded on its own: a crop from 10.4 to 50.6 gives x 10 and width 51 - 10 =
		// 41.
		int left = Math.round(crop.left), top = Math.round(crop.top);
		return Bitmap.createBitmap(bitmap, left, top, Math.round(crop.right) - left,
				Math.round(crop.bottom) - top);
	}

	private void fit() {
		// Before the first layout the size is 0, and scale 1 with offset 0 holds until then.
		// onSizeChanged calls fit again once the size is known.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The smaller ratio fits the whole picture. A 1000x500 picture in a 500x500 view gives
		// scale 0.5 and offsetY (500 - 250) / 2 = 125.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
		offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		// This is the same transform that fit computed, scale first and then translate, so picture
		// point (x, y) lands at (x * scale + offsetX, y * scale + offsetY).
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(offsetX, offsetY);
		canvas.drawBitmap(bitmap, matrix, null);
		RectF shown = new RectF(crop);
		matrix.mapRect(shown);
		// Four bands cover everything outside the rectangle: full-width bands above and below it,
		// and side pieces limited to its height, so no area is shaded twice.
		canvas.drawRect(0, 0, getWidth(), shown.top, shade);
		canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, shown.top, shown.left, shown.bottom, shade);
		canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shade);
		canvas.drawRect(shown, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false before a picture is set lets the touch go to other views.
		if (bitmap == null)
			return false;
		// The touch in picture pixels.
		float x = (event.getX() - offsetX) / scale;
		float y = (event.getY() - offsetY) / scale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The handle size in view pixels is converted to picture pixels, so corners are
			// equally easy to grab at any scale. At scale 0.5, reach is 48.
			float reach = HANDLE / scale;
			// Left is tested before right, so on a rectangle narrower than twice the reach, a
			// touch near both edges picks left.
			int horizontal = Math.abs(x - crop.left) < reach ? LEFT
					: Math.abs(x - crop.right) < reach ? RIGHT : 0;
			int vertical = Math.abs(y - crop.top) < reach ? TOP
					: Math.abs(y - crop.bottom) < reach ? BOTTOM : 0;
			// Only a corner, meaning both flags, resizes. A touch near a single edge moves the
			// rectangle if it is inside, and does nothing otherwise.
			if (horizontal != 0 && vertical != 0)
				dragging = horizontal | vertical;
			else
				dragging = crop.contains(x, y) ? MOVE : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging == MOVE) {
				// The step is clamped so the rectangle cannot leave the picture: with left at 5, a
				// step of -20 becomes -5.
				crop.offset(clamp(x - lastX, -crop.left, bitmap.getWidth() - crop.right),
						clamp(y - lastY, -crop.top, bitmap.getHeight() - crop.bottom));
			}
			if ((dragging & LEFT) != 0)
				crop.left = clamp(x, 0, crop.right - MIN_SIDE);
			if ((dragging & RIGHT) != 0)
				crop.right = clamp(x, crop.left + MIN_SIDE, bitmap.getWidth());
			if ((dragging & TOP) != 0)
				crop.top = clamp(y, 0, crop.bottom - MIN_SIDE);
			if ((dragging & BOTTOM) != 0)
				crop.bottom = clamp(y, crop.top + MIN_SIDE, bitmap.getHeight());
			invalidate();
			break;
		default:
			// ACTION_UP, ACTION_CANCEL and every other action end the gesture.
			dragging = 0;
		}
		// These are updated on every event, touch-down included, so the first MOVE steps from the
		// touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
