package com.jsoft.jfk.utils;

import java.util.UUID;

public class JTokenUtils {

    /**
     * A new random UUID in its text form (with dashes).
     */
    public static String getToken() {
        return UUID.randomUUID().toString();
    }
}
