package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's answer wrapper: result 1 is success (other codes as each screen reads them, e.g. 2 no data),
 * msg the message to show, list the payload rows. Screens parse it raw (ResultVo.class) when they only read
 * result and msg, and through a subclass that fixes T (class MemberVo extends ResultVo&lt;User&gt;), which lets
 * Gson fill list with T.
 */
public class ResultVo<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 1 为成功 */
	private int result;
	/** 提示信息 */
	private String msg;
	/** 返回数据 */
	private List<T> list;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
