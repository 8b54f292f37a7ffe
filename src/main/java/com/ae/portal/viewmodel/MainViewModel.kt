/*
 * Builds cookie header strings, scoped to the root path, that carry an agent ID under two cookie
 * names.
 */
package com.ae.portal.viewmodel

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    fun getRegisterAgentCookie(agentID: String) = "app_agent=$agentID; path=/"
    fun getRegisterUAgentCookie(agentID: String) = "app_ulagent=$agentID; path=/"
}
