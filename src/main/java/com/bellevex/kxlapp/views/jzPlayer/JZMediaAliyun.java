/*
 * The players' media engine under the app's name: the system MediaPlayer engine that JiaoZi
 * serves, which plays the videos' addresses (the Aliyun player SDK it was named for is not served).
 */
package com.bellevex.kxlapp.views.jzPlayer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

public class JZMediaAliyun extends JZMediaSystem {

    public JZMediaAliyun(Jzvd jzvd) {
        super(jzvd);
    }
}
