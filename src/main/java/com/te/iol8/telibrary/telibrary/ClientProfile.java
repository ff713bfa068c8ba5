package com.te.iol8.telibrary.telibrary;

/**
 * The Twilio client's name and whether it may place and take calls.
 */
public class ClientProfile {
    private final String name;
    private final boolean allowOutgoing;
    private final boolean allowIncoming;

    public ClientProfile(String name, boolean allowOutgoing, boolean allowIncoming) {
        this.name = name;
        this.allowOutgoing = allowOutgoing;
        this.allowIncoming = allowIncoming;
    }

}
