package com.lanvofen.tools;

import java.util.regex.Pattern;

/**
 * Input checks of the lanvofen screens: mobile numbers, passwords and e-mail addresses. Each returns whether the
 * text is acceptable; the screens show their own message when it is not.
 */
public class DataFormatVerify {

	/** A mainland mobile number: 11 digits, 1 then 3-9 then 9 digits. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A password is 6 to 20 characters long. */
	private static final Pattern PASSWORD = Pattern.compile("^.{6,20}$");

	/** A new password is 6 to 20 letters or digits. */
	private static final Pattern NEW_PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

	/** name@domain with at least one dot in the domain. */
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

	/** name@domain.tld of letters, digits and the usual signs only. */
	private static final Pattern EMAIL_STRICT = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Checks a password.
	 * 
	 * @param passWork
	 *            the password typed
	 * @param strict
	 *            true when a password is chosen (register, change password): 6 to 20 letters or digits; false
	 *            when one is entered to log in: 6 to 20 characters of any kind
	 */
	public static boolean passWork(String passWork, boolean strict) {
		if (passWork == null) {
			return false;
		}
		return (strict ? NEW_PASSWORD : PASSWORD).matcher(passWork).matches();
	}

	/**
	 * Checks an e-mail address.
	 * 
	 * @param strict
	 *            true: only letters, digits and ._%+- before the @ and a letter top-level domain; false: any
	 *            name@domain.tld without spaces
	 */
	public static boolean checkEmail(String email, boolean strict) {
		if (email == null) {
			return false;
		}
		return (strict ? EMAIL_STRICT : EMAIL).matcher(email.trim()).matches();
	}

	/** Whether phone is an 11-digit mainland mobile number. */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
