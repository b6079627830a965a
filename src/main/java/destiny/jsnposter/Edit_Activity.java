/*
 * Edits a poster image and saves it as a PNG. onCreate shows AdHelper.previewBitmap in finalImage
 * and sets up the panels: the effect strip, the sticker and overlay galleries, and the brightness
 * and saturation bars. showEditMenu opens a menu dialog whose buttons each hide the other panels,
 * toggle their own, dismiss the menu and sometimes show an interstitial ad. Effects run in
 * EffectTask from originalBitmap. Brightness and saturation redraw from the shared
 * AdHelper.adjustBaseBitmap, and stickers and text are added as ClipartView children of
 * canvasLayout. SaveTask captures saveLayout into AdHelper.photoBitmap, writes it through
 * saveBitmap, which fills AdHelper.shareText and shareUri, and then opens Share_Activity. The
 * views that the menu listeners use are found in onCreate, so the menu works only after onCreate
 * has run.
 */
package destiny.jsnposter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Edit_Activity extends Activity implements RewardedVideoAdListener {

	/**
	 * Runs the named filters inside EffectTask.applyEffect.
	 */
	EffectProcessor effectProcessor;
	Paint paint;
	/**
	 * File paths added by CollageAdapter.addPath, and read back by its getCount and getView.
	 */
	ArrayList<String> collagePaths;
	private CollageAdapter collageAdapter;
	EditText textInput;
	ImageView colorButton;
	/**
	 * Colour used for new text stickers. The constructor starts it at black, and
	 * ColorPickListener.onOk replaces it.
	 */
	int textColor;

	SeekBar brightnessSeek;
	SeekBar saturationSeek;
	ImageView emojiButton, effectButton, textButton, brightnessButton,
			saturationButton, overlayButton, saveButton;
	Gallery overlayGallery, emojiGallery;
	RelativeLayout saveLayout;
	ImageView finalImage;
	RelativeLayout canvasLayout;
	HorizontalScrollView effectScroll;
	/**
	 * Every effect starts from originalBitmap, so a second effect replaces the first rather than
	 * adding to it. effectBitmap holds the latest effect result and is returned again when no
	 * branch matches.
	 */
	Bitmap originalBitmap, effectBitmap;
	/**
	 * Set by buttonClicked just before an EffectTask starts, and read by applyEffect on the
	 * background thread.
	 */
	String currentEffect;
	/**
	 * Ids for added stickers, starting at 1000. Each new sticker takes the current value and the
	 * counter then goes up by one.
	 */
	int nextViewId = 1000;
	/**
	 * When true, BrightnessSeekListener ignores bar moves. The brightness menu button sets it back
	 * to false.
	 */
	Boolean brightnessLocked;
	Dialog menuDialog;
	int fontIndex;
	/**
	 * The font list shows these asset names, and a tapped row's position indexes this array in
	 * addTextSticker.
	 */
	String[] fontFiles;
	float overlayWidth, overlayHeight;
	private int progressValue = 0;
	private Paint defaultPaint;
	private Handler uiHandler = new Handler();
	private long lastTapTime = 0;
	private RewardedVideoAd rewardedVideoAd;
	ArrayList<String> imagePaths;
	/**
	 * Created by each EffectTask in onPreExecute and dismissed in onEffectDone.
	 */
	ProgressDialog progressDialog;
	/**
	 * Created by each SaveTask. It is dismissed in onSaveDone on failure, or in onPause.
	 */
	ProgressDialog saveDialog;

	/**
	 * Sets the defaults before onCreate runs. The order of fontFiles is the order of rows in the
	 * font list.
	 */
	public Edit_Activity() {

		effectProcessor = new EffectProcessor();
		brightnessLocked = false;
		textColor = Color.BLACK;
		fontFiles = new String[] { "a.ttf", "b.ttf", "c.ttf", "d.TTF",
				"e.TTF", "g.TTF", "h.TTF", "i.TTF", "j.TTF", "k.TTF", "l.TTF",
				"m.TTF", "n.OTF", "o.TTF" };
		fontIndex = 0;
		overlayWidth = 20f;
		overlayHeight = 20f;
		defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint = defaultPaint;
		collagePaths = new ArrayList<String>();

	}

	/**
	 * Returns a new bitmap and leaves the source untouched. Red, green and blue each get
	 * brightness * 6 added, and alpha is kept. The colour filter clamps each channel to 255, so
	 * progress 10 adds 60 and a channel at 220 ends at 255. The brightness bar tops out at 30, so
	 * the largest shift is 180.
	 */
	public static Bitmap adjustBrightness(Bitmap imgSrc, float brightness) {

		// Shifts each colour channel by six times the value
		ColorMatrix colorMatrix_Brightness = new ColorMatrix(new float[] { 1,
				0, 0, 0, brightness * 6, 0, 1, 0, 0, brightness * 6, 0, 0, 1, 0,
				brightness * 6, 0, 0, 0, 1, 0, });

		// The result has the same size and pixel config as the source.
		Bitmap imageBitmap = Bitmap.createBitmap(imgSrc.getWidth(),
				imgSrc.getHeight(), imgSrc.getConfig());
		Canvas canvasResult = new Canvas(imageBitmap);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix_Brightness));
		canvasResult.drawBitmap(imgSrc, 0, 0, paint);
		return imageBitmap;

	}

	/**
	 * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, with the background
	 * drawn before the view itself. A view that has not been laid out has width or height 0, and
	 * Bitmap.createBitmap throws for that.
	 */
	public static Bitmap captureView(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable drawable = view.getBackground();
		if (drawable != null) {
			drawable.draw(c);
		} else {
			c.drawColor(Color.TRANSPARENT);
		}
		view.draw(c);
		return b;
	}

	/**
	 * Receives the result of the colour picker. On OK it updates textColor and tints the open text
	 * field, so the typed text previews the chosen colour. Cancel keeps the previous colour.
	 */
	class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
		@Override
		public void onCancel(AmbilWarnaDialog dialog) {

		}

		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {

			textInput.setTextColor(color);
			textColor = color;
		}
	}

	/**
	 * Only direct children of canvasLayout that are ClipartView have their controls hidden; other
	 * children are skipped. The menu, tap and save handlers call this before switching tools.
	 */
	public void clearOverlaySelection() {
		for (int i = 0; i < canvasLayout.getChildCount(); i++) {
			if (canvasLayout.getChildAt(i) instanceof ClipartView) {
				((ClipartView) canvasLayout.getChildAt(i)).hideControls();
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id. Back hides the sticker controls and closes the screen,
	 * and save opens the edit menu. Any other id does nothing.
	 */
	public void finalclick(View view) {
		switch (view.getId()) {
		case R.id.ivback_final:
			clearOverlaySelection();
			finish();
			break;
		case R.id.ivsave:
			showEditMenu();
			break;
		}
	}

	/**
	 * Captures and writes on the calling thread and ignores the result. SaveTask does the same two
	 * steps, but with the write moved off the UI thread.
	 */
	public void saveCanvas() {
		AdHelper.photoBitmap = captureView(saveLayout);
		saveBitmap(AdHelper.photoBitmap);
	}

	/**
	 * onPreExecute shows the dialog and captures the views on the UI thread. doInBackground passes
	 * to doSave for the file write, and onPostExecute passes to onSaveDone back on the UI thread.
	 */
	private class SaveTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the background thread and writes the picture that onPreExecute captured. It
		 * returns the saved path, or null when the file could not be written.
		 */
		protected String doSave(String... urls) {
			try {
				// saveBitmap stores the new file path in AdHelper.shareText before writing, so
				// returning that field gives the path of the file just written.
				if (saveBitmap(AdHelper.photoBitmap)) {
					return AdHelper.shareText;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * A null result means the write failed: the dialog is closed and a toast is shown. On
		 * success the dialog stays up and Share_Activity starts; onPause dismisses the dialog once
		 * this screen is covered.
		 */
		protected void onSaveDone(String result) {
			super.onPostExecute(result);
			if (result == null) {
				saveDialog.dismiss();
				Toast.makeText(Edit_Activity.this, "Save Failed",
						Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(Edit_Activity.this, Share_Activity.class));
		}

		@Override
		protected String doInBackground(String... params) {
			return doSave(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSaveDone(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			saveDialog = new ProgressDialog(Edit_Activity.this);
			// The dialog cannot be cancelled. It is dismissed in onPause, or when the save fails.
			saveDialog.setCancelable(false);
			saveDialog.setMessage("Save Image ...");
			saveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			saveDialog.setMax(100);
			saveDialog.show();
			progressValue = 0;
			// The views are drawn here, on the UI thread; only the writing runs in the background.
			AdHelper.photoBitmap = captureView(saveLayout);
		}
	}

	public void openColorPicker() {
		try {
			AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(
					this, textColor, new ColorPickListener());
			colorPicker.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a new menu dialog on every call and rebinds the seven button fields to its views.
	 * Each tool listener hides the other panels, toggles its own panel, and dismisses the menu.
	 */
	public void showEditMenu() {
		clearOverlaySelection();
		menuDialog = new Dialog(Edit_Activity.this);
		menuDialog.setContentView(R.layout.edit_dailog);
		WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
		// The menu dialog fills the screen width, and its window background is fully transparent.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		menuDialog.getWindow().setAttributes(params);
		menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		emojiButton = (ImageView) menuDialog.findViewById(R.id.ivEmoji);
		effectButton = (ImageView) menuDialog.findViewById(R.id.ivEffect);
		textButton = (ImageView) menuDialog.findViewById(R.id.ivText);
		brightnessButton = (ImageView) menuDialog
				.findViewById(R.id.ivBrightness);
		saturationButton = (ImageView) menuDialog
				.findViewById(R.id.ivSaturation);
		overlayButton = (ImageView) menuDialog.findViewById(R.id.ivOverlay);
		saveButton = (ImageView) menuDialog.findViewById(R.id.ivsave);
		// The dialog is shown before the listeners are attached. Both steps run on the UI thread
		// before any click can be handled, so no tap reaches a button without a listener.
		menuDialog.show();

		saveButton.setOnClickListener(new SaveClickListener());

		emojiButton.setOnClickListener(new EmojiButtonListener());

		// Toggles the effect strip and hides the other panels. Any exception in the body is
		// dropped.
		effectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					if (overlayGallery.getVisibility() == View.VISIBLE) {
						overlayGallery.setVisibility(View.GONE);
					}
					if (brightnessSeek.getVisibility() == View.VISIBLE) {
						brightnessSeek.setVisibility(View.GONE);
					}
					if (saturationSeek.getVisibility() == View.VISIBLE) {
						saturationSeek.setVisibility(View.GONE);
					}
					if (effectScroll.getVisibility() == View.VISIBLE) {
						effectScroll.setVisibility(View.GONE);
					} else {
						effectScroll.setVisibility(View.VISIBLE);
					}

					if (emojiGallery.getVisibility() == View.VISIBLE) {
						emojiGallery.setVisibility(View.GONE);
					}
					clearOverlaySelection();
					menuDialog.dismiss();

				} catch (Exception e) {
				}
			}
		});

		// Hides every panel without toggling one, then opens the text dialog. The typed text
		// becomes a sticker when a font row is tapped.
		textButton.setOnClickListener(new View.OnClickListener() {

			// Reads the text at the moment a font is tapped, so the sticker uses what is typed
			// then. It then closes the text dialog and restores the text button's icon.
			class TextFontItemListener implements AdapterView.OnItemClickListener {
				private final Dialog dialog;

				TextFontItemListener(Dialog dialog) {
					this.dialog = dialog;
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					addTextSticker(textInput.getText().toString(), position);
					dialog.cancel();
					textButton.setBackgroundResource(R.drawable.ic_color);
				}
			}

			// Opens the colour picker. Its result is written into the current textInput.
			class TextColorButtonListener implements View.OnClickListener {
				@Override
				public void onClick(View v) {
					openColorPicker();
				}
			}

			// textInput and colorButton are replaced each time this dialog opens, so
			// ColorPickListener always tints the field in the newest text dialog.
			@Override
			public void onClick(View v) {
				if (overlayGallery.getVisibility() == View.VISIBLE) {
					overlayGallery.setVisibility(View.GONE);
				}
				if (brightnessSeek.getVisibility() == View.VISIBLE) {
					brightnessSeek.setVisibility(View.GONE);
				}
				if (saturationSeek.getVisibility() == View.VISIBLE) {
					saturationSeek.setVisibility(View.GONE);
				}
				if (effectScroll.getVisibility() == View.VISIBLE) {
					effectScroll.setVisibility(View.GONE);
				}
				if (emojiGallery.getVisibility() == View.VISIBLE) {
					emojiGallery.setVisibility(View.GONE);
				}
				try {
					final Dialog dialog = new Dialog(Edit_Activity.this);
					dialog.setCancelable(true);
					dialog.setContentView(R.layout.text_tab_text_dialog);
					textInput = (EditText) dialog.findViewById(R.id.edtText);
					colorButton = (ImageView) dialog.findViewById(R.id.bcolor);
					textInput.setTextColor(textColor);
					colorButton.setOnClickListener(new TextColorButtonListener());
					ListView mList = (ListView) dialog.findViewById(R.id.list);
					mList.setAdapter(new FontListAdapter(Edit_Activity.this,
							fontFiles));
					mList.setOnItemClickListener(new TextFontItemListener(
							dialog));
					dialog.show();
					// The text button shows a different icon while the text dialog is open.
					// TextFontItemListener switches it back after a font is chosen.
					textButton.setBackgroundResource(R.drawable.ic_format_color);
				} catch (Exception e) {

				}
				// The menu closes even if building the text dialog threw. The Facebook
				// interstitial requested in onCreate is then shown.
				menuDialog.dismiss();
				AdHelper.facebookInterstitialAd.show();
			}
		});

		// Clears brightnessLocked, so bar moves apply again, and toggles the brightness bar. The
		// AdMob interstitial is shown only when it has loaded.
		brightnessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearOverlaySelection();
				brightnessLocked = false;
				if (overlayGallery.getVisibility() == View.VISIBLE) {
					overlayGallery.setVisibility(View.GONE);
				}
				if (brightnessSeek.getVisibility() == View.VISIBLE) {
					brightnessSeek.setVisibility(View.GONE);
				} else {
					brightnessSeek.setVisibility(View.VISIBLE);
				}
				if (saturationSeek.getVisibility() == View.VISIBLE) {
					saturationSeek.setVisibility(View.GONE);
				}
				if (effectScroll.getVisibility() == View.VISIBLE) {
					effectScroll.setVisibility(View.GONE);
				}
				if (emojiGallery.getVisibility() == View.VISIBLE) {
					emojiGallery.setVisibility(View.GONE);
				}
				menuDialog.dismiss();

				if (AdHelper.admobInterstitialAd.isLoaded()) {
					AdHelper.admobInterstitialAd.show();
				}
			}
		});

		// Toggles the saturation bar and hides the other panels, then shows the Facebook
		// interstitial.
		saturationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearOverlaySelection();
				if (overlayGallery.getVisibility() == View.VISIBLE) {
					overlayGallery.setVisibility(View.GONE);
				}
				if (brightnessSeek.getVisibility() == View.VISIBLE) {
					brightnessSeek.setVisibility(View.GONE);
				}
				if (saturationSeek.getVisibility() == View.VISIBLE) {
					saturationSeek.setVisibility(View.GONE);
				} else {
					saturationSeek.setVisibility(View.VISIBLE);
				}
				if (effectScroll.getVisibility() == View.VISIBLE) {
					effectScroll.setVisibility(View.GONE);
				}
				if (emojiGallery.getVisibility() == View.VISIBLE) {
					emojiGallery.setVisibility(View.GONE);
				}
				menuDialog.dismiss();
				AdHelper.facebookInterstitialAd.show();
			}
		});

		// Toggles the overlay gallery. The AdMob interstitial is shown only when it has loaded.
		overlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearOverlaySelection();
				if (overlayGallery.getVisibility() == View.VISIBLE) {
					overlayGallery.setVisibility(View.GONE);
				} else {
					overlayGallery.setVisibility(View.VISIBLE);
				}
				if (brightnessSeek.getVisibility() == View.VISIBLE) {
					brightnessSeek.setVisibility(View.GONE);
				}
				if (saturationSeek.getVisibility() == View.VISIBLE) {
					saturationSeek.setVisibility(View.GONE);
				}
				if (effectScroll.getVisibility() == View.VISIBLE) {
					effectScroll.setVisibility(View.GONE);
				}
				if (emojiGallery.getVisibility() == View.VISIBLE) {
					emojiGallery.setVisibility(View.GONE);
				}
				menuDialog.dismiss();

				if (AdHelper.admobInterstitialAd.isLoaded()) {
					AdHelper.admobInterstitialAd.show();
				}
			}
		});
	}

	/**
	 * Maps each effect button's id to an effect name and starts EffectTask. Each name here must be
	 * spelled the same as in an applyEffect branch. A name with no branch shows the previous
	 * result again.
	 */
	public void buttonClicked(View view) {

		switch (view.getId()) {

		case R.id.effect_none:
			currentEffect = "effect_none";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_black:
			currentEffect = "effect_black";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_boost_1:
			currentEffect = "effect_boost_1";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_boost_2:
			currentEffect = "effect_boost_2";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_boost_3:
			currentEffect = "effect_boost_3";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_brightness:
			currentEffect = "effect_brightness";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_color_blue:
			currentEffect = "effect_color_blue";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_color_green:
			currentEffect = "effect_color_green";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_color_red:
			currentEffect = "effect_color_red";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_color_depth_32:
			currentEffect = "effect_color_depth_32";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_color_depth_64:
			currentEffect = "effect_color_depth_64";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_contrast:
			currentEffect = "effect_contrast";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_flea:
			currentEffect = "effect_flea";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_gamma:
			currentEffect = "effect_gamma";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_gaussian_blue:
			currentEffect = "effect_gaussian_blue";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_grayscale:
			currentEffect = "effect_grayscale";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_mean_remove:
			currentEffect = "effect_mean_remove";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_hue:
			currentEffect = "effect_hue";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_invert:
			currentEffect = "effect_invert";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_sepia:
			currentEffect = "effect_sepia";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_sepia_green:
			currentEffect = "effect_sepia_green";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_sheding_cyan:
			currentEffect = "effect_sheding_cyan";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_sheding_green:
			currentEffect = "effect_sheding_green";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_sheding_yellow:
			currentEffect = "effect_sheding_yellow";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_tint:
			currentEffect = "effect_tint";
			new EffectTask().execute(originalBitmap);
			break;
		case R.id.effect_watermark:
			currentEffect = "effect_watermark";
			new EffectTask().execute(originalBitmap);
			break;
		}
	}

	/**
	 * Each press closes at most one open panel, checked in this order: emoji, overlay, effect
	 * strip, saturation, brightness. The screen closes only when none of them is visible.
	 */
	@Override
	public void onBackPressed() {
		if (emojiGallery.getVisibility() == View.VISIBLE) {
			emojiGallery.setVisibility(View.GONE);
		} else if (overlayGallery.getVisibility() == View.VISIBLE) {
			overlayGallery.setVisibility(View.GONE);
		} else if (effectScroll.getVisibility() == View.VISIBLE) {
			effectScroll.setVisibility(View.GONE);
		} else if (saturationSeek.getVisibility() == View.VISIBLE) {
			saturationSeek.setVisibility(View.GONE);
		} else if (brightnessSeek.getVisibility() == View.VISIBLE) {
			brightnessSeek.setVisibility(View.GONE);
		} else {
			this.finish();
		}
	}

	/**
	 * Sets up the ads first, then binds the views, shows the preview image, resets the adjustment
	 * base, fills the galleries, collects Collage files and configures both bars. The menu and tap
	 * listeners depend on the view fields bound here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);
		// The listener is registered before requestAd, so load events come back to this activity.
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedVideoAd.setRewardedVideoAdListener(this);
		requestAd();
		AdHelper.loadFacebookInterstitial(this,
				AdHelper.facebookAltPlacementId);
		AdHelper.facebookInterstitialAd.loadAd();
		AdHelper.loadAdmobInterstitial(this,
				AdHelper.admobInterstitialUnitId);

		RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
		AdHelper.loadAdmobBanner(this, bannerContainer);

		brightnessSeek = (SeekBar) findViewById(R.id.sk_seek);
		finalImage = (ImageView) findViewById(R.id.ivfinal);
		saveLayout = (RelativeLayout) findViewById(R.id.rlsave123);
		effectScroll = (HorizontalScrollView) findViewById(R.id.scrollEffct);
		saturationSeek = (SeekBar) findViewById(R.id.SeekBar_contrast);
		overlayGallery = (Gallery) findViewById(R.id.gallery_overlayEffects);
		canvasLayout = (RelativeLayout) findViewById(R.id.laybg);
		emojiGallery = (Gallery) findViewById(R.id.gview_Emogies);
		finalImage.setImageBitmap(AdHelper.previewBitmap);
		// The drawing cache lets the brightness and saturation handlers copy exactly what
		// finalImage is showing.
		finalImage.setDrawingCacheEnabled(true);
		// The brightness and saturation base belongs to this poster, so it starts empty.
		AdHelper.adjustBaseBitmap = null;
		// originalBitmap and effectBitmap start as the preview. The effect_none branch also shows
		// AdHelper.previewBitmap again.
		originalBitmap = AdHelper.previewBitmap;
		effectBitmap = originalBitmap;
		imagePaths = new ArrayList<String>();

		// EmojiItemListener indexes the same AdHelper.stickerIds array by the tapped position.
		emojiGallery.setAdapter(new EmojiGridAdapter(this, AdHelper.stickerIds));

		// The gallery shows AdHelper.overlayThumbIds, but OverlayItemListener loads
		// AdHelper.overlayIds at the same position, so the two arrays must line up one to one.
		overlayGallery.setAdapter(new OverlayGridAdapter(this,
				AdHelper.overlayThumbIds));
		overlayGallery.setOnItemClickListener(new OverlayItemListener());

		// Creates the Collage folder under external storage and adds each file in it. Any
		// exception in this block is dropped, so onCreate still goes on to set up the bars.
		try {
			File effectDirectory = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/"
					+ "Collage");
			effectDirectory.mkdirs();
			File directory = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + "Collage");
			for (File file : directory.listFiles()) {
				collageAdapter.addPath(file.getAbsolutePath());
			}
		} catch (Exception e_) {

		}

		emojiGallery.setOnItemClickListener(new EmojiItemListener());

		// The saturation bar uses 512 steps with 256 in the middle, which is the unchanged image.
		// The value is applied only when the finger lifts, in SaturationSeekListener.
		saturationSeek.setMax(512);
		saturationSeek.setProgress(256);
		saturationSeek.setOnSeekBarChangeListener(new SaturationSeekListener());

		// Brightness progress runs from 0 to 30 and is passed straight to adjustBrightness, so the
		// shift ranges up to 30 * 6 = 180.
		brightnessSeek.setMax(30);
		brightnessSeek.setOnSeekBarChangeListener(new BrightnessSeekListener());
		canvasLayout.setOnClickListener(new CanvasClickListener());
	}

	/**
	 * The Facebook interstitial is held in a static AdHelper field, so it is destroyed here when
	 * this screen ends.
	 */
	@Override
	protected void onDestroy() {
		if (AdHelper.facebookInterstitialAd != null) {
			AdHelper.facebookInterstitialAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * saveDialog is null until the first save, and the resulting exception from dismiss is caught,
	 * so pausing before any save still works.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		rewardedVideoAd.pause(this);
		try {
			saveDialog.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		rewardedVideoAd.resume(this);
	}

	@Override
	public void onRewardedVideoAdLoaded() {

	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	/**
	 * Loads only when no rewarded ad is already loaded. It is called from onCreate and again after
	 * an ad closes.
	 */
	private void requestAd() {
		if (!rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.loadAd("", new AdRequest.Builder().build());
		}
	}

	@Override
	public void onRewardedVideoStarted() {

	}

	// Opens the share screen and requests the next rewarded ad
	@Override
	public void onRewardedVideoAdClosed() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing Share_Activity in the task to the front and
		// removes any activities above it, instead of stacking a second copy.
		Intent intent = new Intent(Edit_Activity.this, Share_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		requestAd();
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onRewarded(RewardItem reward) {
	}

	/**
	 * The progress value goes straight to adjustBrightness, and 0 is skipped, so moving the bar
	 * back to 0 does not undo the last change.
	 */
	class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		/**
		 * Brightness and saturation redraw from the same stored base, so each replaces the other's
		 * result rather than combining with it. An effect applied after the base was stored is
		 * also lost on the next move. For example, progress 5 redraws the base with 30 added to
		 * each channel.
		 */
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromTouch) {
			// On the first move a copy of the drawing cache, as it was before that move, becomes
			// the base and is kept in AdHelper.adjustBaseBitmap. Later moves start from that stored
			// bitmap rather than from the image now on screen.
			if (AdHelper.adjustBaseBitmap == null) {
				Bitmap drawingCache = finalImage.getDrawingCache();
				if (!brightnessLocked && progress > 0) {
					// The copy is kept separately because the view can replace its drawing cache
					// when it redraws. It is made only when the move will be applied, so a locked
					// bar or progress 0 stores nothing.
					AdHelper.adjustBaseBitmap = drawingCache.copy(drawingCache.getConfig(), false);
					finalImage.setImageBitmap(adjustBrightness(AdHelper.adjustBaseBitmap,
							progress));
				}
			} else {
				if (!brightnessLocked && progress > 0) {
					finalImage.setImageBitmap(adjustBrightness(
							AdHelper.adjustBaseBitmap, progress));
				}
			}
		}
	}

	/**
	 * Draws the text in the chosen font at size 100 into a bitmap exactly as wide as the measured
	 * text, then adds it to canvasLayout as a new sticker. Empty text measures 0 wide, so
	 * createBitmap throws, the exception is dropped and no sticker appears.
	 */
	private void addTextSticker(String text, int position) {
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(),
					fontFiles[position]);
			Paint p = new Paint();
			p.setTextSize(100);
			p.setTypeface(tf);
			p.setColor(textColor);
			p.setTextAlign(Paint.Align.LEFT);
			// ascent is negative, so -ascent is the distance from the top down to the baseline,
			// and adding 0.5 rounds it. An ascent of -92.7 gives (int) 93.2 = 93.
			float baseline = (int) (-p.ascent() + 0.5f);
			int width = (int) (p.measureText(text) + 0.5f);
			// The height covers the part below the baseline plus 50 extra pixels.
			int height = (int) (baseline + p.descent() + 50.0f);
			Bitmap image = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.drawText(text, 0, baseline, p);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
					image);
			ClipartView v = new ClipartView(Edit_Activity.this);
			v.getImageView().setImageDrawable(bitmapDrawable);
			canvasLayout.addView(v);
			// Each sticker gets the next id and is wired so that tapping it hides the controls of
			// all stickers.
			v.setId(nextViewId++);
			v.setOnClickListener(new StickerClickListener());
		} catch (Exception e1) {

		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of the source. A saturation of 0 gives greys, 1
	 * leaves the colours as they are, and values above 1 strengthen them.
	 */
	private Bitmap adjustSaturation(Bitmap sourceBitmap, float saturation) {
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(resultBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(saturation);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvasResult.drawBitmap(sourceBitmap, 0, 0, paint);
		return resultBitmap;
	}

	/**
	 * Like the brightness listener, this reads AdHelper.adjustBaseBitmap when it exists, and
	 * otherwise first keeps a copy of the current drawing cache of finalImage there.
	 */
	private void updateSaturation() {
		if (AdHelper.adjustBaseBitmap != null) {
			// saturationSeek runs from 0 to 512 and starts at 256, so dividing by 256 gives 0 to 2.
			// For example, 128 gives 0.5 and the starting position gives the identity value 1.
			finalImage.setImageBitmap(adjustSaturation(AdHelper.adjustBaseBitmap,
					saturationSeek.getProgress() / 256f));
		} else {
			Bitmap drawingCache = finalImage.getDrawingCache();
			AdHelper.adjustBaseBitmap = drawingCache.copy(drawingCache.getConfig(), false);
			finalImage.setImageBitmap(adjustSaturation(AdHelper.adjustBaseBitmap,
					saturationSeek.getProgress() / 256f));
		}
	}

	/**
	 * The file name includes the current time in milliseconds, so each save normally gets a new
	 * file. The delete below only runs if that name already exists. The bitmap is written as PNG,
	 * for which Android ignores the quality argument of 80. Returns false, with no media scan,
	 * when the file could not be written.
	 */
	public boolean saveBitmap(Bitmap bmp) {
		String path = Environment.getExternalStorageDirectory().toString();
		FileOutputStream fOut = null;
		// The folder is named AdHelper.appName under the external storage root. mkdirs returns
		// false when the folder already exists, and that result is not checked.
		File folderPath = new File(path + "/" + AdHelper.appName);
		folderPath.mkdirs();
		File file = new File(folderPath, "DiwaliPoster" + " "
				+ System.currentTimeMillis() + ".png");
		// Both share fields are set before the write, so they name the new file even if writing
		// then fails. On success shareUri is replaced by a file Uri.
		AdHelper.shareText = file.getPath();
		AdHelper.shareUri = Uri.parse(AdHelper.shareText);
		if (file.exists()) {
			file.delete();
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 80, fOut);
			fOut.close();
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}
		// The media scan broadcast lets gallery apps find the new file.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		AdHelper.shareUri = Uri.fromFile(file);
		mediaScanIntent.setData(AdHelper.shareUri);
		this.sendBroadcast(mediaScanIntent);
		return true;
	}

	/**
	 * onPreExecute shows a progress dialog, applyEffect runs in the background, and onEffectDone
	 * shows the result on the UI thread. The bitmap passed to execute is not read; applyEffect
	 * uses the originalBitmap field.
	 */
	private class EffectTask extends AsyncTask<Bitmap, Void, Bitmap> {
		protected Bitmap applyEffect(Bitmap... bmps) {

			// When no branch matches, or a filter throws, effectBitmap keeps its previous value,
			// so the last result is shown again.
			try {
				if (currentEffect == "effect_black") {
					effectBitmap = effectProcessor.blackFilter(originalBitmap);
				} else if (currentEffect == "effect_grayscale") {
					effectBitmap = effectProcessor.grayscale(originalBitmap);
				} else if (currentEffect == "effect_none") {
					effectBitmap = AdHelper.previewBitmap;
				} else if (currentEffect == "effect_boost_1") {
					effectBitmap = effectProcessor.boost(originalBitmap, 1,
							40.0f);
				} else if (currentEffect == "effect_boost_2") {
					effectBitmap = effectProcessor.boost(originalBitmap, 2,
							30.0f);
				} else if (currentEffect == "effect_boost_3") {
					effectBitmap = effectProcessor.boost(originalBitmap, 3,
							67.0f);
				} else if (currentEffect == "effect_brightness") {
					effectBitmap = effectProcessor.brightness(originalBitmap, 80);
				} else if (currentEffect == "effect_color_red") {
					effectBitmap = effectProcessor.colorFilter(originalBitmap, 255.0, 0.0,
							0.0);
				} else if (currentEffect == "effect_color_green") {
					effectBitmap = effectProcessor.colorFilter(originalBitmap, 0.0, 255.0,
							0.0);
				} else if (currentEffect == "effect_color_blue") {
					effectBitmap = effectProcessor.colorFilter(originalBitmap, 0.0, 0.0,
							255.0);
				} else if (currentEffect == "effect_color_depth_64") {
					effectBitmap = effectProcessor
							.colorDepth(originalBitmap, 64);
				} else if (currentEffect == "effect_color_depth_32") {
					effectBitmap = effectProcessor
							.colorDepth(originalBitmap, 32);
				} else if (currentEffect == "effect_contrast") {
					effectBitmap = effectProcessor.contrast(originalBitmap,
							70.0);
				} else if (currentEffect == "effect_flea") {
					effectBitmap = effectProcessor.flea(originalBitmap);
				} else if (currentEffect == "effect_gaussian_blue") {
					effectBitmap = effectProcessor.gaussianBlur(originalBitmap);
				} else if (currentEffect == "effect_gamma") {
					effectBitmap = effectProcessor.gamma(originalBitmap,
							1.8, 1.8, 1.8);
				} else if (currentEffect == "effect_hue") {
					effectBitmap = effectProcessor.hue(originalBitmap, 2);
				} else if (currentEffect == "effect_invert") {
					effectBitmap = effectProcessor.invert(originalBitmap);
				} else if (currentEffect == "effect_mean_remove") {
					effectBitmap = effectProcessor
							.meanRemoval(originalBitmap);
				} else if (currentEffect == "effect_round_corner") {
					effectBitmap = effectProcessor.roundCorner(originalBitmap,
							45f);
				} else if (currentEffect == "effect_sepia") {
					effectBitmap = effectProcessor.sepiaToning(originalBitmap, 10,
							1.5, 0.6, 0.120);
				} else if (currentEffect == "effect_sepia_green") {
					effectBitmap = effectProcessor.sepiaToning(originalBitmap, 10,
							0.88, 2.45, 1.43);
				} else if (currentEffect == "effect_sepia_blue") {
					effectBitmap = effectProcessor.sepiaToning(originalBitmap, 10,
							1.2, 0.87, 2.1);
				} else if (currentEffect == "effect_sheding_cyan") {
					effectBitmap = effectProcessor.shading(originalBitmap,
							Color.CYAN);
				} else if (currentEffect == "effect_sheding_yellow") {
					effectBitmap = effectProcessor.shading(originalBitmap,
							Color.YELLOW);
				} else if (currentEffect == "effect_sheding_green") {
					effectBitmap = effectProcessor.shading(originalBitmap,
							Color.GREEN);
				} else if (currentEffect == "effect_tint") {
					effectBitmap = effectProcessor.tint(originalBitmap, 100);
				} else if (currentEffect == "effect_watermark") {
					effectBitmap = effectProcessor.watermark(originalBitmap, "", 200, 200,
							Color.GREEN, 80, 24, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (effectBitmap);
		}

		/**
		 * The image is replaced, but AdHelper.adjustBaseBitmap is left as it was. A later
		 * brightness or saturation change therefore redraws from the older base. A null result
		 * dismisses the dialog and shows a toast.
		 */
		protected void onEffectDone(Bitmap result) {
			if (result != null) {
				finalImage.setImageBitmap(result);
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
				Toast.makeText(Edit_Activity.this,
						"Image Does Not exist or Network Error", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return applyEffect(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onEffectDone(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Edit_Activity.this);
			progressDialog.setMessage("Loading Image ....");
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

	}

	/**
	 * execute runs SaveTask.onPreExecute at once on the UI thread, so the capture happens before
	 * the clearOverlaySelection and menu dismiss below. showEditMenu has already hidden the
	 * sticker controls before this menu opened.
	 */
	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (overlayGallery.getVisibility() == View.VISIBLE) {
				overlayGallery.setVisibility(View.GONE);
			}
			if (brightnessSeek.getVisibility() == View.VISIBLE) {
				brightnessSeek.setVisibility(View.GONE);
			}
			if (saturationSeek.getVisibility() == View.VISIBLE) {
				saturationSeek.setVisibility(View.GONE);
			}
			if (effectScroll.getVisibility() == View.VISIBLE) {
				effectScroll.setVisibility(View.GONE);
			}
			if (emojiGallery.getVisibility() == View.VISIBLE) {
				emojiGallery.setVisibility(View.GONE);
			}
			new SaveTask().execute();
			clearOverlaySelection();
			menuDialog.dismiss();
		}
	}

	/**
	 * Toggles the emoji gallery and hides the other panels. The AdMob interstitial is shown only
	 * when it has loaded.
	 */
	class EmojiButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (overlayGallery.getVisibility() == View.VISIBLE) {
				overlayGallery.setVisibility(View.GONE);
			}
			if (brightnessSeek.getVisibility() == View.VISIBLE) {
				brightnessSeek.setVisibility(View.GONE);
			}
			if (saturationSeek.getVisibility() == View.VISIBLE) {
				saturationSeek.setVisibility(View.GONE);
			}
			if (effectScroll.getVisibility() == View.VISIBLE) {
				effectScroll.setVisibility(View.GONE);
			}
			if (emojiGallery.getVisibility() == View.VISIBLE) {
				emojiGallery.setVisibility(View.GONE);
			} else {
				emojiGallery.setVisibility(View.VISIBLE);
			}
			menuDialog.dismiss();

			if (AdHelper.admobInterstitialAd.isLoaded()) {
				AdHelper.admobInterstitialAd.show();
			}

		}
	}

	/**
	 * Tapping a text sticker hides the controls of every sticker.
	 */
	class StickerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearOverlaySelection();
		}
	}

	/**
	 * A tap on the canvas background hides the sticker controls and both bars, but leaves the
	 * galleries and the effect strip as they are.
	 */
	class CanvasClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearOverlaySelection();
			brightnessSeek.setVisibility(View.GONE);
			saturationSeek.setVisibility(View.GONE);
		}
	}

	/**
	 * Only onStopTrackingTouch acts, so the image is recomputed once per drag. Progress set in
	 * code, like the 256 in onCreate, does not redraw.
	 */
	class SaturationSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			updateSaturation();
		}

	}

	/**
	 * Only one overlay is shown at a time: each tap replaces the image in iv_effectImg. Alpha 130
	 * out of 255 makes it roughly half opaque.
	 */
	class OverlayItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			ImageView overlayImage = (ImageView) findViewById(R.id.iv_effectImg);
			overlayImage.setAlpha(130);
			overlayImage.setImageResource(AdHelper.overlayIds[position]);
		}
	}

	/**
	 * Each tap adds a new ClipartView, so tapping the same emoji twice adds two stickers.
	 */
	class EmojiItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ClipartView v = new ClipartView(Edit_Activity.this);
			v.getImageView().setImageResource(AdHelper.stickerIds[position]);
			canvasLayout.addView(v);
			v.setId(nextViewId++);
			v.setOnClickListener(new StickerTouchListener());
		}

		class StickerTouchListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				clearOverlaySelection();
			}
		}
	}

	/**
	 * Keeps its paths in the activity's collagePaths list. getItem returns null and getItemId
	 * returns 0 for every position, so items are reached only by position through collagePaths.
	 */
	public class CollageAdapter extends BaseAdapter {
		Edit_Activity activity;
		private Context _context;

		void addPath(String path) {
			activity.collagePaths.add(path);
		}

		@Override
		public int getCount() {
			return activity.collagePaths.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView = null;
			// A new 150 by 150 cell is made only when there is no recycled view to reuse.
			if (convertView == null) {
				imageView = new ImageView(_context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(3, 8, 3, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			// The file is decoded on every call, including when a recycled cell is reused.
			Bitmap decodedBitmap = BitmapFactory.decodeFile(activity.collagePaths
					.get(position));
			imageView.setImageBitmap(decodedBitmap);
			imageView.setOnClickListener(new CollageClickListener());
			return imageView;
		}

		/**
		 * Taps on a collage cell have no effect.
		 */
		class CollageClickListener implements View.OnClickListener {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
			}
		}
	}
}
