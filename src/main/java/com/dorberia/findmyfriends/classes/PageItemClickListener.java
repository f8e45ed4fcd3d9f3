/*
 * Callback for a click on a pager item, given its view and position.
 */
package com.dorberia.findmyfriends.classes;

import android.view.View;

public interface PageItemClickListener {
    public void onItemClick(View v, int isPosition);
}
