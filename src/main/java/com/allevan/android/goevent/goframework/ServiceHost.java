package com.allevan.android.goevent.goframework;

/**
 * ActivityDelegate checks for this interface before honouring a fast background drawing request.
 */
public interface ServiceHost
{
	//Called to get a service
	public Object getGoeventService(String serviceName);

    // Activities may request to have their window background drawn immediately
    public boolean onFastBackgroundDrawingRequested();
}
