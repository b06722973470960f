/*
 * Appends timestamped lines to one text file per day under an Alarm folder on external storage.
 * writeLog hands each line to a thread pool. The task formats the time, has createLogFile build
 * the folder and the dated file, and appends.
 */
package com.melterel.tcp.netty.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLog {
	private static final String BASE_DIR = "Alarm";//根目录
	/**
	 * These formatters are shared across pool threads, so each use sits inside a block
	 * synchronized on the formatter.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat SDF2 = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * The storage path is read once, when the class loads.
	 */
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();//sd卡路径
	/**
	 * Pool size is twice the processor count, so several writes can run at once. Lines may reach
	 * the file in a different order than they were submitted.
	 */
	private static final ExecutorService EXE = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);//线程池
	
	/**
	 * Returns at once. An IOException while writing is only printed and the line is dropped.
	 */
	public static final void writeLog(final String log){
		EXE.submit(new Runnable() {
			@Override
			public void run() {
				String _log;
				synchronized (SDF) {
					_log = String.format("[%s]-->%s", SDF.format(new Date()), log);
				}
				BufferedWriter bw = null;
				try {
					File file = createLogFile();//创建logFile
					// The true flag opens in append mode, so earlier lines of the day are kept.
					bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsoluteFile(), true)));//追加模式
					bw.write(_log);
					bw.newLine();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(null != bw){
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

    }
	
	/**
	 * The file name comes from the current date, so a new file starts each day.
	 */
	private static final File createLogFile() throws IOException {
		//根目录
		String dirStr = new StringBuilder(SDCARD_PATH).append(File.separator).append(BASE_DIR).toString();
		File dirFile = new File(dirStr);
		if(!dirFile.exists()){
			dirFile.mkdirs();//创建文件夹
		}
		
		//日志文件
		String fileStr;
		synchronized (SDF2) {
			fileStr = new StringBuilder(SDCARD_PATH).append(File.separator).append(BASE_DIR).append(File.separator).append(SDF2.format(new Date())).append(".txt").toString();
		}
		File logFile = new File(fileStr);
		if(!logFile.exists()){
			logFile.createNewFile();//创建新文件
		}
		
		return logFile;
	}
}
