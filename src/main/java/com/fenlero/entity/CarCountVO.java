/*
 * ResultVo typed to CarCount, adding no members of its own.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class CarCountVO extends ResultVo<CarCount> implements Serializable {

}
