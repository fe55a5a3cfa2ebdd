// Stand-in for the Xiaomi game-centre SDK's pay callback (vendor SDK not served by any registry).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
