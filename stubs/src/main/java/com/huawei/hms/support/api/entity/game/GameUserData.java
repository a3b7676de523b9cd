/* Stand-in for the HMS SDK's signed-in player. */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final String displayName;
    private final Integer isAuth;

    public GameUserData(String playerId, String displayName, Integer isAuth) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.isAuth = isAuth;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getIsAuth() {
        return isAuth;
    }
}
