/*
 * Static helpers for VAST playback. One picks the MP4 or WebM media file whose aspect ratio best
 * matches a target size. The others hide, show or query an activity's action bar. These act on the
 * framework action bar and, through reflection, on whatever a public getSupportActionBar method of
 * the activity returns. The last successful hide or show is recorded in one static flag shared by
 * all callers.
 */
package com.syrodex.sdk.vast.views;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.syrodex.sdk.vast.elements.InLine;
import com.syrodex.sdk.vast.elements.MediaFile;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("deprecation")
public class VASTUtils {

  /**
   * Process-wide rather than per activity; a hide or show changes it only when a bar was actually
   * found and acted on.
   */
  private static boolean actionBarHidden;

  /**
   * Keeps the first supported file and replaces it only on a strictly smaller aspect-ratio
   * difference, so ties go to the earlier entry. For a 640x360 target (1.78), a 320x240 file
   * (1.33) gives way to a 1280x720 file (1.78). Returns null when no MP4 or WebM file is listed.
   */
  public static Uri getBestMatchedMediaFileUri(InLine inline, int width, int height) {
    MediaFile bestMatchedMediaFile = null;

    List<MediaFile> mediaFiles = inline.getCreatives().getLinearCreative().getLinear().getMediaFiles().getMediaFileList();

    if (mediaFiles != null) {
      for (MediaFile mediaFile : mediaFiles) {
        String type = mediaFile.getType();

        if (type.equals("video/mp4") || type.equals("video/webm")) {

          if (bestMatchedMediaFile != null) {
            float expectedRatio = (float) width / (float) height;
            float mediaFileAspectRatio = (float) bestMatchedMediaFile.getWidth() / (float) bestMatchedMediaFile.getHeight();
            float currentDiff = Math.abs(mediaFileAspectRatio - expectedRatio);

            mediaFileAspectRatio = (float) mediaFile.getWidth() / (float) mediaFile.getHeight();
            float newDiff = Math.abs(mediaFileAspectRatio - expectedRatio);

            if (newDiff < currentDiff) {
              bestMatchedMediaFile = mediaFile;
            }
          } else {
            bestMatchedMediaFile = mediaFile;
          }
        }
      }
    }

    if (bestMatchedMediaFile != null) {
      return Uri.parse(bestMatchedMediaFile.getVideoUrl());
    }

    return null;
  }

  public static void hideActivityActionBar(Activity activity) {
    if (Build.VERSION.SDK_INT >= 11) {
      ActionBar actionBar = activity.getActionBar();

      if (actionBar != null) {
        actionBar.hide();
        actionBarHidden = true;
      }
    }

    try {
      // getMethod only finds public methods. If the activity has no getSupportActionBar, or it
      // returns null, the exception is swallowed and only the framework bar is affected.
      Method getSupportActionMethod = activity.getClass().getMethod("getSupportActionBar");
      Object supportActionBar = getSupportActionMethod.invoke(activity);
      Method hideMethod = supportActionBar.getClass().getMethod("hide");
      hideMethod.invoke(supportActionBar);

      actionBarHidden = true;
    } catch (Exception e) {
    }
  }

  public static boolean isActionBarHidden() {
    return actionBarHidden;
  }

  /**
   * True if either bar reports showing; the reflective check can only turn the result on, never
   * off.
   */
  public static boolean isActivityActionBarShowing(Activity activity) {
	  boolean actionBarIsShowing = false;
    if (Build.VERSION.SDK_INT >= 11) {
      ActionBar actionBar = activity.getActionBar();

      if (actionBar != null && actionBar.isShowing()) {
        actionBarIsShowing = true;
      }
    }

    try {
      Method getSupportActionMethod = activity.getClass().getMethod("getSupportActionBar");
      Object supportActionBar = getSupportActionMethod.invoke(activity);
      Method isShowingMethod = supportActionBar.getClass().getMethod("isShowing");
      if ((Boolean) isShowingMethod.invoke(supportActionBar)) {
        actionBarIsShowing = true;
      }
    } catch (Exception e) {
    }

    return actionBarIsShowing;
  }

  public static void showActivityActionBar(Activity activity) {
    if (Build.VERSION.SDK_INT >= 11) {
      ActionBar actionBar = activity.getActionBar();

      if (actionBar != null) {
        actionBar.show();

        actionBarHidden = false;
      }
    }

    try {
      Method getSupportActionMethod = activity.getClass().getMethod("getSupportActionBar");
      Object supportActionBar = getSupportActionMethod.invoke(activity);
      Method showMethod = supportActionBar.getClass().getMethod("show");
      showMethod.invoke(supportActionBar);

      actionBarHidden = false;
    } catch (Exception e) {
    }
  }

}
