/*
 * Loads the custom ad adapter by class name, as the mediation SDK does. It initialises the adapter
 * with a settings map and checks the init state string the adapter is left with.
 */
package com.talrevo.luck.custom

import com.windmill.sdk.WindMillError
import com.windmill.sdk.custom.WMCustomAdapterProxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VivoCustomerProxyTest {

    /** The mediation SDK creates the adapter by its class name and initialises it with the network's settings. */
    private fun initialize(adExtraInfo: Map<String, Any>): String? {
        val adapter = Class.forName("com.talrevo.luck.custom.VivoCustomerProxy")
            .getDeclaredConstructor().newInstance() as WMCustomAdapterProxy
        adapter.initializeADN(RuntimeEnvironment.getApplication(), adExtraInfo)
        // initState is either success or an error code followed by a colon and a message.
        return adapter.initState
    }

    @Test
    fun initialisesTheVivoSdkWithTheAppIdOfItsSettings() {
        assertEquals("success", initialize(mapOf("custom_info" to """{"appId":"105"}""")))
    }

    @Test
    fun aFailureOfTheSdkAndBrokenSettingsAreReportedWithTheirOwnCodes() {
        assertEquals("${WindMillError.ERROR_NOT_INIT.errorCode}: no appId",
            initialize(mapOf("custom_info" to "{}")))
        // With no custom_info at all, only the adapter-load code is checked; the message after the
        // first space is not compared.
        val broken = initialize(emptyMap())
        assertEquals("${WindMillError.ERROR_AD_ADAPTER_LOAD.errorCode}:", broken!!.substringBefore(' '))
    }
}
