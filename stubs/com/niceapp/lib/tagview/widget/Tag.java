/*
 * Stand-in for the niceapp TagView library's Tag (not served by any registry): the data of one tag.
 */
package com.niceapp.lib.tagview.widget;

/** One tag: an id chosen by the owner, its title and whether it shows as checked. */
public class Tag {

	private int id;
	private String title;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
