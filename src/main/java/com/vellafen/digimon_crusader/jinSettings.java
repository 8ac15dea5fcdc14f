package com.vellafen.digimon_crusader;

/**
 * Per-game constants. Each getter returns a fixed literal, so changing a value means rebuilding.
 */
public class jinSettings
{
    // game dependent (must always be set individually)
    public String getBaseDomain()
    {
        String result = "game-publisher.example";
        return result;
    }

    public String getGameKey()
    {
        String result = "abcdef12"; // 8char
        return result;
    }

    public String getGameId()
    {
        String result = "400001";  // 開発ゲーム番号
        return result;
    }
}
