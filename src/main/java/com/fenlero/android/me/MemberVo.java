package com.fenlero.android.me;

import com.fenlero.entity.ResultVo;
import com.fenlero.entity.User;

/**
 * 用户信息
 */
class MemberVo extends ResultVo<User> {

}
