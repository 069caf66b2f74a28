/*
 * Installs one shared instance as the process-wide uncaught-exception handler. On each crash it
 * writes the stack trace to a timestamped file under the app's files/crash directory, then passes
 * the exception to the handler that was installed before. init must run before any crash, because
 * uncaughtException reads the stored context.
 */
package com.sylero.logistics.user.base;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常堆栈写入应用私有目录 crash/ 下的文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The identity check stops a second init from saving this object as its own previous
		// handler, which would make uncaughtException call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			// Names have one-second resolution and FileWriter replaces an existing file, so two
			// crashes in the same second leave only the later trace.
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".log";
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only logged, and the exception still goes on to the previous
			// handler below.
			Log.e("CrashHandler", "crash log not written", e);
		}
		// If no handler was installed before init, the exception stops here and only the log file
		// records it.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
