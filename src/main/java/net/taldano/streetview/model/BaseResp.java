/*
 * Common base of the backend's JSON replies. Gson fills msg when the reply has that key.
 */
package net.taldano.streetview.model;

public class BaseResp {
    public String msg;
}
