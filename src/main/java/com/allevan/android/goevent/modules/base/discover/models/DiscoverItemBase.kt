package com.allevan.android.goevent.modules.base.discover.models

/**
 * Class describing a Discover Base Item
 */
abstract class DiscoverItemBase {

    /**
     * The position of the object
     */
    var position: Int = 0

    /**
     * Each subclass computes this. The values in use are 1, 3 and 9.
     */
    abstract val viewType: Int

    /**
     * Id of this discover item
     */
    var id: Int = 0

}
