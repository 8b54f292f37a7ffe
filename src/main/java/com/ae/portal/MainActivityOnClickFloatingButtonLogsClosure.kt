/*
 * Builds the log text from the stored ec.zip checksum, AppRepo.useECResource and the version code,
 * each followed by a blank line, and shows it through DialogsNavigator.
 */
package com.ae.portal

import com.ae.portal.repo.AppRepo
import kotlinx.coroutines.CoroutineScope

class MainActivityOnClickFloatingButtonLogsClosure(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val textToShow = StringBuilder().let {
            val checkSum = AeApplication.instance().checkSumNew
            it.append(
                "[CheckSum]:" + if (checkSum!!.startsWith("<!DOCTYPE html>")) {
                    "Check sum fetch fail, please try again later"
                } else {
                    checkSum
                }
            ).append("\n\n")
            it.append("[EcStatus]:" + AppRepo.useECResource).append("\n\n")
            it.append("[BuildNumber]:" + BuildConfig.VERSION_CODE).append("\n\n")
        }
        activity.dialogsNavigator.showLogDialog(textToShow.toString())
    }
}
