/*
 * Thread whose run hands off to doWork, which subclasses override.
 */
package com.sylato.util;

public class TaskThread extends Thread {
	
	@Override
	public void run(){
		super.run();
		doWork();
	}
	
	/**
	 * 需要多线程执行的任务
	 */
	public void doWork(){
		
	}
}
