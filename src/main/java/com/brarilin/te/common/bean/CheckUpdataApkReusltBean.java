/*
 * The update-check reply: the common result fields plus data describing the newest version.
 */
package com.brarilin.te.common.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 检查app更新的结果
 */
public class CheckUpdataApkReusltBean extends BaseHttpResultBean {

    private UpdateApkBean data;

    public UpdateApkBean getData() {
        return data;
    }

    /**
     * Compare the installed version number with adapterVersion for a forced update and with
     * currentVersion for an optional one. For example, installed 5, adapterVersion 6 and
     * currentVersion 8 means the update is required. updateContent is split on "|" into lines.
     */
    public static class UpdateApkBean {
        /*更新内容，用"|"分行*/
        private String updateContent;
        /*低于此版本号必须更新*/
        private int adapterVersion;
        /*最新的版本号*/
        private int currentVersion;
        private String downloadURL;

        public String getUpdateContent() {
            return updateContent;
        }

        public int getAdapterVersion() {
            return adapterVersion;
        }

        public int getCurrentVersion() {
            return currentVersion;
        }

        public String getDownloadURL() {
            return downloadURL;
        }
    }
}
