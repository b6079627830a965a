/*
 * Checks each EffectProcessor effect on small solid bitmaps by comparing single output pixels with
 * hand-derived values. It also checks that every effect works on a copy, so the source pixels stay
 * unchanged. ConvolutionFilter is driven directly with one-cell kernels, so the divisor, the
 * offset, the border handling and the channel clamping can each be read off one pixel.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectProcessorTest
{
	private static final int P = Color.rgb(40, 100, 120);
	private static final int Q = Color.rgb(240, 110, 0);
	private final EffectProcessor ep = new EffectProcessor();

	/**
	 * Builds a solid square ARGB_8888 bitmap, so every test pixel starts from a known colour.
	 */
	private static Bitmap fill(int size, int color)
	{
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * Dumps the pixels row by row, so whole bitmaps can be compared before and after an effect.
	 */
	private static int[] px(Bitmap b)
	{
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** Asserts the 3x3 result's size and its pixel at (x, y). */
	private static void rgb(int r, int g, int b, Bitmap out, int x, int y)
	{
		assertEquals(3, out.getWidth());
		assertEquals(3, out.getHeight());
		assertEquals(Color.rgb(r, g, b), out.getPixel(x, y));
	}

	@Test
	public void pixelEffectsApplyTheirRuleToACopy()
	{
		// P everywhere, Q in the centre.
		Bitmap s = fill(3, P);
		// The 3x3 layout gives the kernel effects a centre pixel with eight P neighbours.
		s.setPixel(1, 1, Q);
		// This snapshot is for the last check, which proves that no effect wrote into s.
		int[] before = px(s);
		rgb(0, 0, 0, ep.blackFilter(s), 0, 0);
		rgb(255, 255, 255, ep.blackFilter(s), 1, 1);
		// The expected 84 equals 0.3*40 + 0.59*100 + 0.11*120 = 84.2, truncated.
		rgb(84, 84, 84, ep.grayscale(s), 0, 0);
		// Red 240 raised by 40 percent is 336, clamped to 255. The next line raises blue 120 by 67
		// percent to 200.
		rgb(255, 110, 0, ep.boost(s, 1, 40f), 1, 1);
		rgb(40, 100, 200, ep.boost(s, 3, 67f), 0, 0);
		// 240+80 clamps to 255, 110+80 = 190 and 0+80 = 80.
		rgb(255, 190, 80, ep.brightness(s, 80), 1, 1);
		// Each channel is scaled by its argument over 255: 40 stays 40, 100 becomes 0, and
		// 120*127.5/255 = 60.
		rgb(40, 0, 60, ep.colorFilter(s, 255.0, 0.0, 127.5), 0, 0);
		rgb(240, 0, 0, ep.colorFilter(s, 255.0, 0.0, 127.5), 1, 1);
		// 240 and 110 fall to the multiples of 64 below them, 192 and 64.
		rgb(192, 64, 0, ep.colorDepth(s, 64), 1, 1);
		rgb(0, 48, 106, ep.contrast(s, 70.0), 0, 0);
		rgb(40, 160, 56, ep.gamma(s, 1.0, 2.0, 0.5), 0, 0);
		rgb(120, 80, 40, ep.hue(s, 2), 0, 0);
		// Each channel becomes 255 minus itself: 215, 155, 135.
		rgb(215, 155, 135, ep.invert(s), 0, 0);
		rgb(99, 90, 85, ep.sepiaToning(s, 10, 1.5, 0.6, 0.120), 0, 0);
		// Channels are scaled by the shading colour over 255, for example 100*51/255 = 20.
		rgb(40, 20, 0, ep.shading(s, Color.rgb(255, 51, 0)), 0, 0);
		rgb(0, 240, 30, ep.tint(s, 100), 1, 1);
		Bitmap blur = ep.gaussianBlur(s);
		// The centre matches a 1-2-1 weighted mean whose weights sum to 16: red is (4*240 +
		// 12*40)/16 = 90, and green is (4*110 + 12*100)/16 = 102.5, kept as 102. The border pixels
		// are left as transparent zero.
		rgb(90, 102, 90, blur, 1, 1);
		assertEquals(0, blur.getPixel(0, 0));
		// A centre weight of 9 with -1 on the eight neighbours gives red 9*240 - 8*40 = 1840,
		// clamped to 255; green 990 - 800 = 190; and blue -960, clamped to 0.
		rgb(255, 190, 0, ep.meanRemoval(s), 1, 1);
		assertArrayEquals(before, px(s));
	}

	@Test
	public void fleaRoundCornerAndWatermarkDrawOnACopy()
	{
		Bitmap s = fill(40, Color.BLACK);
		int white = 0;
		for (int c : px(ep.flea(s)))
		{
			if (c == Color.WHITE)
				white++;
			else
				assertEquals(Color.BLACK, c);
		}
		// Flea only adds white specks over black: some appear, but fewer than a quarter of the
		// 1600 pixels.
		assertTrue(white > 0 && white < 400);
		Bitmap round = ep.roundCorner(s, 10f);
		// The corner pixel lies outside the radius-10 arc, so it is fully transparent, while the
		// centre stays black.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.BLACK, round.getPixel(20, 20));
		Bitmap mark = ep.watermark(s, "HH", 2, 30, Color.GREEN, 80, 24, false);
		assertEquals(40, mark.getWidth());
		int maxGreen = 0;
		for (int c : px(mark))
		{
			// Only green is drawn over black, so red and blue stay 0 everywhere.
			assertEquals(0, Color.red(c) + Color.blue(c));
			maxGreen = Math.max(maxGreen, Color.green(c));
		}
		// Green reaches at most 80, the value passed after the colour.
		assertTrue(maxGreen > 0 && maxGreen <= 80);
		// The source is compared with a fresh black bitmap, which proves that none of the three
		// effects drew on it.
		assertArrayEquals(px(fill(40, Color.BLACK)), px(s));
	}

	@Test
	public void convolutionLeavesBorderAndDividesThenAddsOffset()
	{
		// With only a centre weight, each output depends on the same input pixel, so results can
		// be read off directly.
		ConvolutionFilter f = new ConvolutionFilter(3);
		f.setKernel(new double[][] { { 0, 0, 0 }, { 0, 2, 0 }, { 0, 0, 0 } });
		f.divisor = 2;
		// 10*2/2 = 10, so the expected 11, 21, 31 shows a default offset of 1 added after
		// dividing.
		Bitmap out = ConvolutionFilter.applyConvolution(fill(4, Color.rgb(10, 20, 30)), f);
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
			{
				boolean inner = x > 0 && y > 0 && x < 3 && y < 3;
				// The outer ring of the 4x4 result, where the 3x3 kernel would reach past the
				// edge, is left as transparent zero.
				assertEquals(inner ? Color.rgb(11, 21, 31) : 0, out.getPixel(x, y));
			}
	}

	@Test
	public void convolutionClampsChannelsTo0And255()
	{
		ConvolutionFilter f = new ConvolutionFilter(3);
		f.setKernel(new double[][] { { 0, 0, 0 }, { 0, 30, 0 }, { 0, 0, 0 } });
		f.offset = -20;
		// With the divisor left unset, the expected values follow as 10*30 - 20 = 280, clamped to
		// 255; 0*30 - 20 = -20, clamped to 0; and 5*30 - 20 = 130.
		Bitmap out = ConvolutionFilter.applyConvolution(fill(3, Color.rgb(10, 0, 5)), f);
		assertEquals(Color.rgb(255, 0, 130), out.getPixel(1, 1));
	}
}
