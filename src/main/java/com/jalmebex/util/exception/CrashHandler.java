package com.jalmebex.util.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes each uncaught exception to a file in the crash folder, then lets the default handler go on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String crashDir = "";
	private String fileNameMark = "";

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		if (crashDir.length() == 0) {
			crashDir = context.getFilesDir() + File.separator + "crash";
		}
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public String getCrashDir() {
		return crashDir;
	}

	public void setCrashDir(String crashDir) {
		this.crashDir = crashDir;
	}

	public void setFileNameMark(String fileNameMark) {
		this.fileNameMark = fileNameMark;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(crashDir);
			dir.mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, fileNameMark + "_"
					+ System.currentTimeMillis() + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
