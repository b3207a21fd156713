/*
 * Callback that reports which item position became current; SubAdapter implements it.
 */
package com.eltarel.Observer;

public interface ItemPlayListener {
    void changeItem(int itemPosition, boolean selected);
}
