/*
 * Holds a process-wide static list of share tasks. The service reads the head with first and
 * checks emptiness, and each Task is identified solely by a random UUID.
 */
package com.sylato.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareTaskQueue {

	private static List<Task> tasks = new ArrayList<Task>();
	

	/**
	 * 获取下一个待办项目
	 * @return 如果任务列表不为空，返回第一个待办项目；否则，返回 null
	 */
	public static Task first(){
		// Returns the head without removing it, so repeated calls give the same task until the
		// list changes.
		if(tasks.size() > 0) {
			return tasks.get(0);
		}
		return null;
	}
	
	/**
	 * @return 队列中是否还有未完成的任务
	 */
	public static boolean hasTasks() {
		return tasks.size() != 0;
	}
	
	/**
	 * @return 队列是否为空
	 */
	public static boolean isEmpty() {
		return tasks.size() == 0;
	}

	public static class Task {
		public String taskId;
		public String deviceUid;
		public long timestamp;
		
		public Task() {
			this.taskId = UUID.randomUUID().toString();
		}

		/**
		 * Hash and equality depend only on taskId, so two tasks for the same device and timestamp
		 * are still distinct.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((taskId == null) ? 0 : taskId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Task other = (Task) obj;
			if (taskId == null) {
				if (other.taskId != null)
					return false;
			} else if (!taskId.equals(other.taskId))
				return false;
			return true;
		}
	}
}
