package com.lanvofen.DataVo;

/**
 * The answer of /user/v1.4.0/login, read as a whole: {@code data} is the logged-in member.
 */
public class LoginResultVo {

	private UserInfoVo data;

	public UserInfoVo getData() {
		return data;
	}
}
