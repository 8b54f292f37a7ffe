/*
 * Subclasses JCommonService without adding anything, so all behaviour is inherited.
 */
package com.ae.portal.jiguang;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
