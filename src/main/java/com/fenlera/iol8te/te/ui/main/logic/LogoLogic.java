/*
 * Maps a language id string to the drawable resource used as that language's logo and falls back
 * to the default avatar image.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import com.brarilin.te.R;
import com.jsoft.jfk.utils.JStringUtils;

public class LogoLogic {
    /**
     * @Description 根据语种id获取语种logo
     */
    public static int getImageIdByLanId(String lanId) {
        int image_id;
        if (JStringUtils.isEmpty(lanId)) {
            image_id = R.mipmap.default_touxiang;
        } else if ("1".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.zg;
        } else if ("2".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.yy;
        } else if ("3".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.ry;
        } else if ("7".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.hy;
        } else if ("20".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.ty;
        } else if ("4".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.fy;
        } else if ("5".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.dy;
        } else if ("6".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.ey;
        } else if ("10".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.ydly;
        } else if ("11".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.xbyy;
        } else if ("12".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.ptyy;
        } else if ("13".equalsIgnoreCase(lanId)) {
            image_id = R.drawable.alby;
        } else {
            image_id = R.mipmap.default_touxiang;
        }
        return image_id;
    }
}
