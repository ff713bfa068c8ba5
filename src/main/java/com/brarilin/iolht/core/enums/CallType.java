package com.brarilin.iolht.core.enums;

/**
 * Who is called: any matching translator, a specified one, or a translator calling back.
 * getType is the serviceType the call service is asked with.
 */
public enum CallType {
    All_Translator_Match_P10F("All_Translator_Match_P10F"), SPECIFIES("SPECIFIES"), TranslatorCall("TranslatorCall");

    private String type;

    CallType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
