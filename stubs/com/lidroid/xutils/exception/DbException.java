/* Stand-in for xUtils' DbException (not served by any registry): thrown by DbUtils when a database call fails. */
package com.lidroid.xutils.exception;

/** A failed DbUtils call; the cause is the SQLite or reflection error. */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
