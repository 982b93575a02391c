/* Stand-in for the UPnP library (org.teleal.cling): the items a Browse returns, by title. */
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

public class DIDLContent {

    private final List<String> _titles = new ArrayList<>();

    public DIDLContent addItem(String title) {
        _titles.add(title);
        return this;
    }

    public int getCount() {
        return _titles.size();
    }
}
