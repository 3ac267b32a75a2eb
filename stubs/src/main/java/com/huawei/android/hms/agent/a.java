// Stand-in for the Huawei Mobile Services agent's handler class given to HMSAgent.connect (hidden name kept).
package com.huawei.android.hms.agent;

public class a {
}
