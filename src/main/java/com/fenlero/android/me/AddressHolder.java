/*
 * Holds the six text views of one address row for ManagerAddressAdapter.
 */
package com.fenlero.android.me;

import android.widget.TextView;

class AddressHolder {
	public TextView txtName;
	public TextView txtMobile;
	public TextView txtAddress;
	public TextView txtEdit;
	public TextView txtDelete;
	public TextView txtIsDefault;
}
