package com.lanvofen.DataVo;

/**
 * A classify result; the classify screens keep a field of it, their lists are read as lists of ClassifyInfo.
 */
public class ResultVo {
}
