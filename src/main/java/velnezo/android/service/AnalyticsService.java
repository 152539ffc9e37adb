package velnezo.android.service;

/**
 * Service for the analytics of users activity based on Google Analytics.
 * 
 */
public interface AnalyticsService {

	/**
	 * userId only goes into an event label; a null id is written as "null".
	 */
	void trackVisit(Long userId);
	void trackVisitRatePage();
	void trackInstall(Long userId);	
	void trackBuy(Long userId, String orderId, String itemId, double cost);
	
}
