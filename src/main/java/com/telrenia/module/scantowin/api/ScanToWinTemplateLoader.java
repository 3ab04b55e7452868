/*
 * Converts a ScanToWinTemplate into a PTScanToWin model that holds three media for the loading,
 * winner and loser states. The template class and the JSON fetcher are passed to
 * PTTemplateConversionLoader, and toInternalType maps each asset on its own.
 */
package com.telrenia.module.scantowin.api;

import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.api.types.raw.Asset;
import com.telrenia.module.ptcore.models.PTImage;
import com.telrenia.module.ptcore.models.PTMedia;
import com.telrenia.module.scantowin.models.PTScanToWin;
import com.telrenia.module.scantowin.models.ScanToWinTemplate;

public final class ScanToWinTemplateLoader extends PTTemplateConversionLoader<ScanToWinTemplate, PTScanToWin> {
    /**
     * Single color-image media that is reused for every slot whose asset is missing or
     * unconvertible, so one instance can fill several slots.
     */
    private final PTMedia fallbackMedia = new PTMedia(new PTImage.Color(-65536));

    public ScanToWinTemplateLoader(IJsonConfigFetcher jsonFetcher) {
        super(ScanToWinTemplate.class, jsonFetcher);
    }

    @Override // com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader
    public PTScanToWin toInternalType(ScanToWinTemplate template) {
        Asset loadingAsset;
        PTMedia loading;
        Asset winnerAsset;
        PTMedia winning;
        Asset loserAsset;
        PTMedia losing;
        // A slot falls back when its asset is null or toPTMedia returns null; for example, a
        // template with only a winner asset yields fallback, winner media, fallback.
        PTMedia orFallback = ((loadingAsset = template.getLoadingAsset()) == null || (loading = loadingAsset.toPTMedia()) == null) ? this.fallbackMedia : loading;
        PTMedia orFallback2 = ((winnerAsset = template.getWinnerAsset()) == null || (winning = winnerAsset.toPTMedia()) == null) ? this.fallbackMedia : winning;
        // The loser slot follows the same rule, written as an if with an early return.
        if ((loserAsset = template.getLoserAsset()) != null && (losing = loserAsset.toPTMedia()) != null) {
            PTMedia pTMedia = losing;
            return new PTScanToWin(orFallback, orFallback2, pTMedia);
        }
        PTMedia pTMedia2 = this.fallbackMedia;
        return new PTScanToWin(orFallback, orFallback2, pTMedia2);
    }
}
