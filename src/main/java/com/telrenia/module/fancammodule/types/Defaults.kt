package com.telrenia.module.fancammodule.types

import com.telrenia.module.ptcore.models.PTImage

/** The module's own drawable, used where the template sets no image. */
internal fun default(res: Int): PTImage = PTImage.Local(res)
