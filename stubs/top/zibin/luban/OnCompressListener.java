/* Stand-in for Luban's OnCompressListener (not served by any registry): progress of one compression, called on the main thread. */
package top.zibin.luban;

import java.io.File;

/** Told when compression starts, and its result. */
public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
