// Stand-in for the Xiaomi game-centre SDK's signed-in account (vendor SDK not served by any registry).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
