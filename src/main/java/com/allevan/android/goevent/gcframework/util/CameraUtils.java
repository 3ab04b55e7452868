/*
 * Reports whether any camera on the device has the given facing value from the legacy Camera API.
 */
package com.allevan.android.goevent.gcframework.util;

import android.hardware.Camera;

public class CameraUtils
{
	public static boolean hasCameraFacing(int facing)
	{
		boolean foundFacing = false;

		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		// Stops at the first match; with zero cameras the loop never runs and the result is false.
		for(int i = 0; i < numberOfCameras; i++){
			Camera.getCameraInfo(i, cameraInfo);

			if(facing == cameraInfo.facing){
				foundFacing = true;
				break;
			}
		}

		return foundFacing;

	}
}
