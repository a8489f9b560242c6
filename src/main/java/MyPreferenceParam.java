/**
 * Holds refresh and search-retry preferences with defaults of refresh on every 60 seconds and
 * retry off with a time of 3. The time getters report 0 in place of any non-positive value.
 */
public class MyPreferenceParam {
	private boolean general_refresh_on = true;

	// sec
	private int general_refresh_time = 60;

	private boolean genaral_search_retry = false;

	private int genaral_search_time = 3;

	boolean getGeneralRefreshOn() {
		return general_refresh_on;
	}

	int getGeneralRefreshTime() {
		int ret = 0;
		// With refresh switched off, the default 60 is still stored, but 0 is returned.
		if (general_refresh_on && general_refresh_time > 0) {
			ret = general_refresh_time;
		}
		return ret;
	}

	boolean getGeneralSearchRetry() {
		return genaral_search_retry;
	}

	int getGeneralSearchTime() {
		int ret = 0;
		if (genaral_search_time > 0) {
			ret = genaral_search_time;
		}
		return ret;
	}

	void setGeneralRefreshOn(boolean b) {
		general_refresh_on = b;
	}

	void setGeneralRefreshTime(int t) {
		general_refresh_time = t;
	}

	void setGeneralSearchRetry(boolean b) {
		genaral_search_retry = b;
	}

	void setGeneralSearchTime(int t) {
		genaral_search_time = t;
	}

}
