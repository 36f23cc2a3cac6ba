/*
 * Exposes a rectangle of a larger greyscale buffer (one byte per pixel, row-major) as a ZXing
 * luminance source. The constructor records the full buffer size and the crop's top-left corner.
 * getRow, getMatrix and renderCroppedBitmap all find a pixel at (top + y) * dataWidth + left + x.
 * The buffer is held by reference and never copied here, so it must not change while decoding
 * reads it.
 */
package com.galtevik.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 截取图像数据中的矩形区域作为亮度源
 * 
 */
public final class CropLuminanceSource extends LuminanceSource {

	private final byte[] data;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public CropLuminanceSource(byte[] data, int dataWidth, int dataHeight,
			int left, int top, int width, int height) {
		super(width, height);
		// Only the right and bottom edges are checked against the buffer. For example, with
		// dataWidth 640 and left 100, width may be at most 540.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException(
					"Crop rectangle does not fit within image data.");
		}
		this.data = data;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Example: with dataWidth 640, top 10, left 100 and y 2, the offset is 12 * 640 + 100 =
		// 7780, the first byte of the third cropped row.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(data, offset, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// If the caller asks for the entire underlying image, save the copy and give them the
		// original data.
		if (width == dataWidth && height == dataHeight) {
			// The caller receives the shared buffer itself, so writing into the returned array
			// changes this source's data.
			return data;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = top * dataWidth + left;

		// If the width matches the full width of the underlying data, perform a single copy.
		if (width == dataWidth) {
			// When the crop spans the full width, its rows are contiguous, so one copy of width *
			// height bytes is enough.
			System.arraycopy(data, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] sourceData = data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(sourceData, inputOffset, matrix, outputOffset, width);
			// Jump to the same column in the next source row, skipping the bytes outside the crop.
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	public int getDataHeight() {
		return dataHeight;
	}

	public int getDataWidth() {
		return dataWidth;
	}

	public Bitmap renderCroppedBitmap() {
		int width = getWidth();
		int height = getHeight();

		int[] pixels = new int[width * height];
		byte[] sourceData = data;
		int offset = top * dataWidth + left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = sourceData[offset + x] & 0xff;
				// Multiplying by 0x00010101 copies the byte into red, green and blue. For example,
				// grey 0x80 becomes opaque 0xFF808080.
				pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
			}
			offset += dataWidth;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

}
