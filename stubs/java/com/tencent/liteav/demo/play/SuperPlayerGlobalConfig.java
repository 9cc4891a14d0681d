/*
 * Stand-in for the LiteAV demo player's global settings (com.tencent.liteav.demo.play, not served):
 * the render mode (0 fills the view) and hardware decoding, as the players read them.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();
    public int renderMode = 0;
    public boolean enableHWAcceleration = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
