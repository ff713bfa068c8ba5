// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, cloud speech recognition), which Maven Central does not serve.
package com.nuance.speechkit;

/**
 * Why a transaction failed.
 */
public class TransactionException extends Exception {

    TransactionException(String message) {
        super(message);
    }
}
