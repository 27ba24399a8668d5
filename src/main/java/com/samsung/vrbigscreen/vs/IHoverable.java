/*
 * Contract for receiving hover actions and reporting which PickDirection applies when picking.
 */
package com.samsung.vrbigscreen.vs;

public interface IHoverable {

    boolean dispatchHoverEvent(int aAction);
    PickDirection getHoverDirection();

}
