/*
 * Key names and result values for the server's JSON reply. NetMessage reads the KEY names.
 */
package com.galsabex.common.net;

public interface CommonConstant {

	interface KEY {

		public static final String KEY_STATE = "state";
		public static final String RESPONSE_DATA_KEY = "response_data_key";
		public static final String ATTACH_TEXT_KEY = "attach_text";
	}

	interface VALUE {

		public static final int RESULT_SUCCESS = 0;
		public static final int RESULT_FAILURE = 1;
	}
}
