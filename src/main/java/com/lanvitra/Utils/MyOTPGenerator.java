/*
 * Builds a string of NO_OF_DIGITS random decimal digits from SecureRandom; leading zeros are kept,
 * and a zero or negative count skips the loop, leaving result at its empty initial value.
 */
package com.lanvitra.Utils;

import java.security.SecureRandom;
import java.util.Random;

public class MyOTPGenerator {
	
	public static String getSecureRandomOTP(int NO_OF_DIGITS){
		StringBuilder build = new StringBuilder();
		int digit = NO_OF_DIGITS;
		@SuppressWarnings("UnusedAssignment") String result = "";
	    Random r = new SecureRandom();

		for (int i = 0; i < digit; ++i){
			result = build.append(r.nextInt(10)).toString();
		}
		return result;
	}
}
