/*
 * A response wrapper for one page of favorites: the translator list plus count, startRow and
 * endRow, all kept as strings.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.UserFavoriteTranslatorBean;

import java.util.ArrayList;

public class ListFavoriteResult extends BaseResult {
    public ReturnData data;

    public class ReturnData {
        public String count, endRow, startRow;
        public ArrayList<UserFavoriteTranslatorBean> userFavoriteTranslatorList;
    }
}
