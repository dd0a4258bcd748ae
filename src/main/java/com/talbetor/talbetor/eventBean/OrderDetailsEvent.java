/*
 * Wraps a single int position so it can be sent as one event object.
 */
package com.talbetor.talbetor.eventBean;

public class OrderDetailsEvent {
    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
