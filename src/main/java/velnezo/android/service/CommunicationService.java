package velnezo.android.service;

import android.app.Activity;

/**
 * A service to make communications to server and ease an error handling
 * occurred in the network. Also provides some help methods for different
 * communication purposes.
 * 
 */
public interface CommunicationService {

	/**
	 * Log the user in on the server.
	 */
	public void login(Long userId, String password, AuthVO.Type socialType);
	
	/**
	 * Disconnect from server.
	 */
	public void disconnect();
	
	/**
	 * Shut the communication down.
	 */
	public void shutdown();
	
	/**
	 * Send message to server.
	 *  
	 * @param type
	 */
	public void sendMessage(String type);

	/**
	 * Send message with attached VO to server.
	 *  
	 * @param type
	 */
	public <T> void sendMessage(String type, T vo);

	/**
	 * Checking of internet connection.
	 * If it not exist, then popup tells about this.
	 * 
	 * @returns true if internet available
	 */
	public boolean checkInternetConnection(Activity activity);

	/**
	 * @return authenticated or not
	 */
	public boolean isAuthenticated();
	
	/**
	 * Turn the timeout check on or off; the interface sets no count or nesting for these calls.
	 */
	void turnCheckTimeoutOn();
	void turnCheckTimeoutOff();
}
