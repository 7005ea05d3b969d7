/*
 * Callback that receives the integer position of a clicked custom tab.
 */
package com.lanvitra.Models;

public interface OnCustomTabsClickListener {
    public void onCustomTabsClick(int pos);
}
