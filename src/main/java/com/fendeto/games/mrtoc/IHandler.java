package com.fendeto.games.mrtoc;

/**
 * The platform's services (analytics, ads, share, store and Twitter links), handed to MrToc by the
 * launcher.
 */
public interface IHandler {
	/**
	 * One of MrToc's ON_* codes.
	 */
	void sendMessage(int message);

	/**
	 * Takes a free-form name, unlike sendMessage's fixed ON_* codes.
	 */
	void sendEvent(String event);

	void trackScreen(String screen);
}
