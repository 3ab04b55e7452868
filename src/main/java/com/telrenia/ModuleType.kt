package com.telrenia

/** A PT module shown in a web view: [urlPath] is the address of its page. */
interface ModuleType {
    val urlPath: String
}
