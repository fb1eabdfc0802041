/*
 * Checks whether a host answers by running the system ping command in a child process.
 * pingIpSuccess takes the host part of an address and builds the ping command line. It logs each
 * output line Base64-encoded, then asks waitFor whether the process ended with exit code 0.
 * getInstance lazily creates the singleton and, under the same lock, a static thread pool.
 */
package com.game.sdk.networkRoute;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CheckHostApi {
	private static final String TAG = "-----CheckHostApi-----";
	private static volatile CheckHostApi instance;
	private static ThreadPoolExecutor threadPoolExecutor;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static CheckHostApi getInstance() {
		if (instance == null) {
			synchronized (CheckHostApi.class) {
				if (instance == null) {
					instance = new CheckHostApi();
					// The pool has 3 core threads, a maximum of 50 and a queue of 3; extra threads
					// end after being idle for 5 seconds.
					threadPoolExecutor = new ThreadPoolExecutor(3, 50, 5,
							TimeUnit.SECONDS,
							new LinkedBlockingQueue<Runnable>(3));
				}
			}
		}
		return instance;
	}

	public boolean pingIpSuccess(String host, int pingTimeOut, int WaiteForTime) {
		host = host.split("//")[1];
		Runtime run = Runtime.getRuntime();
		Process proc = null;
		try {
			// pingTimeOut becomes the -c packet count and WaiteForTime the -w deadline.
			String ping = "ping -c " + pingTimeOut + " -w " + WaiteForTime + " " + host;
			LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_ping") + ping);
			proc = run.exec(ping);
			if (proc == null) {
				return false;
			}
			// Reading the output to its end before waiting lets the child finish writing instead
			// of blocking on a full pipe.
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String line = null;
			while ((line = in.readLine()) != null) {
				Log.e(TAG,MResource.getString("a_sdk_tag_output")
						+ Base64Util.encode(line));
			}
			in.close();
			// WaiteForTime is passed again here, this time as a number of milliseconds.
			return waitFor(proc, WaiteForTime, TimeUnit.MILLISECONDS);
		} catch (IOException e) {
			if (proc != null) proc.destroy();
			Log.e(TAG,e.toString());
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			if (proc != null) proc.destroy();
			e.printStackTrace();
			Log.e(TAG,e.toString());
			return false;
		}catch (Exception e) {
			if (proc != null) proc.destroy();
			e.printStackTrace();
			Log.e(TAG,e.toString());
			return false;
		}

	}

	private synchronized boolean waitFor(Process process, long timeout,
			TimeUnit unit) throws InterruptedException {
		long startTime = System.nanoTime();
		long rem = unit.toNanos(timeout);

		do {
			try {
				boolean success = false;
				// process.waitFor blocks until the child exits, so the first pass returns; only
				// exit code 0 counts as success.
				int code = process.waitFor();
				Log.e(TAG,"waitFor ask code = "+code);
				if (code == 0){
					success = true;
				} else {
					success = false;
				}
				return success;
			} catch (IllegalThreadStateException ex) {
				Log.e(TAG,"waitFor ask error = "+ex.toString());
				if (rem > 0)
					Thread.sleep(Math.min(TimeUnit.NANOSECONDS.toMillis(rem) + 1, 100));
			}
			process.exitValue();
			rem = unit.toNanos(timeout) - (System.nanoTime() - startTime);
		} while (rem > 0);
		return false;
	}


}
