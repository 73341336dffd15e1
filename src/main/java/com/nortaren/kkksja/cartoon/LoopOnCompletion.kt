/*
 * Restarts a finished MediaPlayer and turns looping on, so this restart happens only once.
 */
package com.nortaren.kkksja.cartoon

import android.media.MediaPlayer

object LoopOnCompletion : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        if (!mp.isLooping) {
            mp.start()
            mp.isLooping = true
        }
    }
}
