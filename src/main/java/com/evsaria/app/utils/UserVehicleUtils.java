/*
 * Checks vehicle registration numbers against two plate layouts through a single-instance enum.
 * Input is accepted when either layout matches. The layouts normalise the input differently before
 * matching.
 */
package com.evsaria.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum UserVehicleUtils
{
	INSTANCE;

	public boolean isVehicleRegistrationNumberValid(String number)
	{
		return registrationNumberMatchesIndia(number) || registrationNumberMatchesTaiwan(number);
	}

	private boolean registrationNumberMatchesIndia(String number)
	{
		// Spaces and hyphens are dropped and letters uppercased, so "mh 12-ab 1234" becomes
		// "MH12AB1234", which matches: two letters, 1–2 digits, optional letters, four digits.
		number= number.trim().replace(" ", "").replace("-", "").toUpperCase();
		final String regex= "^[A-Z]{2}[0-9]{1,2}(?:[A-Z])?(?:[A-Z]*)?[0-9]{4}$";

		Pattern pattern= Pattern.compile(regex);

		Matcher match= pattern.matcher(number);

		return match.find();
	}


	private boolean registrationNumberMatchesTaiwan(String number)
	{
		number= number.trim().replace(" ", "");
		// Hyphens are kept here, and each side must be 2–4 characters that are all lowercase, all
		// uppercase or all digits; with only a start anchor, find() also accepts trailing text,
		// e.g. "ABC-1234X".
		final String regex= "^(?:[a-z]{2,4}|[A-Z]{2,4}|[0-9]{2,4})-(?:[a-z]{2,4}|[A-Z]{2,4}|[0-9]{2,4})";

		Pattern pattern= Pattern.compile(regex);

		Matcher match= pattern.matcher(number);

		return match.find();
	}
}
