/* Stand-in for the UPnP library (org.teleal.cling): a service's refusal of an action. */
package org.teleal.cling.model.action;

public class ActionException extends Exception {

    public ActionException(String message) {
        super(message);
    }
}
