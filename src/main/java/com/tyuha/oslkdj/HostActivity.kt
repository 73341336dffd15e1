/*
 * Setup runs in a fixed order: the static instance, then MMKV, then Koin with its two modules, and
 * finally the consent-gated setup. getAppContext hands the application to code that has no Context
 * of its own.
 */
package com.tyuha.oslkdj

import android.app.Application
import android.content.Context
import app.config.receiver.receiverModule
import app.config.receiver.viewModelModule
import app.core.util.AgreementPrefs
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application. The key-value store opens at once, since the consent flag lives there, and so
 * does Koin, which only hands the screens their view models; what needs the user's consent starts
 * in initAfterAgreement, on the Agree tap or, once agreed, at every later start.
 */
class HostActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is set first, so getAppContext already works for anything the steps below call.
        instance = this
        // MMKV must be ready before AgreementPrefs.isAgreed reads the consent flag.
        MMKV.initialize(this)
        startKoin {
            androidContext(this@HostActivity)
            modules(receiverModule, viewModelModule)
        }
        if (AgreementPrefs.isAgreed()) {
            initAfterAgreement()
        }
    }

    /**
     * Called only where the process is emulated (Robolectric, after each test), so that the next
     * application can start Koin again.
     */
    override fun onTerminate() {
        super.onTerminate()
        stopKoin()
    }

    fun initAfterAgreement() {
    }

    companion object {
        /**
         * Calling getAppContext before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: HostActivity

        @JvmStatic
        fun getAppContext(): Context = instance
    }
}
