/*
 * Log level codes, an XML format code and default texts shared within this package.
 */
package com.dorraria.base.utils;

interface LogConstant {

    int V = 0x1;
    int D = 0x2;
    int I = 0x3;
    int W = 0x4;
    int E = 0x5;
    int A = 0x6;
    int XML = 0x8;

    String LINE_SEPARATOR = System.getProperty("line.separator");
    String DEFAULT_MESSAGE = "execute";
    String NULL_TIPS = "Log with null object";
}
