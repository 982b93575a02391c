/* Stand-in for the UPnP library (org.teleal.cling): what a Browse asks for. */
package org.teleal.cling.support.model;

public enum BrowseFlag {
    DIRECT_CHILDREN
}
