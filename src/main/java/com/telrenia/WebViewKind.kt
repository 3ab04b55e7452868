package com.telrenia

import com.telrenia.module.ptcore.PTCore
import fm.golive.copenhellf6afdf3d.R

/** The PT web pages the app opens (deviceidwebview/<kind>); each lives under the PT web root setting. */
enum class WebViewKind(private val path: String) : ModuleType {
    REGISTRATION("registration"),
    RESERVATION("reserve"),
    MICROSITE("microsite"),
    PHOTOS("photos"),
    BADGES("badges"),
    REDIRECTION("redirection");

    override val urlPath: String
        get() = PTCore.core.context.getString(R.string.pt_web_base_url) + path
}
