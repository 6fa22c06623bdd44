/*
 * Holds a billing response code and a readable message; only code 0 counts as success.
 */
package com.valnovel.freespades.inapp.util;

public class IabResult {
    int response;
    String message;
    public IabResult(int r, String msg) {
        response = r;
        // A null or blank message is replaced by IabHelper's description of the code; otherwise
        // that description is appended in parentheses.
        message = (msg == null || msg.trim().length() == 0) ? IabHelper.getResponseDesc(r) : 
            msg + " (response: " + IabHelper.getResponseDesc(r) + ")";
    }
    
    public String getMessage() { return message; }
    public int getResponse() { return response; }
    public boolean isFailure() { return !isSuccess(); }
    public boolean isSuccess() {  return response == 0; }
    public String toString() { return "IabResult: " + getMessage(); }
}
