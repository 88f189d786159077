// Stand-in for the XG push SDK (not served): a shown notification (no members are read).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
