/*
 * Holds one member's account data as ints and strings with getters and setters. The same class
 * serves both the member in the login answer and the locally stored row. Every field except id has
 * a setter, so the table key is left for the database library to assign.
 */
package com.lanvofen.DataVo;

/**
 * A member of the lanvofen shop. It is also the row kept in the local DbUtils database: {@code id} is the
 * table key (DbUtils numbers it on save), {@code userid} the member's server id.
 */
public class UserInfoVo {

	/**
	 * This field stays 0 until the database assigns a value on save, so a 0 here marks a row that
	 * has not been saved yet.
	 */
	private int id;
	private int userid;
	/**
	 * username, nickname and mobile are independent strings, and none of them is checked or
	 * trimmed here.
	 */
	private String username;
	private String nickname;
	private String mobile;
	private String gender;
	private String qq;
	private String password;
	private String registerip;
	/**
	 * gid, locked, lockdate, created and updated are all kept as text, including the dates and the
	 * flag, so any parsing is left to whoever reads them.
	 */
	private String gid;
	private String locked;
	private String lockdate;
	private String created;
	private String updated;

	public int getId() {
		return id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRegisterip() {
		return registerip;
	}

	public void setRegisterip(String registerip) {
		this.registerip = registerip;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getLockdate() {
		return lockdate;
	}

	public void setLockdate(String lockdate) {
		this.lockdate = lockdate;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}
}
