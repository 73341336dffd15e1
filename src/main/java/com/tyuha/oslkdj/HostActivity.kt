package com.tyuha.oslkdj

import android.app.Application
import android.content.Context
import app.core.util.AgreementPrefs
import com.tencent.mmkv.MMKV

/**
 * The application. The key-value store opens at once, since the consent flag lives there; what
 * needs the user's consent starts in initAfterAgreement, on the Agree tap or, once agreed, at
 * every later start.
 */
class HostActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        if (AgreementPrefs.isAgreed()) {
            initAfterAgreement()
        }
    }

    fun initAfterAgreement() {
    }

    companion object {
        private lateinit var instance: HostActivity

        @JvmStatic
        fun getAppContext(): Context = instance
    }
}
