/*
 * Receives registration data that page JavaScript posts, stores it through the API and reports it
 * to the UI. sendDataToPTWebView parses the JSON off the main thread. It then hands the QR code to
 * a matching QR provider, saves the attendee and token, and fetches tags. Only after all of that
 * does it call the handler on the main thread.
 */
package com.telrenia.module.ptwebview.support

import android.webkit.JavascriptInterface
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptwebview.types.PTWebRegData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.format.ISODateTimeFormat
import org.json.JSONException
import org.json.JSONObject

internal class PTWebViewInterface(private val api: PTApi, private val mWebViewHandler: (PTWebRegData) -> Unit) {

    private val dateFormatter: org.joda.time.format.DateTimeFormatter = ISODateTimeFormat.dateTimeParser()

    private fun parseJson(dataAsJsonStr: String?): JSONObject? {
        val returnValue: JSONObject? = try {
            // Null or empty input gives null instead of a parse error. Malformed JSON is logged
            // and also gives null.
            if (dataAsJsonStr.isNullOrEmpty()) null else JSONObject(dataAsJsonStr)
        } catch (e: Exception) {
            error(e)
            null
        }

        return returnValue
    }

    /**
     * Also rejects the text "null", which getString returns for a JSON null value.
     */
    private fun isPresent(str: String?) = str != null && str != "null"

    @JavascriptInterface
    fun sendDataToPTWebView(dataAsJsonStr: String?) {
        verbose("WebReg JSON received, length: ${dataAsJsonStr?.length ?: 0}")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null parse result throws here and ends in the Throwable branch below.
                val json = parseJson(dataAsJsonStr)!!
                // Only payloads shaped like {"Type":"PTData","Data":{...}} are handled, and any
                // other Type is ignored without a log. A missing QrCode or AttendeeId throws
                // JSONException.
                if (json.has("Type") && json.getString("Type") == "PTData") {
                    val json = json.getJSONObject("Data")

                    val qrCode = json.getString("QrCode")
                    val attendeeId = json.getString("AttendeeId")
                    val jwtToken = if (json.has("JwtToken") && !json.isNull("JwtToken")) json.getString("JwtToken") else null
                    val jwtExpirationRaw = if (json.has("JwtTokenExpiresOn") && !json.isNull("JwtTokenExpiresOn")) json.getString("JwtTokenExpiresOn") else null

                    // Parsed with the ISO parser. An unparsable value throws, is caught below, and
                    // nothing gets saved.
                    val jwtExpiration = jwtExpirationRaw?.let { dateFormatter.parseDateTime(it).toDate() }

                    if (isPresent(qrCode) && isPresent(attendeeId)) {
                        val qrProvider = PTCore.core.qrProvider
                        if (qrProvider is PTWebViewQrProvider) {
                            qrProvider.newQr(qrCode)
                        }

                        verbose("Jwt token present: ${jwtToken != null}, jwt expiration: $jwtExpiration")
                        api.saveRegInfo(attendeeId, jwtToken, jwtExpiration)
                        // Runs after saveRegInfo. If either call throws, the handler is never
                        // called.
                        val tags = api.getTags(true)

                        verbose("Fetched tags: $tags")
                        // Moves back to the main thread so the handler can work with the UI.
                        GlobalScope.launch(Dispatchers.Main){
                            mWebViewHandler(PTWebRegData(qrCode, attendeeId, 0, jwtToken, jwtExpiration))
                        }
                    } else {
                        debug("Reg triggered, data empty")
                    }
                }
            } catch (e: JSONException) {
                error(e, "Failed to parse webreg data")
            } catch (t: Throwable) {
                error(t, "Error during webreg process:\n ${t.localizedMessage}")
            }
        }
    }
}
