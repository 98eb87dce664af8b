package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.widget.FlowLayout;

/**
 * Caches one ticket row's views for TicketFragmentAdapter, including the flow layout that holds
 * its price chips.
 */
class TicketHolder {

    ImageView imgTicket;
    FlowLayout flowLayout;
    TextView txtTicketN;
    TextView txtTicketTitle;
    TextView txtGetIt;
    TextView txtSpecification1, txtSpecification2;
}
