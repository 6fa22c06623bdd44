/*
 * Checked exception carrying an IabResult, with its message taken from that result and an optional
 * cause; the int-and-message constructors build the IabResult first.
 */
package com.valnovel.freespades.inapp.util;

public class IabException extends Exception {
    IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception tx) {
        this(new IabResult(response, message), tx);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(IabResult r, Exception tx) {
        super(r.getMessage(), tx);
        result = r;
    }

    public IabResult getResult() { return result; }
}
