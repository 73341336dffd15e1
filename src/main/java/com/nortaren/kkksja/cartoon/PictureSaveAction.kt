/*
 * Save-button action that calls loadFullAd, passing the activity's saveImage as its callback.
 */
package com.nortaren.kkksja.cartoon

import app.common.util.ClickBinder
import app.core.util.loadFullAd

class PictureSaveAction(val activity: PicturePreviewActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        activity.loadFullAd {
            activity.saveImage()
        }
    }
}
