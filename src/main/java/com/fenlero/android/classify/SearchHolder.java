/*
 * Holds the four text cells of one SearchAdapter row for reuse.
 */
package com.fenlero.android.classify;

import android.widget.TextView;

class SearchHolder {
    public TextView txtOne;
    public TextView txtTwo;
    public TextView txtThree;
    public TextView txtFour;
}
