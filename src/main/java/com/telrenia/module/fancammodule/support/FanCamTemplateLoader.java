/*
 * Converts a parsed FanCamTemplate into a PTFanCamStyle made of an overlay style and a camera
 * style. The superclass receives the template class and a JSON config fetcher at construction.
 * toInternalType then reads the overlay list, capture and photo detail sections, null-checking
 * each step. Any missing image or color is left as null instead of failing.
 */
package com.telrenia.module.fancammodule.support;

import com.telrenia.module.fancammodule.types.FanCamTemplate;
import com.telrenia.module.fancammodule.types.FanCamTemplateCapture;
import com.telrenia.module.fancammodule.types.FanCamTemplateOverlayList;
import com.telrenia.module.fancammodule.types.FanCamTemplatePhotoDetail;
import com.telrenia.module.fancammodule.types.PTCameraStyle;
import com.telrenia.module.fancammodule.types.PTFanCamStyle;
import com.telrenia.module.fancammodule.types.PTOverlaysStyle;
import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.api.types.raw.Asset;
import com.telrenia.module.ptcore.api.types.raw.Button;
import com.telrenia.module.ptcore.api.types.raw.FontKtKt;
import com.telrenia.module.ptcore.models.PTButton;
import com.telrenia.module.ptcore.models.PTImage;

public final class FanCamTemplateLoader extends PTTemplateConversionLoader<FanCamTemplate, PTFanCamStyle>
{
	public FanCamTemplateLoader(IJsonConfigFetcher configFetcher)
	{
		super(FanCamTemplate.class, configFetcher);
	}

	@Override
	public PTFanCamStyle toInternalType(FanCamTemplate input)
	{
		// the header image is converted once here and the result is not used
		FanCamTemplateOverlayList overlayList = input.getOverlayList();
		if (overlayList != null) {
			Asset header = overlayList.getHeader();
			if (header != null) {
				header.toPTImage();
			}
		}
		FanCamTemplateOverlayList headerOverlayList = input.getOverlayList();
		PTImage photoDetailImage = null;
		Asset header;
		PTImage headerImage;
		// The assignment inside the condition runs only when the overlay list exists, so a
		// template without an overlay list or header gives a null header image.
		if (headerOverlayList != null && (header = headerOverlayList.getHeader()) != null) {
			headerImage = header.toPTImage();
		} else {
			headerImage = null;
		}
		FanCamTemplateOverlayList backgroundOverlayList = input.getOverlayList();
		Asset background;
		PTImage backgroundImage;
		if (backgroundOverlayList != null && (background = backgroundOverlayList.getBackground()) != null) {
			backgroundImage = background.toPTImage();
		} else {
			backgroundImage = null;
		}
		FanCamTemplateOverlayList colorOverlayList = input.getOverlayList();
		String overlayBgColor;
		Number colorValue;
		PTImage.Color overlayColor;
		// The color string goes through FontKtKt.toColor. If the string is absent or toColor
		// returns null, overlayColor stays null rather than taking a default, and a parsed Number
		// is truncated to int by intValue().
		if (colorOverlayList != null && (overlayBgColor = colorOverlayList.getOverlayBgColor()) != null
				&& (colorValue = FontKtKt.toColor(overlayBgColor)) != null) {
			int intValue = colorValue.intValue();
			overlayColor = new PTImage.Color(intValue);
		} else {
			overlayColor = null;
		}
		// Each of the three overlay values can be null on its own.
		PTOverlaysStyle overlayStyles = new PTOverlaysStyle(headerImage, backgroundImage, overlayColor);
		PTCameraStyle.Companion companion = PTCameraStyle.Companion;
		FanCamTemplateCapture capture = input.getCapture();
		Button captureBtn;
		PTButton captureButton;
		PTImage captureBg;
		// A capture background exists only if the capture section, its capture button and the
		// converted PTButton are all non-null, and then the PTButton's bg is taken.
		if (capture != null && (captureBtn = capture.getCaptureBtn()) != null
				&& (captureButton = captureBtn.toPTButton()) != null) {
			captureBg = captureButton.getBg();
		} else {
			captureBg = null;
		}
		FanCamTemplateCapture captureAgain = input.getCapture();
		Button captureAgainBtn;
		PTButton captureAgainButton;
		PTImage captureAgainBg;
		if (captureAgain != null && (captureAgainBtn = captureAgain.getCaptureBtn()) != null
				&& (captureAgainButton = captureAgainBtn.toPTButton()) != null) {
			captureAgainBg = captureAgainButton.getBg();
		} else {
			captureAgainBg = null;
		}
		FanCamTemplatePhotoDetail photoDetail = input.getPhotoDetail();
		// photoDetailImage was set to null earlier and is overwritten only when the photo detail
		// section and its background are both present.
		if (photoDetail != null) {
			Asset photoDetailBackground = photoDetail.getBackground();
			if (photoDetailBackground != null) {
				photoDetailImage = photoDetailBackground.toPTImage();
			}
		}
		// Arguments are positional: the capture background goes in the second slot, captureAgainBg
		// in the fourth and the photo detail image in the ninth, and every other slot gets null.
		PTCameraStyle cameraStyle = companion.invoke(null, captureBg, null, captureAgainBg, null, null, null, null, photoDetailImage);
		return new PTFanCamStyle(overlayStyles, cameraStyle);
	}
}
