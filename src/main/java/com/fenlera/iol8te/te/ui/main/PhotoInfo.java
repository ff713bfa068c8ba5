/*
 * Plain holder for one photo question: flow id, image file name and question text.
 */
package com.fenlera.iol8te.te.ui.main;

public class PhotoInfo {
    public String localFlowId;
    public String filename;
    public String question;

}
