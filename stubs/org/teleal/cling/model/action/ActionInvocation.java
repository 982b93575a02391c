/* Stand-in for the UPnP library (org.teleal.cling): one call of an action with its input and output values. */
package org.teleal.cling.model.action;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;

public class ActionInvocation {

    private final Action _action;
    private final Map<String, Object> _input = new HashMap<>();
    private final Map<String, Object> _output = new HashMap<>();

    public ActionInvocation(Action action) {
        _action = action;
    }

    public Action getAction() {
        return _action;
    }

    public void setInput(String name, Object value) {
        _input.put(name, value);
    }

    public Object getInput(String name) {
        return _input.get(name);
    }

    public void setOutput(String name, Object value) {
        _output.put(name, value);
    }

    public Object getOutput(String name) {
        return _output.get(name);
    }
}
