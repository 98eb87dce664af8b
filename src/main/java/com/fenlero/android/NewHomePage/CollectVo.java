/*
 * Response of the favourite-shop request; isfav carries the resulting state.
 */
package com.fenlero.android.NewHomePage;

import com.fenlero.entity.ResultVo;

/**
 * 收藏店铺接口的返回：isfav 为收藏后的状态（1 已收藏）。
 */
class CollectVo extends ResultVo<Object> {
    public int isfav;
}
