/**
 * A chain of states linked through `parent`, with `App`'s `activeNode` as the top. Moves between
 * states go through posted events: `pushState` posts -117 to the target, and `handleEvent` answers
 * -118 (detach), -117 (finish entering), -116 (unwind) and -115 (close all). `App`'s `mode` tells
 * `exitState` how it was reached.
 */
public final class StateNode extends Panel {
    /**
     * This is the link in the state chain. It shadows `Panel`'s own parent, which `exitState`
     * reaches as `super.parent`.
     */
    public StateNode parent;

    /**
     * Only transition -2 links the target on top of the current `activeNode`; other transitions
     * leave `activeNode` as it is. The posted -117 makes the target run `exitState`.
     */
    private static void pushState(byte mode, StateNode target, int transition) {
        App app = App.current();
        if (transition == -2) {
            target.parent = app.activeNode;
            app.activeNode = target;
        }
        app.mode = mode;
        app.refresh();
        target.postEvent(app.activeNode, -117, transition);
    }

    /**
     * With a parent, it returns to that parent in mode 1 with the same transition. Without one,
     * the whole chain is closed: `activeNode` is cleared and the top's panel detached.
     */
    private static void popState(int transition) {
        App app = App.current();
        StateNode target = app.activeNode;
        StateNode parent = target.parent;
        if (parent != null) {
            pushState((byte) 1, parent, transition);
            return;
        }
        app.refresh();
        app.activeNode = null;
        target.setParent((Panel) null);
    }

    @Override
    public final boolean handleEvent(Card widget, int cmd, int subCmd) {
        // Returns true for the four handled commands and false for any other.
        switch (cmd) {
            case -118:
                widget.setParent((Panel) null);
                return true;

            case -117:
                exitState();
                return true;

            case -116: {
                // unwind the chain of states up to this one
                StateNode current = (StateNode) widget;
                while (current != this) {
                    StateNode parent = current.parent;
                    current.parent = null;
                    parent.postEvent(current, -118, -1);
                    current = parent;
                }
                return true;
            }

            case -115:
                // -115 climbs to the root. The root unwinds the chain down to itself, becomes
                // active and pops with -3. Having no parent, it then clears `activeNode` and
                // detaches.
                StateNode parent = this.parent;
                if (parent != null) {
                    forwardEvent(widget, cmd, subCmd);
                } else {
                    App app = App.current();
                    postEvent(app.activeNode, -116, -1);
                    app.activeNode = this;
                    app.mode = 0;
                    popState(-3);
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * In mode 1 the target is the node left behind, since `activeNode` still points to it;
     * otherwise the target is this node's state parent. A node with no panel parent takes the
     * target's.
     */
    private void exitState() {
        App app = App.current();
        byte mode = app.mode;

        Card target = null;
        if (mode == 1) {
            target = app.activeNode;
        } else {
            target = parent;
        }

        Panel parentPanel = null;
        if (target != null) {
            if (super.parent == null) {
                parentPanel = target.parent;
            }

            // Mode 1 unwinds the old top down to this node and makes this node active. Mode 2
            // detaches the target's panel.
            if (mode == 1) {
                postEvent(target, -116, -1);
                app.activeNode = this;
            } else if (mode == 2) {
                target.setParent((Panel) null);
            }

            if (parentPanel != null) {
                setParent(parentPanel);
            }
        }

        app.endTransition();
        refresh();
        app.mode = 0;
    }

    /**
     * Detaches its own panel first, then passes the event unchanged to its state parent.
     */
    private void forwardEvent(Card widget, int cmd, int subCmd) {
        setParent((Panel) null);
        StateNode parent = this.parent;
        parent.postEvent(widget, cmd, subCmd);
    }
}
