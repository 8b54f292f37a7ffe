/*
 * Inherits the EngageLab common receiver unchanged, adding no overrides or state.
 */
package com.ae.portal.common.engagelab

import com.engagelab.privates.common.component.MTCommonReceiver

class EngageLabReceiver : MTCommonReceiver()
