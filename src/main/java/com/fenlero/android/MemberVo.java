/*
 * Concrete ResultVo of User, which lets GsonUtil deserialize the member-detail response in
 * ActVerifyAccount.
 */
package com.fenlero.android;

import com.fenlero.entity.ResultVo;
import com.fenlero.entity.User;

class MemberVo extends ResultVo<User> {
}
