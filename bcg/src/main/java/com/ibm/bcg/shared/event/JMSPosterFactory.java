package com.ibm.bcg.shared.event;

/**
 * Hands out the poster of events and cache reload messages.
 */
public class JMSPosterFactory {

	private static JMSPoster poster = null;

	private JMSPosterFactory() {
	}

	public static synchronized JMSPoster getPosterInstance() {
		if (poster == null) {
			poster = new JMSPoster();
		}
		return poster;
	}
}
