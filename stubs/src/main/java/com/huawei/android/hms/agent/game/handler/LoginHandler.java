/* Stand-in for the HMS Agent's answer to a game sign-in; see HMSAgent. */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);
}
