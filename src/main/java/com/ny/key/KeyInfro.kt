/*
 * Fetches account settings for an app on a background thread and passes each one to a callback.
 * getAcccount posts appSource as JSON to a debug or release host built from theme. On HTTP 200 it
 * decodes the response's "data" field into a JSON array and routes each entry by its "atype" to
 * one of four AccountCallBack methods. Any exception is logged and reported through error().
 */
package com.ny.key

import android.util.Log

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import codec.util.DataDecoder

object KeyInfro {

   /**
     * 获取 账户信息
     *
     * @param appSource 应用类型
     */
    @JvmStatic
    fun getAcccount(appSource: String , isDebug:Boolean, theme:String?="exampleapp", callBack: AccountCallBack? = null) {
        // The call returns at once, and callbacks run on this new thread rather than on the
        // caller's thread.
        Thread(object :Runnable{
            override fun run() {
                try {
                   // The isDebug flag only adds a "t-" prefix to the host. Because theme is
                   // interpolated into the host name, a null theme would produce the text "null"
                   // there.
                   val baseUrl=if(isDebug){
                        "https://t-api.$theme.example/account/acc/as"
                    }else{
                        "https://api.$theme.example/account/acc/as"
                    }
                    val jsonParam =  JSONObject()
                    jsonParam.put("appSource", appSource)
                    val client = OkHttpClient()
                    val request = Request.Builder()
                        .addHeader("Content-Type", "application/json")
                        .url(baseUrl)
                        .post(
                            RequestBody.create(
                                "application/json; charset=utf-8".toMediaTypeOrNull(),
                                jsonParam.toString()
                            )
                        ).
                        build()
                    val response = client.newCall(request).execute()
                    // Any status other than 200 skips parsing, so no callback fires at all, not
                    // even error().
                    if (response.code == 200) {
                        val res = response.body!!.string()
                        val json = JSONObject(res)
                        // getString throws if "data" is missing, which sends control to the catch
                        // block and to error().
                        val key = json.getString("data")
                        // data 字段为加密内容，解密后为账户配置数组
                        val accounts = JSONArray(DataDecoder.decode(key))
                        val length = accounts.length()
                        // Entries are handled in array order, so the same callback can fire
                        // several times if entries share an atype.
                        for (i in 0 until length ){
                            val data =  accounts.getJSONObject(i)
                            // An atype outside "1" to "4" is skipped silently. Types 1 and 2 need
                            // "ak" and "sk", while types 3 and 4 need "appKey". A missing key
                            // throws and ends the loop early.
                            when(data.getString("atype")){
                                "1" ->{
                                    callBack?.zijieInfro(data.getString("ak"),data.getString("sk"))
                                }
                                "2" ->{
                                    callBack?.baiduInfro(data.getString("ak"),data.getString("sk"))
                                }
                                "3" ->{
                                    callBack?.callshowInfro(data.getString("appKey"))
                                }
                                "4" ->{
                                    callBack?.jishuInfro(data.getString("appKey"))
                                }
                            }
                        }
                    }
                    // Releases the connection whatever the status; a body already read is closed.
                    response.close()
                } catch (e: Exception) {
                    Log.e("dst:", "request error " + e.message)
                    // This path is also reached when a callback itself throws, because the
                    // callbacks run inside this try.
                    callBack?.error()
                }
            }

        }).start()
    }

}
