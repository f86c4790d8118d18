/*
 * Appends text to log files in one directory under WEB-INF: one file per batch name, plus daily
 * debug and console files named by the current date. The constructor resolves and creates the
 * directory once. Each write opens the file in append mode, writes and closes it, and on an
 * IOException prints a short notice to standard error instead of throwing.
 */
package com.alberio.mp.app.pagelet.axis;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PageletLogs.java
 * 
 * P输出日志
 */
public class PageletLogs {
	
	private String outputPath;
	
	/**
	 * The day stamp in the debug and console file names makes those logs start a new file when the
	 * local date changes.
	 */
	private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * One leading and one trailing slash are stripped before resolving under WEB-INF, so "/logs/"
	 * and "logs" give the same directory, and the stored path always ends with the file separator.
	 * If the directory still does not exist after mkdirs, construction fails with
	 * FileNotFoundException.
	 */
	public PageletLogs(String outputPath) throws FileNotFoundException {
		if(outputPath.startsWith("/"))
			outputPath = outputPath.substring(1);
		if(outputPath.endsWith("/"))
			outputPath = outputPath.substring(0, outputPath.length() - 1);
		this.outputPath = P.getServletContext().getRealPath("/WEB-INF/" + outputPath) + File.separator;
		File path = new File(this.outputPath);
		if(path.exists() == false)
			path.mkdirs();
		if(path.exists() == false)
			throw new FileNotFoundException(path.toString());
	}

	public String getOutputPath() {
		return outputPath;
	}
	
	/****************************************************************** BATCH *****************************************************************/
	
	public synchronized void writeBatch(PageletBatchProxy batchProxy, String message) {
		// All three writers lock this instance, so appends from concurrent requests do not
		// interleave. Each call reopens the file, which also picks up a new date in the name.
		try (FileWriter writer = new FileWriter(getBatchFilename(batchProxy), true)) {
			writer.write(message);
		} catch (IOException e) {
			System.err.println("Webxx batch-log output failed!");
		}
	}
	
	public String getBatchFilename(PageletBatchProxy batchProxy) {
		// Batch logs carry no date, so every run of a batch appends to batch.<name>.log.
		return this.outputPath + "batch." + batchProxy.getName() + ".log";
	}
	
	/****************************************************************** DEBUG *****************************************************************/
	
	public synchronized void writeDebug(String message) {
		try (FileWriter writer = new FileWriter(getDebugFilename(), true)) {
			writer.write(message);
		} catch (IOException e) {
			System.err.println("Webxx debug-log output failed!");
		}
	}
	
	public String getDebugFilename() {
		return this.outputPath + "debug." + fmt.format(new Date()) + ".log";
	}
	
	/**************************************************************** CONSOLE ****************************************************************/
	
	public synchronized void writeConsole(String message) {
		try (FileWriter writer = new FileWriter(getConsoleFilename(), true)) {
			writer.write(message);
		} catch (IOException e) {
			System.err.println("Webxx console-log output failed!");
		}
	}
	
	public String getConsoleFilename() {
		return this.outputPath + "console." + fmt.format(new Date()) + ".log";
	}

}
