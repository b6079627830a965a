/*
 * Applies a 3 by 3 convolution to a Bitmap: each output channel is the kernel-weighted sum of a
 * pixel's neighbourhood, divided by divisor, plus offset, clamped to 0..255, with alpha taken from
 * the centre pixel.
 */
package destiny.jsnposter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionFilter
{
	/**
	 * Indexed [column][row] relative to the window's top-left pixel; only the first 3 by 3 entries
	 * are read, so size must be at least 3.
	 */
	public double[][] kernel;
	public double divisor = 1.0;
	public double offset = 1.0;

	public ConvolutionFilter(int size)
	{
		this.kernel = new double[size][size];
	}

	public static Bitmap applyConvolution(Bitmap bitmap,
			ConvolutionFilter filter)

	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height,
				bitmap.getConfig());
		int[][] matrix = new int[3][3];
		// Windows stop two short of each edge, so the one-pixel border of result is never written.
		for (int i = 0; i < height - 2; i++) {
			for (int j = 0; j < width - 2; j++) {
				for (int k = 0; k < 3; k++) {
					for (int m = 0; m < 3; m++) {
						matrix[k][m] = bitmap.getPixel(j + k, i + m);

					}
				}

				int alpha = Color.alpha(matrix[1][1]);
				int redSum = 0;
				int greenSum = 0;
				int blueSum = 0;

				for (int i1 = 0; i1 < 3; i1++) {
					for (int i2 = 0; i2 < 3; i2++) {
						redSum = (int) (redSum + Color.red(matrix[i1][i2])
								* filter.kernel[i1][i2]);
						greenSum = (int) (greenSum + Color
								.green(matrix[i1][i2])
								* filter.kernel[i1][i2]);
						blueSum = (int) (blueSum + Color.blue(matrix[i1][i2])
								* filter.kernel[i1][i2]);
					}
				}

				// With all ones and divisor 9, nine reds of 90 give 810/9 plus the default offset
				// 1.0, so 91.
				int red = (int) (redSum / filter.divisor + filter.offset);
				if (red < 0)
					red = 0;
				else if (red > 255)
					red = 255;
				int green = (int) (greenSum / filter.divisor + filter.offset);
				if (green < 0)
					green = 0;
				else if (green > 255)
					green = 255;
				int blue = (int) (blueSum / filter.divisor + filter.offset);
				if (blue < 0)
					blue = 0;
				else if (blue > 255)
					blue = 255;
				result.setPixel(j + 1, i + 1, Color.argb(alpha, red,
						green, blue));

			}

		}

		return result;
	}

	public void setKernel(double[][] kernelData) {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				this.kernel[i][j] = kernelData[i][j];
	}

}
