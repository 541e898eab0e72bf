package com.torvomex.care;

import java.util.Date;

/**
 * 异步消息任务类。<br>
 */
public final class PushTask {
	/**
	 * 异步消息的状态栏文本。<br>
	 */
	public final String tickerText;
	
	/**
	 * 异步消息的标题。<br>
	 */
	public final String title;
	
	/**
	 * 异步消息的内容。<br>
	 */
	public final String text;
	
	/**
	 * 异步消息的图标。<br>
	 */
	public final int icon;
	
	/**
	 * 异步消息的定时起始时间。<br>
	 */
	public final long start;
	
	/**
	 * 异步消息的定时截止时间。<br>
	 */
	public final long end;
	
	/**
	 * 异步消息提示时是否另通知服务发出提示音。<br>
	 */
	public final boolean sound;
	
	/**
	 * 异步消息点击后要启动的 Activity。<br>
	 */
	public final String action;

	/**
	 * 新建一个通知实例
	 * 
	 * @param tickerText 异步消息的状态栏文本。<br>
	 * @param title 异步消息的标题。<br>
	 * @param text 异步消息的内容。<br>
	 * @param icon 异步消息的图标。<br>
	 * @param start 异步消息的定时起始时间。<br>
	 * @param end 异步消息的定时截止时间。此值为 -1 时不设截止时间。<br>
	 * @param sound 异步消息提示时是否另通知服务发出提示音。<br>
	 * @param action 异步消息点击后要启动的 Activity。<br>
	 */
	public PushTask(
			String tickerText,
			String title,
			String text,
			int icon,
			long start,
			long end,
			boolean sound,
			String action
	) {
		// Nulls become "" so equals and writeUTF never meet null.
		tickerText = tickerText == null ? "" : tickerText;
		title = title == null ? "" : title;
		text = text == null ? "" : text;
		action = action == null ? "" : action;
		// Only -1 means "no end". Other negative ends are kept as given and make addTask reject
		// the task.
		end = end == -1 ? Long.MAX_VALUE : end;
		
		this.tickerText = tickerText;
		this.title = title;
		this.text = text;
		this.icon = icon;
		this.start = start;
		this.end = end;
		this.sound = sound;
		this.action = action;
	}

	/**
	 * 根据日期对象返回相应的毫秒数
	 * 
	 * @param date 要转换成毫秒数的 Date
	 * 
	 * @return 返回相应的毫秒数
	 */
	public static long dateToMillis(Date date) {
		return date.getTime();
	}
	
	/**
	 * 判断两个 PushTask 对象是否相等
	 * 
	 * @param object 与此对象进行比较的 PushTask 对象
	 *
	 * @return 如果指定的对象与此对象相等，则返回 true；否则返回 false
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof PushTask) {
			PushTask pushTask = (PushTask)object;
			
			// Every field takes part, so a copy rebuilt with the same values can be removed, while
			// tasks differing only in text are separate entries.
			return tickerText.equals(pushTask.tickerText) &&
				title.equals(pushTask.title) &&
				text.equals(pushTask.text) &&
				icon == pushTask.icon &&
				start == pushTask.start &&
				end == pushTask.end &&
				sound == pushTask.sound &&
				action.equals(pushTask.action);
		}
		
		return false;
	}
}
