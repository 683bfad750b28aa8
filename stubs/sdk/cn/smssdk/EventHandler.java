// Stand-in for the SMS SDK's EventHandler: the callback SMSSDK calls after each event.
package cn.smssdk;

public abstract class EventHandler {
	public abstract void afterEvent(int event, int result, Object data);
}
