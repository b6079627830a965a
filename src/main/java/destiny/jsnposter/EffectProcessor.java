/*
 * Provides per-pixel effects. Most of them read the source into one int array with pixelsOf,
 * rewrite each ARGB value in place while keeping its alpha, and build a fresh bitmap with
 * bitmapOf. Computed channels go through clamp, which bounds them to 0..255 and rounds. The blur
 * and sharpen hand a 3x3 kernel to ConvolutionFilter, and roundCorner and watermark draw onto a
 * new canvas instead. No state is held between calls.
 */
package destiny.jsnposter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

/**
 * Photo effects. Every method returns a new ARGB_8888 bitmap of the source's size and leaves the
 * source untouched.
 */
public class EffectProcessor
{
	/**
	 * Black and white: pixels with luminance of 128 or more become white, the rest black.
	 */
	public Bitmap blackFilter(Bitmap src)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			// Example: rgb(100, 150, 200) has luminance (29900 + 88050 + 22800) / 1000 = 140, so
			// it turns white.
			int v = luminance(c) >= 128 ? 255 : 0;
			pixels[i] = Color.argb(Color.alpha(c), v, v, v);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Luminance grey: 0.299 R + 0.587 G + 0.114 B in every channel.
	 */
	public Bitmap grayscale(Bitmap src)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			int v = luminance(c);
			pixels[i] = Color.argb(Color.alpha(c), v, v, v);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Multiplies one channel by (1 + percent / 100): type 1 is red, 2 green, 3 blue.
	 */
	public Bitmap boost(Bitmap src, int type, float percent)
	{
		// A percent of 20 gives 1.2, so red 200 becomes 240. A percent of -100 gives 0 and removes
		// the channel. A type other than 1 to 3 copies the pixels unchanged.
		double factor = (100.0 + percent) / 100.0;
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			int r = Color.red(c);
			int g = Color.green(c);
			int b = Color.blue(c);
			if (type == 1)
				r = clamp(r * factor);
			else if (type == 2)
				g = clamp(g * factor);
			else if (type == 3)
				b = clamp(b * factor);
			pixels[i] = Color.argb(Color.alpha(c), r, g, b);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Adds value to every channel.
	 */
	public Bitmap brightness(Bitmap src, int value)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			// Example: value 60 on rgb(100, 150, 200) gives 160, 210, 255, because 260 is clamped.
			// A negative value darkens, with a floor of 0.
			pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + value),
					clamp(Color.green(c) + value), clamp(Color.blue(c) + value));
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Scales each channel by its own level from 0 to 255, so 255, 0, 0 keeps only the red channel.
	 */
	public Bitmap colorFilter(Bitmap src, double red, double green, double blue)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			// An integer channel times a double level: 200 with a green level of 128 gives 200 *
			// 128 / 255 ≈ 100.4, which rounds to 100.
			pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) * red / 255),
					clamp(Color.green(c) * green / 255), clamp(Color.blue(c) * blue / 255));
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Lowers each channel to the multiple of step at or below it.
	 */
	public Bitmap colorDepth(Bitmap src, int step)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			int r = Color.red(c);
			int g = Color.green(c);
			int b = Color.blue(c);
			// Step 32 turns 200 into 192 and 31 into 0. Step must not be 0, because % divides by
			// it.
			pixels[i] = Color.argb(Color.alpha(c), r - r % step, g - g % step,
					b - b % step);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Stretches each channel around mid-grey by ((100 + value) / 100)^2.
	 */
	public Bitmap contrast(Bitmap src, double value)
	{
		// Value 0 gives factor 1 and leaves the picture as it is. Value 100 gives factor 4, so 160
		// becomes ((160 / 255 - 0.5) * 4 + 0.5) * 255 ≈ 257.5, clamped to 255. Value -100 gives
		// factor 0, and every channel becomes 127.5, rounded to 128.
		double factor = Math.pow((100.0 + value) / 100.0, 2);
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			pixels[i] = Color.argb(Color.alpha(c), contrastChannel(Color.red(c), factor),
					contrastChannel(Color.green(c), factor),
					contrastChannel(Color.blue(c), factor));
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Turns about one pixel in 20, picked at random, white.
	 */
	public Bitmap flea(Bitmap src)
	{
		// A new unseeded Random is made on each call, so the white specks fall in different places
		// every time.
		Random random = new Random();
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			if (random.nextInt(20) == 0)
				pixels[i] = Color.argb(Color.alpha(pixels[i]), 255, 255, 255);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * 3x3 Gaussian blur, kernel 1 2 1 / 2 4 2 / 1 2 1 over 16.
	 */
	public Bitmap gaussianBlur(Bitmap src)
	{
		// The weights sum to 16, so dividing by 16 leaves a flat area's colour unchanged.
		return convolve(src, new double[][] { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } }, 16);
	}

	/**
	 * 3x3 sharpen, kernel -1 -1 -1 / -1 9 -1 / -1 -1 -1.
	 */
	public Bitmap meanRemoval(Bitmap src)
	{
		// The weights sum to 1 (9 minus 8), so flat areas keep their colour while differences to
		// neighbours are amplified.
		return convolve(src, new double[][] { { -1, -1, -1 }, { -1, 9, -1 }, { -1, -1, -1 } }, 1);
	}

	/**
	 * Gamma correction per channel: 255 * (c / 255)^(1 / gamma).
	 */
	public Bitmap gamma(Bitmap src, double red, double green, double blue)
	{
		// Each channel's curve is computed once into a 256-entry table, and every pixel is then a
		// lookup instead of a call to pow. Gamma 1 leaves values as they are.
		int[] redTable = gammaTable(red);
		int[] greenTable = gammaTable(green);
		int[] blueTable = gammaTable(blue);
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			pixels[i] = Color.argb(Color.alpha(c), redTable[Color.red(c)],
					greenTable[Color.green(c)], blueTable[Color.blue(c)]);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Multiplies the HSV hue by level, modulo 360.
	 */
	public Bitmap hue(Bitmap src, int level)
	{
		// Example: level 2 turns hue 100 into 200 and hue 200 into 400 % 360 = 40.
		return mapHue(src, level, 0);
	}

	/**
	 * Inverts every channel: 255 - c.
	 */
	public Bitmap invert(Bitmap src)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			pixels[i] = Color.argb(Color.alpha(c), 255 - Color.red(c),
					255 - Color.green(c), 255 - Color.blue(c));
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Copy with the corners outside a rounded rectangle of that radius made transparent.
	 */
	public Bitmap roundCorner(Bitmap src, float radius)
	{
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect(0, 0, width, height);
		// The rounded rectangle is drawn first as an opaque mask. SRC_IN then keeps source pixels
		// only where the mask has alpha, so the corners stay transparent and the anti-aliased edge
		// gets partial alpha.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return result;
	}

	/**
	 * Grey value plus depth times the channel's factor in each channel.
	 */
	public Bitmap sepiaToning(Bitmap src, int depth, double red, double green, double blue)
	{
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			int grey = luminance(c);
			// Example: grey 100, depth 20 and factors 1.0, 0.5 and 0 give 120, 110, 100.
			pixels[i] = Color.argb(Color.alpha(c), clamp(grey + depth * red),
					clamp(grey + depth * green), clamp(grey + depth * blue));
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Multiplies each channel by the colour's channel / 255.
	 */
	public Bitmap shading(Bitmap src, int color)
	{
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			// Integer division truncates: 200 with a colour channel of 128 gives 25600 / 255 =
			// 100. Both factors are at most 255, so no clamp is needed.
			pixels[i] = Color.argb(Color.alpha(c), Color.red(c) * red / 255,
					Color.green(c) * green / 255, Color.blue(c) * blue / 255);
		}
		return bitmapOf(src, pixels);
	}

	/**
	 * Rotates the HSV hue by degree degrees.
	 */
	public Bitmap tint(Bitmap src, int degree)
	{
		// Factor 1 keeps the hue and only adds the shift, so degree 90 moves hue 300 to 390 % 360
		// = 30.
		return mapHue(src, 1, degree);
	}

	/**
	 * Copy with text drawn at (x, y) in that colour, alpha, text size and underline.
	 */
	public Bitmap watermark(Bitmap src, String text, int x, int y, int color, int alpha,
			int size, boolean underline)
	{
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The source is drawn first so that the text lands on top. The alpha is set after the
		// colour because setColor also replaces the paint's alpha.
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		// y is the text's baseline, not its top, so glyph parts above the baseline are drawn above
		// y.
		canvas.drawText(text, x, y, paint);
		return result;
	}

	private static Bitmap convolve(Bitmap src, double[][] kernel, double divisor)
	{
		// The kernel, divisor and offset are set on the filter before applyConvolution reads them.
		// Offset 0 adds nothing after the division.
		ConvolutionFilter filter = new ConvolutionFilter(3);
		filter.setKernel(kernel);
		filter.divisor = divisor;
		filter.offset = 0;
		return ConvolutionFilter.applyConvolution(src, filter);
	}

	/**
	 * Sets each pixel's HSV hue to hue * factor + shift, modulo 360.
	 */
	private static Bitmap mapHue(Bitmap src, float factor, float shift)
	{
		int[] pixels = pixelsOf(src);
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			Color.colorToHSV(c, hsv);
			// The hue from colorToHSV is in 0..360, but the product and the shift can leave that
			// range, so the result is wrapped back.
			hsv[0] = wrapHue(hsv[0] * factor + shift);
			// The original alpha is passed in so that transparency survives the HSV round trip.
			pixels[i] = Color.HSVToColor(Color.alpha(c), hsv);
		}
		return bitmapOf(src, pixels);
	}

	private static int[] gammaTable(double gamma)
	{
		int[] table = new int[256];
		for (int i = 0; i < 256; i++)
			table[i] = clamp(255.0 * Math.pow(i / 255.0, 1.0 / gamma));
		return table;
	}

	private static int contrastChannel(int c, double factor)
	{
		return clamp(((c / 255.0 - 0.5) * factor + 0.5) * 255.0);
	}

	private static float wrapHue(float h)
	{
		// Java's % keeps the sign of the dividend, so -30 stays -30 and is then moved up to 330,
		// while 400 becomes 40.
		h %= 360f;
		return h < 0 ? h + 360f : h;
	}

	private static int luminance(int c)
	{
		// Integer weights in thousandths avoid floating point. The sum is at most 255000, and the
		// division truncates toward 0.
		return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
	}

	private static int clamp(double v)
	{
		// Values are bounded first and only then rounded, so 127.5 gives 128 and the int cast only
		// ever sees values from 0 to 255.
		return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
	}

	private static int[] pixelsOf(Bitmap src)
	{
		// Rows are laid out with a stride equal to the width, so pixel (x, y) sits at index y *
		// width + x.
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmapOf(Bitmap src, int[] pixels)
	{
		// The result is always ARGB_8888, whatever the source's config, so it can hold alpha.
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return result;
	}
}
