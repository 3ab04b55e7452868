/*
 * Turns a raw CheckinTemplate into a PTCheckIn. The constructor hands CheckinTemplate.class and
 * the fetcher to PTTemplateConversionLoader, and toInternalType converts the template's four
 * optional parts one by one.
 */
package com.telrenia.module.ptcheckin.api;

import com.telrenia.module.ptcheckin.models.CheckinTemplate;
import com.telrenia.module.ptcheckin.models.PTCheckIn;
import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.api.types.raw.Asset;
import com.telrenia.module.ptcore.api.types.raw.Label;
import com.telrenia.module.ptcore.models.PTMedia;
import com.telrenia.module.ptcore.models.PTTextStyle;

public final class CheckInTemplateLoader extends PTTemplateConversionLoader<CheckinTemplate, PTCheckIn> {
    public CheckInTemplateLoader(IJsonConfigFetcher configFetcher) {
        super(CheckinTemplate.class, configFetcher);
    }

    @Override
    public PTCheckIn toInternalType(CheckinTemplate rawInstance) {
        Asset defaultBadge = rawInstance.getDefaultBadge();
        // Each part is checked for null before it is converted. A missing badge, background, title
        // or subtitle becomes null in the PTCheckIn instead of throwing.
        PTMedia badgeMedia = defaultBadge != null ? defaultBadge.toPTMedia() : null;
        Asset background = rawInstance.getBackground();
        PTMedia backgroundMedia = background != null ? background.toPTMedia() : null;
        Label title = rawInstance.getTitle();
        PTTextStyle titleStyle = title != null ? title.toPTTextStyle() : null;
        Label subtitle = rawInstance.getSubtitle();
        PTTextStyle subtitleStyle = subtitle != null ? subtitle.toPTTextStyle() : null;

        // The arguments follow PTCheckIn's positional order: badge, background, title style,
        // subtitle style. Swapping two of the same type would still compile.
        return new PTCheckIn(
            badgeMedia,
            backgroundMedia,
            titleStyle,
            subtitleStyle
        );
    }
}
