/*
 * Inherits the EngageLab common service unchanged, adding no overrides or state.
 */
package com.ae.portal.common.engagelab

import com.engagelab.privates.common.component.MTCommonService

class EngageLabService : MTCommonService()
