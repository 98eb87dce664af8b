package com.fenlero.android.login;

import com.fenlero.entity.ResultVo;
import com.fenlero.entity.User;

/**
 * @Description:登陆成功会员详情对象
 */
class MemberVo extends ResultVo<User> {}
