/*
 * Disconnects, on its own thread, the HttpURLConnection a RequestTask stored under "connection" in
 * its params.
 */
package app.api;

import java.net.HttpURLConnection;

class DisconnectThread extends Thread
{
	
	final RequestTask task;
	DisconnectThread(RequestTask task)
	{
		this.task = task;
	}
	@Override
	public void run()
	{
		((HttpURLConnection) task.params.get("connection")).disconnect();
	}

}
