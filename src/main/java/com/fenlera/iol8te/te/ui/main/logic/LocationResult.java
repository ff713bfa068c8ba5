/*
 * Response model for a server list: the BaseResult fields plus a data object holding a list of
 * ServerBean entries.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import com.fenlera.iol8te.te.http.bean.ServerBean;
import com.fenlera.iol8te.te.http.result.BaseResult;

import java.util.ArrayList;

public class LocationResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public ArrayList<ServerBean> list;
    }
}
