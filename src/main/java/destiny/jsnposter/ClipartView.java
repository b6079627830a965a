/*
 * Wraps one picture in a box, inflated from R.layout.clipart, that the user can drag, resize,
 * rotate, tint or delete, with handles and a border that hideControls and showControls toggle.
 * Dragging the box and the scale handle both rewrite the shared layoutParams margins and size,
 * while the rotate handle calls setRotation. The three touch listeners share the touchStart,
 * centre and start-size fields, each filling them on its own ACTION_DOWN before reading them on
 * ACTION_MOVE. While frozen, no handler moves, resizes, rotates or removes the box.
 */
package destiny.jsnposter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipartView extends RelativeLayout {

	Context context;
	public LayoutInflater inflater;

	RelativeLayout container, parentLayout;
	/**
	 * Set on the view in the constructor and read back by the scale and rotate handlers, so every
	 * handler edits this one instance.
	 */
	RelativeLayout.LayoutParams layoutParams;

	ImageView borderView;
	/**
	 * This sticker's own image, which getImageView, getOpacity and setColor act on.
	 */
	public ImageView clipartImage;

	ImageView rotateButton, scaleButton, deleteButton;

	int touchStartX = 0;
	int touchStartY = 0;

	int centerX = 0;
	int centerY = 0;

	float startRotation;

	int startHeight;
	float scaleFactor = 1.0f;

	int startWidth;

	int startLeftMargin;
	int startTopMargin;
	boolean frozen = false;

	public ClipartView(Context context) {
		super(context);

		this.context = context;
		container = this;

		this.touchStartX = 0;
		this.touchStartY = 0;
		this.centerX = 0;
		this.centerY = 0;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.clipart, this, true);

		deleteButton = (ImageView) findViewById(R.id.del);
		rotateButton = (ImageView) findViewById(R.id.rotate);
		scaleButton = (ImageView) findViewById(R.id.sacle);
		borderView = (ImageView) findViewById(R.id.image);
		layoutParams = new RelativeLayout.LayoutParams(400, 400);
		this.container.setLayoutParams(layoutParams);
		clipartImage = (ImageView) findViewById(R.id.clipart);

		// The tag stays 0 until setColor stores the chosen colour in it.
		clipartImage.setTag(0);

		this.container.setOnTouchListener(new DragTouchListener());
		scaleButton.setOnTouchListener(new ScaleTouchListener());
		rotateButton.setOnTouchListener(new RotateTouchListener());

		deleteButton.setOnClickListener(new DeleteClickListener());

	}

	public void hideControls() {
		deleteButton.setVisibility(View.INVISIBLE);
		rotateButton.setVisibility(View.INVISIBLE);
		scaleButton.setVisibility(View.INVISIBLE);
		borderView.setVisibility(View.INVISIBLE);
	}

	public void showControls() {
		deleteButton.setVisibility(View.VISIBLE);
		rotateButton.setVisibility(View.VISIBLE);
		scaleButton.setVisibility(View.VISIBLE);
		borderView.setVisibility(View.VISIBLE);
	}

	public ImageView getImageView() {
		return clipartImage;
	}

	@SuppressLint("NewApi")
	public float getOpacity() {
		return clipartImage.getAlpha();
	}

	/**
	 * Greys and tints the drawable: each output channel is 0.33 times (r+g+b) plus that channel of
	 * color, with alpha unchanged. A pixel 90,120,60 with color 50,0,100 becomes 139,89,189. The
	 * old filter is cleared first, the colour goes into the tag, and a long click is performed so
	 * any long-click listener on the box runs.
	 */
	public void setColor(int color) {
		clipartImage.getDrawable().setColorFilter(null);
		clipartImage
				.getDrawable()
				.setColorFilter(
						new ColorMatrixColorFilter(
								new float[] { 0.33f, 0.33f,
										0.33f, 0, Color.red(color),
										0.33f, 0.33f,
										0.33f, 0, Color.green(color),
										0.33f, 0.33f,
										0.33f, 0, Color.blue(color), 0,
										0, 0, 1, 0 }));
		clipartImage.setTag(color);
		container.performLongClick();

	}

	public void setFreeze(boolean freeze) {
		this.frozen = freeze;

	}

	class DragTouchListener implements OnTouchListener {

		final GestureDetector gestureDetector = new GestureDetector(context,
				new NoDoubleTapListener());

		public boolean onTouch(View view, MotionEvent motionEvent) {

			// Runs before the frozen check, so even a frozen box shows its handles and consumes
			// the touch.
			showControls();

			if (!frozen) {
				switch (motionEvent.getAction()) {

				case MotionEvent.ACTION_DOWN:

					container.invalidate();
					gestureDetector.onTouchEvent(motionEvent);
					container.bringToFront();
					container.performClick();
					// Keeps the gap between finger and box corner so the box follows the finger
					// without jumping to it.
					touchStartX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
					touchStartY = (int) (motionEvent.getRawY() - layoutParams.topMargin);

					break;

				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_MOVE:

					int x = (int) motionEvent.getRawX();
					int y = (int) motionEvent.getRawY();
					parentLayout = (RelativeLayout) getParent();

					// A new margin is taken only while at least a third of the box stays inside
					// the parent: a 400-wide box in a 1080-wide parent needs a left margin
					// strictly between -266 and 947, else the old one stays.
					if (x - touchStartX > -(container.getWidth() * 2 / 3)
							&& x - touchStartX < (parentLayout.getWidth() - container
									.getWidth() / 3))
						layoutParams.leftMargin = x - touchStartX;
					if (y - touchStartY > -(container.getHeight() * 2 / 3)
							&& y - touchStartY < parentLayout.getHeight()
									- container.getHeight() / 3)
						layoutParams.topMargin = y - touchStartY;
					// Large negative far margins keep RelativeLayout from shrinking the box when
					// it passes the parent's right or bottom edge.
					layoutParams.rightMargin = -9999999;
					layoutParams.bottomMargin = -9999999;
					container.setLayoutParams(layoutParams);

					break;
				}
			}

			return true;
		}

		class NoDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				// Double taps are left unhandled; the detector is only fed ACTION_DOWN events.
				return false;
			}

		}

	}

	class DeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (!frozen) {
				parentLayout = (RelativeLayout) getParent();
				parentLayout.performClick();
				parentLayout.removeView(container);
			}
		}
	}

	class ScaleTouchListener implements OnTouchListener {

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			if (!frozen) {
				int x = (int) motionEvent.getRawX();
				int y = (int) motionEvent.getRawY();

				layoutParams = (RelativeLayout.LayoutParams) container
						.getLayoutParams();

				switch (motionEvent.getAction()) {

				case MotionEvent.ACTION_DOWN:

					container.invalidate();
					touchStartX = x;
					touchStartY = y;

					// Start size and margins are captured once per gesture so each move is
					// computed from them rather than accumulated.
					startWidth = container.getWidth();
					startHeight = container.getHeight();

					int posloc[] = new int[2];
					container.getLocationOnScreen(posloc);

					startLeftMargin = layoutParams.leftMargin;
					startTopMargin = layoutParams.topMargin;
					break;

				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_MOVE:

					// Projects the drag onto the box's rotated axes. Unrotated, dragging 30 right
					// and 40 down gives about 53 degrees and distance 50, so newDistanceY is 30
					// and newDistanceX 40; width grows by 60, height by 80, and the left and top
					// margins drop by 30 and 40, keeping the centre still.
					float rotation = (float) Math.toDegrees(Math.atan2(y
							- touchStartY, x - touchStartX));

					if (rotation < 0) {
						rotation = 360f + rotation;
					}
					int diffX = x - touchStartX;
					int diffY = y - touchStartY;
					double distance = Math.sqrt((diffX * diffX)
							+ (diffY * diffY));

					int newDistanceY = (int) (distance * Math.cos(Math
							.toRadians(rotation - container.getRotation())));

					distance = Math.sqrt((diffY * diffY)
							+ (newDistanceY * newDistanceY));
					int newDistanceX = (int) (distance * Math.sin(Math
							.toRadians(rotation - container.getRotation())));

					int newWidth = newDistanceY * 2 + startWidth;
					int newHeight = newDistanceX * 2 + startHeight;

					// Each axis changes only while its new size exceeds 150 pixels.
					if (newWidth > 150) {
						layoutParams.width = newWidth;
						layoutParams.leftMargin = startLeftMargin
								- newDistanceY;
					}
					if (newHeight > 150) {

						layoutParams.height = newHeight;
						layoutParams.topMargin = startTopMargin - newDistanceX;
					}

					container.setLayoutParams(layoutParams);
					container.performLongClick();
					break;
				}
			}
			return true;

		}
	}

	class RotateTouchListener implements OnTouchListener {

		@SuppressLint("NewApi")
		public boolean onTouch(View view, MotionEvent motionEvent) {

			if (frozen) {
				return frozen;

			} else {
				layoutParams = (RelativeLayout.LayoutParams) container
						.getLayoutParams();
				parentLayout = (RelativeLayout) getParent();

				int posloc[] = new int[2];
				parentLayout.getLocationOnScreen(posloc);

				// Touch points are made relative to the parent, the space the margins and centre
				// live in.
				int x = (int) motionEvent.getRawX() - posloc[0];
				int y = (int) motionEvent.getRawY() - posloc[1];

				switch (motionEvent.getAction()) {

				case MotionEvent.ACTION_DOWN:

					container.invalidate();
					startRotation = container.getRotation();
					centerX = layoutParams.leftMargin + getWidth() / 2;
					centerY = layoutParams.topMargin + getHeight() / 2;
					touchStartX = x - centerX;
					touchStartY = centerY - y;
					break;
				case MotionEvent.ACTION_UP:

					break;

				case MotionEvent.ACTION_MOVE:

					double angle = Math.atan2(touchStartY, touchStartX);
					angle = Math.toDegrees(angle);
					double angle3 = Math.atan2(centerY - y, x - centerX);
					angle3 = Math.toDegrees(angle3);
					// Start angle minus current angle is positive for clockwise motion, matching
					// setRotation: starting right of centre (0 degrees) and moving below it (-90)
					// gives 90. Negatives get 360 added, and the total with startRotation is
					// wrapped below 360.
					int finalAngle = (int) (angle - angle3);
					if (finalAngle < 0) {
						finalAngle = 360 + finalAngle;
					}
					container.setRotation((finalAngle + startRotation) % 360.0f);
					break;
				}

				return true;
			}
		}
	}

}
