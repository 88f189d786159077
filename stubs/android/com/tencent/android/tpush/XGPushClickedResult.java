// Stand-in for the XG push SDK (not served): a clicked notification (no members are read).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
