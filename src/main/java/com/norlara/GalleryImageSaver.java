/*
 * Runs as one static call that keeps no state: it builds the folder path from a string resource,
 * writes the file, and then scans it and shows the toast. On an I/O failure it only prints the
 * stack trace, so no message appears.
 */
package com.norlara;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap to the device's gallery.
 */
public class GalleryImageSaver {

	/**
	 * Saves the bitmap as Pictures/<folder>/s_<millis>.jpg at JPEG quality 80, as Sharer does,
	 * has the media scanner add it to the gallery and shows the message. A null bitmap is
	 * ignored.
	 */
	public static void saveImageToGallery(Context context, int folderId, int messageId, Bitmap bitmap) {
		if (bitmap != null) {
			File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ "/" + context.getString(folderId) + "/");
			// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
			// below throws and the catch takes it.
			directory.mkdirs();
			// The millisecond stamp keeps names apart, for example s_1000.jpg and then s_1500.jpg.
			File imageFile = new File(directory, "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
			try {
				OutputStream fout = new FileOutputStream(imageFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				fout.flush();
				fout.close();
				// The scan comes after close so that it reads the complete file; the null callback
				// means no notice is given when it finishes.
				MediaScannerConnection.scanFile(context, new String[] { imageFile.getAbsolutePath() },
						new String[] { "image/jpeg" }, null);
				Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
