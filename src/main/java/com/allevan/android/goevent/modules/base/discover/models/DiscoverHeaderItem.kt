/*
 * Discover list entry whose only behaviour is reporting view type 9.
 */
package com.allevan.android.goevent.modules.base.discover.models

class DiscoverHeaderItem : DiscoverItemBase() {
    override val viewType: Int get() = 9
}
