/*
 * Writes EXIF tags into an existing image file by opening it through ExifInterface and saving the
 * attributes back. Each static helper returns true only when both opening and saving succeed. An
 * IOException is swallowed and reported as false.
 */
package com.sg.ixvenex.clone.me.bitmap;

import android.media.ExifInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifInfo extends ExifInterface {

	/**
	 * Private, so instances exist only inside the static helpers.
	 */
	private ExifInfo(String filename) throws IOException {
		super(filename);
	}

	/**
	 * Also stamps the current time in the EXIF "yyyy:MM:dd HH:mm:ss" form. Locale.US keeps the
	 * digits ASCII whatever the device locale is. Width, height and orientation are stored as
	 * decimal strings.
	 */
	public static boolean saveExifInfo(String absolutePath, int pictureWidth,
			int pictureHeight, int pictureOrientation, String model, String make) {
		boolean retValue = false;
		try {
			ExifInfo exifInfo = new ExifInfo(absolutePath);
			exifInfo.setAttribute(ExifInterface.TAG_MAKE, make);
			exifInfo.setAttribute(ExifInterface.TAG_DATETIME,
					new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
			exifInfo.setAttribute(ExifInterface.TAG_MODEL, model);
			exifInfo.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + pictureWidth);
			exifInfo.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "" + pictureHeight);
			exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, "" + pictureOrientation);
			exifInfo.saveAttributes();
			retValue = true;
		} catch (IOException e) {
		}
		return retValue;
	}

	/**
	 * Sets only make and model, with no date or size tags.
	 */
	public static boolean saveExifInfo(String absolutePath, String model, String make) {
		boolean retValue = false;
		try {
			ExifInfo exifInfo = new ExifInfo(absolutePath);
			exifInfo.setAttribute(ExifInterface.TAG_MAKE, make);
			exifInfo.setAttribute(ExifInterface.TAG_MODEL, model);
			exifInfo.saveAttributes();
			retValue = true;
		} catch (IOException e) {
		}
		return retValue;
	}

}
