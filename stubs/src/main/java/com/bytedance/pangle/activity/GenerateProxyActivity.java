// Stand-in for the TT SDK's plugin proxy activity (outside code, not served by any registry): a
// plain activity that hosts the SDK's full-screen ads.
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
