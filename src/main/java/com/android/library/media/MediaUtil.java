/*
 * Builds output paths under the shared Pictures directory, names media files by timestamp, passes
 * files to the media scanner or an image viewer, hides scratch folders with a .nomedia marker,
 * deletes file trees and saves bitmaps as JPEG. The getOutputMediaFile variants and
 * getHiddenFolder all resolve their folder through getOutputFolderName, which creates it on demand
 * and returns null when it cannot, so callers must check for null. The type argument picks the
 * prefix and extension, and any value other than the two MEDIA_TYPE constants yields null.
 */
package com.android.library.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.android.library.utils.Doge;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtil {
	private static final String tag = MediaUtil.class.getSimpleName();

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public final static String PREFIX_IMG = "IMG_";
	public final static String PREFIX_VID = "VID_";
	public final static String ExtJPEG = ".jpg";
	public final static String ExtMp4 = ".mp4";

	private static final String NOMEDIA = ".nomedia";
	private static final String TMP = ".tmp";

	public static void addToGallery(final Context context, final File f) {
		runMediaScan(context, f);
	}

	/**
	 * Resolves folderName under Pictures and creates it along with any missing parents. Returns
	 * null when the Pictures path is null or mkdirs fails; an empty name gives the Pictures folder
	 * itself.
	 */
	public static File getOutputFolderName(String folderName) {
		File mediaStorageDir = null;
		File picturesDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		mediaStorageDir = picturesDir == null ? null : new File(picturesDir,
				folderName);
		if ((mediaStorageDir != null) && (!mediaStorageDir.exists())) {
			if (!mediaStorageDir.mkdirs()) {
				Doge.d(tag, "failed to create directory");
				return null;
			}
		}
		return mediaStorageDir;
	}

	/**
	 * Only builds the path and does not create the file. The name is IMG_ or VID_, then the
	 * yyyyMMdd_HHmmss stamp, then .jpg or .mp4, so two calls in the same second return the same
	 * path.
	 */
	public static File getOutputMediaFile(int type, String albumName) {
		albumName = albumName != null ? albumName : "";
		File mediaFile = null;
		File mediaStorageDir = getOutputFolderName(albumName);
		if (mediaStorageDir != null) {
			String timeStamp = MediaUtil.getTimeStamp();
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ PREFIX_IMG + timeStamp + ExtJPEG);
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ PREFIX_VID + timeStamp + ExtMp4);
			}
		}
		return mediaFile;
	}

	/**
	 * Resolution is one second, in the device's default time zone and locale.
	 */
	public static String getTimeStamp() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		return timeStamp;
	}

	/**
	 * The name comes from the album and subFolder instead of the time, so repeated calls give the
	 * same path. For example, album "Trip" with subFolder "_1" gives Trip/IMG_Trip_1.jpg under
	 * Pictures.
	 */
	public static File getOutputMediaFile(int type, String albumName,
			String subFolder) {
		albumName = albumName != null ? albumName : "";
		File mediaFile = null;
		File mediaStorageDir = getOutputFolderName(albumName);
		if (mediaStorageDir != null) {

			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ PREFIX_IMG + albumName + subFolder + ExtJPEG);
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ PREFIX_VID + albumName + subFolder + ExtMp4);
			}
		}
		return mediaFile;
	}

	public static Uri getOutputMediaFileUri(int type, String albumName) {
		File mediaFile = getOutputMediaFile(type, albumName);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);

	}

	public static void openImage(Context context, File imageFile) {
		if (context == null || imageFile == null) {
			return;
		}
		Uri uri = Uri.fromFile(imageFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "image/*");
		context.startActivity(intent);
	}

	/**
	 * Asks the media store to index f so that it appears in gallery apps. A null context or file
	 * does nothing.
	 */
	public static void runMediaScan(final Context context, final File f) {
		if (context == null || f == null)
			return;
		String action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE;
		Uri data = Uri.fromFile(f);
		Intent intent = new Intent(action, data);
		context.sendBroadcast(intent);
	}

	public static void scanMedia(final Context context, final File file) {
		MediaUtil.runMediaScan(context, file);
	}

	/**
	 * The folder is albumName/.tmp under Pictures. The .nomedia marker keeps its contents out of
	 * the media store.
	 */
	public static File getHiddenFolder(String albumName) {
		File folderFile = getOutputFolderName(albumName + File.separator + TMP);
		if (folderFile == null)
			return null;
		folderFile.mkdirs();
		setNoMediaFolder(folderFile);
		return folderFile;
	}

	/**
	 * To prevent the folder from appearing in other apps such as the gallery.
	 */
	public static void setNoMediaFolder(File file) {
		File nomediaFile = new File(file, NOMEDIA);
		if (!nomediaFile.exists()) {

			try {
				nomediaFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns only a file name with a leading separator, meant to be appended to a folder path, or
	 * null for an unknown type.
	 */
	public static String getMediaName(int type) {
		String mediaName = null;
		String timeStamp = MediaUtil.getTimeStamp();
		if (type == MEDIA_TYPE_IMAGE) {
			mediaName = File.separator + PREFIX_IMG + timeStamp + ExtJPEG;
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaName = File.separator + PREFIX_VID + timeStamp + ExtMp4;
		}
		return mediaName;
	}

	/**
	 * Depth-first: children are deleted before their directory, and the directory is removed only
	 * once it is empty, so a child that fails to delete leaves its parents in place.
	 */
	public static void delete(File f) {
		if (f.isDirectory()) {
			if (f.list().length == 0) {
				f.delete();
				Doge.d(tag,
						"Directory is deleted : " + f.getAbsolutePath());
			} else {
				String[] files = f.list();
				for (String temp : files) {
					File fileDelete = new File(f, temp);
					delete(fileDelete);
				}
				if (f.list().length == 0) {
					f.delete();
					Doge.d(tag,
							"Directory is deleted : " + f.getAbsolutePath());
				}
			}

		} else {
			f.delete();
			Doge.d(tag, "File is deleted : " + f.getAbsolutePath());
		}
	}

	/**
	 * Accepts the files that end in ExtJPEG.
	 */
	public static class JpegFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return file.isFile() && file.getName().endsWith(ExtJPEG);
		}
	}

	/**
	 * Writes the bitmap into file as a JPEG at full quality. A failure is only logged, so the file
	 * may be missing afterwards.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		// The inner finally closes the stream even if compress throws, and an IOException from
		// opening or closing is caught by the outer handler.
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Doge.e(tag, "failed to save " + file + ": " + e);
		}
	}

}
