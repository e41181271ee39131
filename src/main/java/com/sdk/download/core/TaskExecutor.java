/*
 * Shares one cached thread pool for background downloads; the pool creates threads as needed and
 * reuses idle ones.
 */
package com.sdk.download.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static ExecutorService getExecutor() {
		return executor;
	}
}
