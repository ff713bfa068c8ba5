/*
 * One favourite-translator entry: ids, name, type, language names and ids, image, src, tar and a
 * status, all public strings.
 */
package com.brarilin.te.http.bean;

public class UserFavoriteTranslatorBean {
    public String id, translatorId, trueName, translatorType, firstLanguage, secondLanguage, srcLangId, tarLangId, image, src, tar;

    /**
     * Includes trStatus, declared below, but leaves out src and tar; each value is single-quoted,
     * so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "UserFavoriteTranslatorBean{" +
                "id='" + id + '\'' +
                ", translatorId='" + translatorId + '\'' +
                ", trueName='" + trueName + '\'' +
                ", translatorType='" + translatorType + '\'' +
                ", firstLanguage='" + firstLanguage + '\'' +
                ", secondLanguage='" + secondLanguage + '\'' +
                ", srcLangId='" + srcLangId + '\'' +
                ", tarLangId='" + tarLangId + '\'' +
                ", image='" + image + '\'' +
                ", trStatus='" + trStatus + '\'' +
                '}';
    }

    public String trStatus;

}
