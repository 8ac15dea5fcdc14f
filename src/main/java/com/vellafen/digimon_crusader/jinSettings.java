package com.vellafen.digimon_crusader;

/**
 * Per-game constants. Each getter returns a fixed literal, so changing a value means rebuilding.
 */
public class jinSettings
{
    // game dependent (must always be set individually)
    public String getBaseDomain()
    {
        return "game-publisher.example";
    }

    public String getGameKey()
    {
        return "abcdef12"; // 8char
    }

    public String getGameId()
    {
        return "400001";  // 開発ゲーム番号
    }
}
