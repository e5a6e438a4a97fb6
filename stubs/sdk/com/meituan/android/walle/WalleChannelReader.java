// Stand-in for Meituan Walle's channel reader (com.meituan.android.walle:library, served by no registry).
// No channel is written into this build's package, so there is none to read: getChannel answers null,
// as the callers expect when a package carries no channel. Only the member the app calls.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
