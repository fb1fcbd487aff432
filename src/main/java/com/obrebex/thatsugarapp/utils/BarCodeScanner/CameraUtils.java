/*
 * Opens a camera through the legacy android.hardware.Camera API and reports whether the device
 * declares flash support. getCameraInstance asks getCameraIndex which camera to open, and returns
 * null if opening throws.
 */
package com.obrebex.thatsugarapp.utils.BarCodeScanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

public class CameraUtils {

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			int index = getCameraIndex();
			// An index of -1 means no specific camera was chosen, so the no-argument open() is
			// used instead.
			if (index == -1) {
				c = Camera.open();
			} else {
				c = Camera.open(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Returns 0 only when the device has exactly one camera and it faces the front; several
	 * cameras, or one back camera, give -1.
	 */
	private static int getCameraIndex() {
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras == 1) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(0, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = 0;
			}
		}
		return cameraId;
	}

	public static boolean isFlashSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
}
