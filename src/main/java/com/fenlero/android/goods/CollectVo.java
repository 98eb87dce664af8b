/*
 * Result wrapper typed on Object that adds an isfav integer.
 */
package com.fenlero.android.goods;

import com.fenlero.entity.ResultVo;

class CollectVo extends ResultVo<Object> {
    public int isfav;
}
